/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.galritra.silkchain.wxapi;

public class WXEntryActivity {
}
