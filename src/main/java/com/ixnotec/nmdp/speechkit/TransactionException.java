/*
 * Checked exception that carries only a message naming the request that failed.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * A request of the recognition transaction could not be made.
 */
public class TransactionException extends Exception {
    public TransactionException(String message) {
        super(message);
    }
}
