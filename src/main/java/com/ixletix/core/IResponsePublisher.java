package com.ixletix.core;

/**
 * Interface to notify observers of responses and errors
 */
public interface IResponsePublisher {
    /**
     * Delivers a result for the request identified by tag.
     */
    void onCallResponse(Object object, String tag);

    /**
     * Reports a failure for the request identified by tag.
     */
    void onErrorResponse(Throwable error, String tag, String entityType);

}
