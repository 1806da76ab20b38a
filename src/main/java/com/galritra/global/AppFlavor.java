/*
 * Integer codes for the unknown, agent and customer app variants.
 */
package com.galritra.global;

public final class AppFlavor {
    public static final int APP_FLAVOR_UNKNOWN = 0;
    public static final int APP_FLAVOR_AGENT = 1;
    public static final int APP_FLAVOR_CUSTOMER = 2;
}
