/*
 * Base for every sync step. Each step holds the signed-in user response and the request builder it
 * was given, and implements doSync to do its work.
 */
package com.ixletix.core.sync;

import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;

public abstract class GenericSync {

    protected UserResponse userResponse;
    protected RetroSyncRequestBuilder retroSyncRequestBuilder;

    public GenericSync(UserResponse userResponse, RetroSyncRequestBuilder retroSyncRequestBuilder){
        this.userResponse = userResponse;
        this.retroSyncRequestBuilder = retroSyncRequestBuilder;
    }

    public abstract void doSync();
}
