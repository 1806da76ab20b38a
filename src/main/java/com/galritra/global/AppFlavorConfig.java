/*
 * getAppFlavor always returns APP_FLAVOR_UNKNOWN, whatever the build.
 */
package com.galritra.global;

public final class AppFlavorConfig {
    public static int getAppFlavor() {
        return AppFlavor.APP_FLAVOR_UNKNOWN;
    }
}
