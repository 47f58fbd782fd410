/*
 * Checks that ResponsePublisher passes one facade result and one error to subscribers of both
 * callback interfaces. Each registered subscriber gets a call once, and a subscriber that has been
 * unregistered gets nothing.
 */
package com.ixletix.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Facade results reach both kinds of registered screen, and none that has left. */
public class ResponsePublisherTest {

    @Test
    public void resultsAndErrorsReachOnlyRegisteredSubscribersOfEitherKind() {
        List<String> seen = new ArrayList<>();
        IResponsePublisher screen = new IResponsePublisher() {
            public void onCallResponse(Object object, String tag) { seen.add("new " + object); }
            public void onErrorResponse(Throwable error, String tag, String entityType) { seen.add("new error " + entityType); }
        };
        IResponseSubscribe oldScreen = new IResponseSubscribe() {
            public void onValidResponse(Object object, String tag) { seen.add("old " + object); }
            public void onError(Throwable error, String tag, String entityType) { seen.add("old error " + entityType); }
        };
        ResponsePublisher publisher = new ResponsePublisher();
        publisher.registerResponseSubscribe(screen);
        // Registering the same screen a second time must not make it hear each result twice,
        // because the expected list holds "new page" only once.
        publisher.registerResponseSubscribe(screen);
        publisher.registerResponseSubscribe(oldScreen);

        publisher.onCallResponse("page", "tag");
        // The new-style screen is removed before the error goes out, so the expected list has no
        // "new error" entry, while the old-style screen still gets the error through onError.
        publisher.unregisterResponseSubscribe(screen);
        publisher.onErrorResponse(new RuntimeException(), "tag", "Timeout");

        assertEquals(List.of("new page", "old page", "old error Timeout"), seen);
    }
}
