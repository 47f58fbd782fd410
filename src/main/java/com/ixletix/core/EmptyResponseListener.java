/*
 * Receives success and error callbacks and ignores both, so any result is discarded.
 */
package com.ixletix.core;

public class EmptyResponseListener implements IResponseSubscribe {

    @Override
    public void onValidResponse(Object response, String tag) {

    }

    @Override
    public void onError(Throwable error, String tag, String entityType) {

    }

}
