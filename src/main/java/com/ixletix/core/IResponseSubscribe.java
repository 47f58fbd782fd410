/*
 * Receives either a response object or an error, each with its request tag.
 */
package com.ixletix.core;

public interface IResponseSubscribe {
    void onValidResponse(Object object, String tag);

    void onError(Throwable error, String tag, String entityType);

}
