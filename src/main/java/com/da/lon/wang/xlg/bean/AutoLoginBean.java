/*
 * Wraps the member-info reply: code and message as text, and a result of type AutoLoginResult.
 */
package com.da.lon.wang.xlg.bean;

/** The member-info answer: code, message and the member. */
public class AutoLoginBean {
    private String code;
    private String message;
    private AutoLoginResult result;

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

    /**
     * AutoLoginResult adds nothing to LoginNewBean, so the member has exactly LoginNewBean's
     * fields.
     */
    public AutoLoginResult getResult() {
        return result;
    }

    public void setResult(AutoLoginResult result) {
        this.result = result;
    }

    /** The member, as the login answer gives it. */
    public static class AutoLoginResult extends LoginNewBean {
    }
}
