/*
 * Blocks until the condition holds via StubServer.waitFor, then runs every pending main-looper
 * task. This applies the UI updates posted by the answers before the test asserts.
 */
package com.da.lon.wang.xlg;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds: the answers of the stand-in server arrive on other threads. */
public final class Wait {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        StubServer.waitFor(condition);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
