/*
 * Empty class with no fields or methods.
 */
package com.galritra.ilistener;

public class PlatformActionSimpleListener {
}
