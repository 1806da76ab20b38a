/*
 * Callback that receives each value of type T passed to onNext.
 */
package com.galritra.selection.httplibrary;

public interface ObserverOnNextListener<T> {
    void onNext(T t);
}
