/*
 * Holds the hot search reply: code and message strings and a result list of HotWord entries. Each
 * entry is a value string with an isred string, stored and returned unchanged.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the hot search words.
 */
public class HotSearchBean {
    private String code;
    private String message;
    private ArrayList<HotWord> result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<HotWord> getResult() {
        return result;
    }

    public void setResult(ArrayList<HotWord> result) {
        this.result = result;
    }

    public static class HotWord {
        private String value;
        /**
         * isred is a String, not a boolean, so callers compare its text and must treat null as its
         * own case.
         */
        private String isred;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getIsred() {
            return isred;
        }

        public void setIsred(String isred) {
            this.isred = isred;
        }
    }
}
