package com.ixnotec.nmdp.speechkit;

/**
 * Stand-in for the connection to the speech server, which cannot be had: it holds nothing and sends
 * nothing.
 */
public class ServerConnection {
}
