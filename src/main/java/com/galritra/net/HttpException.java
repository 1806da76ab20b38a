/*
 * A checked exception for a failed HTTP exchange; when a status code is given, it is appended to
 * the message in parentheses.
 */
package com.galritra.net;

/**
 * A failed HTTP exchange of PersistenceHttpClient, with the status code when the server gave one.
 */
public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpException(String message, String statusCode) {
		// Example: ("timeout", "504") gives the message "timeout (504)".
		super(message + " (" + statusCode + ")");
	}
}
