/*
 * Being unchecked, it needs no throws clause; the four constructors only pass the message and
 * cause on to RuntimeException.
 */
package com.galritra.exception;

/**
 * Base of the HTTP helper's exceptions.
 */
public class AfinalException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AfinalException() {
	}

	public AfinalException(String msg) {
		super(msg);
	}

	public AfinalException(Throwable ex) {
		super(ex);
	}

	public AfinalException(String msg, Throwable ex) {
		super(msg, ex);
	}
}
