/*
 * Callback that receives two long progress values and a completion flag.
 */
package com.galritra.global;

public interface EntityCallBack {
    void callBack(long percent, long total, boolean isLoadOk);
}
