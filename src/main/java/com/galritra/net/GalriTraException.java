/*
 * Checked exception for the application that can carry an integer status code next to the usual
 * message and cause. The code starts at -1 and changes only through the int-taking constructors or
 * setStatusCode, so a caller reading getStatusCode should take -1 to mean that no code was given.
 */
package com.galritra.net;

/**
 * Wrapper class for Exception in GalriTra Application.
 */
public class GalriTraException extends Exception {

    public GalriTraException() {
        super();
    }

    public GalriTraException(Exception exception) {
        super(exception);
    }

    public GalriTraException(String detailMessage) {
        super(detailMessage);
    }

    public GalriTraException(String message, Exception cause) {
        super(message, cause);
    }

    public GalriTraException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public GalriTraException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Sets only the status code; the message and cause stay null.
     */
    public GalriTraException(int statusCode) {
        this.statusCode = statusCode;
    }

    public GalriTraException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public GalriTraException(String message, Exception cause, int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    private int statusCode = -1;

    private int msgId = -1;

    private static final long serialVersionUID = 475022994858770424L;
}
