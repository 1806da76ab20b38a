/*
 * Returns a new ActionThrowable on each call, to be used as an Observable's error callback.
 */
package com.galritra.net.netthrowable;

import rx.functions.Action1;

/**
 * Hands out the shared error handler of the server calls.
 */
public class NetThrowableHelper {

    public static Action1<Throwable> setThrowable() {
        return new ActionThrowable();
    }
}
