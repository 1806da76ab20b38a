/*
 * Wraps the reply of a like as a code, a message and a Zan result that holds one value.
 */
package com.da.lon.wang.xlg.bean;

/**
 * Reply of a like.
 */
public class ZanBean {
    private String code;
    private String message;
    private Zan result;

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

    public Zan getResult() {
        return result;
    }

    public void setResult(Zan result) {
        this.result = result;
    }

    public static class Zan {
        /**
         * The like value is text as it was set, and nothing here interprets it.
         */
        private String like;

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }
    }
}
