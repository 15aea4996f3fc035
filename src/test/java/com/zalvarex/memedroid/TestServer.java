/*
 * Owns the single test image-board server for the JVM. get starts the server on the first call and
 * publishes its URLs as system properties; later calls return the same instance. waitFor and
 * waitWithClock poll a condition while running the Robolectric main looper, and fail the test
 * after 15 seconds.
 */
package com.zalvarex.memedroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import imageboard.ImageBoardServer;

/**
 * Starts the image-board stand-in once per JVM and points the app at it, before ServerApi loads.
 */
public final class TestServer {

    private static ImageBoardServer server;

    private TestServer() {
    }

    /**
     * synchronized, so two threads cannot both see null and start two servers.
     */
    public static synchronized ImageBoardServer get() {
        if (server == null) {
            server = ImageBoardServer.start(0);
            System.setProperty("server.url", server.baseUrl());
            System.setProperty("licensing.url", server.licensingUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; the app works on its own threads too. */
    public static void waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("condition not reached in time");
            // Between checks, the looper runs only what is already due, without moving its clock,
            // and the 20 ms sleep lets the app's own threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As waitFor, while the app's clock runs, so its delayed posts (the 400 ms image poll) fire. */
    public static void waitWithClock(final BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
