/*
 * Runs one StubServer per JVM, points RetroRequestBuilder.serverUrl at it and records what the
 * app's publisher delivers. subscribe starts the server and registers a new instance, whose lists
 * then collect responses and error entity types. next waits for a response of a given type,
 * running the main looper through await while it waits.
 */
package com.ixletix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixletix.core.IResponsePublisher;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.request.RetroRequestBuilder;
import com.ixletix.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: the backend stand-in, started once per JVM, with the app pointed at it. */
public final class Backend implements IResponsePublisher {
    private static StubServer server;

    public final List<Object> responses = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();

    public static synchronized void start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            RetroRequestBuilder.serverUrl = "http://127.0.0.1:" + server.port() + "/";
        }
    }

    /** A new backend, empty of what earlier tests stored, at the same address. */
    public static synchronized void restart() {
        if (server == null) {
            start();
            return;
        }
        // Reuses the port, so the serverUrl set by start stays valid.
        int port = server.port();
        server.stop();
        try {
            server = StubServer.start(port);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the backend and subscribes to what the facades publish. */
    public static Backend subscribe() {
        start();
        Backend backend = new Backend();
        IOCContainer.getInstance().publisher.registerResponseSubscribe(backend);
        return backend;
    }

    @Override
    public void onCallResponse(Object object, String tag) {
        responses.add(object);
    }

    @Override
    public void onErrorResponse(Throwable error, String tag, String entityType) {
        // Only the entity type is kept; the throwable and the tag are dropped.
        errors.add(entityType);
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs tasks queued on the Robolectric main looper so that callbacks posted there are
            // delivered; the sleep gives background work time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public <T> T next(Class<T> type) {
        await(() -> responses.stream().anyMatch(type::isInstance));
        // Takes the earliest matching response and removes it, so a second call waits for the next
        // one. Returning right after the removal ends the loop before the list is walked any
        // further.
        for (Object o : responses) {
            if (type.isInstance(o)) {
                responses.remove(o);
                return type.cast(o);
            }
        }
        throw new AssertionError();
    }
}
