/*
 * Exception type for HTTP failures, adding no members to AfinalException.
 */
package com.galritra.exception;

public class HttpException extends AfinalException {
    private static final long serialVersionUID = 1L;

}
