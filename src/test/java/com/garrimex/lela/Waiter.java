package com.garrimex.lela;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Pump the (PAUSED) Robolectric main looper until a condition holds, with a real-time deadline. */
final class Waiter {
    private Waiter() {}

    static void idleMainLooperUntil(Callable<Boolean> done, long timeoutMillis) throws Exception {
        long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            if (System.nanoTime() > deadline) fail("timed out after " + timeoutMillis + " ms");
            Thread.sleep(10);
        }
    }
}
