/*
 * Gson fills the three private fields by name from the answer's JSON, since there are no setters.
 * isSuccess compares code by value, so a null code counts as a failure.
 */
package com.galritra.selection.httplibrary;

/** The envelope of every shop API answer: code ("000000" is success), message and result. */
public class BaseResult<T> {
    public static final String SUCCESS = "000000";

    private String code;
    private String message;
    private T result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }

    /** The result, under the name the cashback price request reads it by. */
    public T getData() {
        return result;
    }
}
