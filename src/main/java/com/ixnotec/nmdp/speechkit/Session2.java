package com.ixnotec.nmdp.speechkit;

/**
 * The speech session a recognizer belongs to.
 */
public final class Session2 {
}
