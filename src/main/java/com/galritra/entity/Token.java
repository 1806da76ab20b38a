/*
 * Holds a single public, mutable string with no accessors or checks.
 */
package com.galritra.entity;

/**
 * The access token kept in the "http_cache" preferences (AppHelper.saveToken/getToken).
 */
public class Token {
	public String token;
}
