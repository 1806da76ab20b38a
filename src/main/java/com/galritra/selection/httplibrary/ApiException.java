/*
 * Keeps the error code as text beside the message, so callers can branch on getErrorCode while
 * showing getMessage.
 */
package com.galritra.selection.httplibrary;

/** A failed request: the server's code (or a local 0x.. code) and its message. */
public class ApiException extends Exception {
    private final String errorCode;

    public ApiException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
