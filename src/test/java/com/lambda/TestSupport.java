package com.lambda;

import android.os.Looper;

import com.lambda.downloader.activities.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's static state cleared between tests (it outlives Robolectric's
 * application of each test), a small HTTP server, and waiting for work that background threads
 * post to the UI thread.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        Field instance = AppHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Analytics.adsShown = false;
        Analytics.events = 0;
        MainActivity.currentPage = 0;
    }

    /**
     * A server on 127.0.0.1 that answers every path with the body; stop it after the test.
     */
    public static HttpServer serve(byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
