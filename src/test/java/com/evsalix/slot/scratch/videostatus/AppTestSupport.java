/*
 * Shared helpers for the Robolectric tests. They start one stub HTTP server per JVM and point
 * BaseUrls at it, grant the storage permissions, and pump the main looper until a condition holds.
 * Pumping is needed because ApiClient posts Retrofit callbacks to the main looper, and under
 * Robolectric those run only when a test idles it.
 */
package com.evsalix.slot.scratch.videostatus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.evsalix.slot.scratch.videostatus.core.api.BaseUrls;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubApiServer;

/**
 * Points the app at the stub API server and runs the main looper while the network answers.
 */
public final class AppTestSupport {
    private static StubApiServer server;

    public static StubApiServer useStubServer() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; the server is started once and then kept
            // for later tests in the same JVM.
            server = StubApiServer.start(0);
        }
        // Both addresses are reset on every call, so a test that pointed them elsewhere is
        // restored by calling this again; both keep the trailing slash that Retrofit needs.
        BaseUrls.BASE_URL = server.baseUrl() + "api/";
        BaseUrls.FEED_URL = server.baseUrl() + "app/";
        return server;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, 10 ms at a time, until condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because network replies arrive on other threads in
        // real time, not in the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the paused looper's clock forward 10 ms and runs the tasks that come
            // due, such as posted Retrofit callbacks; the 5 ms sleep then gives the network
            // threads real time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
