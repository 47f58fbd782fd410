package com.ixletix.core;

public class EmptyResponseListener implements IResponseSubscribe {

    @Override
    public void onResponse(Object response, String tag) {

    }

    @Override
    public void onErrorResponse(Exception error) {

    }

}
