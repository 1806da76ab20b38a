package com.da.lon.wang.xlg.bean;

import java.io.File;

/**
 * Carries either a file or a code; each constructor leaves the other field null.
 */
public class FirstEvent {
    private  File mMsg;
    private String mCode;

    public FirstEvent(File msg) {
        mMsg = msg;
    }
    public FirstEvent(String code) {
        mCode = code;
    }

    public File getMsg() {
        return mMsg;
    }

    public String getCode() {
        return mCode;
    }
}
