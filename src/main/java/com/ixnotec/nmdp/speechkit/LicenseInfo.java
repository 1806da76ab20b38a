/*
 * Wraps the application key in a package-visible field that is set once by the public constructor.
 */
package com.ixnotec.nmdp.speechkit;

/**
 * The application's key that the speech server checks; the server is a stand-in, so nothing here
 * grants anything.
 */
public final class LicenseInfo {
    final String appKey;

    public LicenseInfo(String appKey) {
        this.appKey = appKey;
    }
}
