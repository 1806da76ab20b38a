/*
 * Declares an empty public class with no fields or methods.
 */
package com.galritra.service;

public class SnsServiceType {
}
