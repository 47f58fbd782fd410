package com.ixletix.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every facade result on to the registered subscribers. A subscriber implements either
 * IResponsePublisher or the older IResponseSubscribe; registering the same one twice has no
 * effect, and subscribers may (un)register while a result is being delivered.
 */
public class ResponsePublisher implements IResponsePublisher {

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public void registerResponseSubscribe(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregisterResponseSubscribe(Object subscriber) {
        subscribers.remove(subscriber);
    }

    @Override
    public void onCallResponse(Object object, String tag) {
        for (Object subscriber : subscribers) {
            if (subscriber instanceof IResponsePublisher) {
                ((IResponsePublisher) subscriber).onCallResponse(object, tag);
            } else if (subscriber instanceof IResponseSubscribe) {
                ((IResponseSubscribe) subscriber).onValidResponse(object, tag);
            }
        }
    }

    @Override
    public void onErrorResponse(Throwable error, String tag, String entityType) {
        for (Object subscriber : subscribers) {
            if (subscriber instanceof IResponsePublisher) {
                ((IResponsePublisher) subscriber).onErrorResponse(error, tag, entityType);
            } else if (subscriber instanceof IResponseSubscribe) {
                ((IResponseSubscribe) subscriber).onError(error, tag, entityType);
            }
        }
    }
}
