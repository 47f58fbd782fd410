/*
 * Entry point for a full sync. syncAll rereads the user from the application facade, builds a new
 * SyncAllModule and runs it on the calling thread, then records the time. A progress flag stops
 * overlapping runs and lets abortAll reach the module only while a run is active.
 */
package com.ixletix.core.sync;

import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.sync.module.SyncAllModule;
import com.ixletix.core.util.SharedPreferenceHelper;

public class SyncFacade implements ISyncFacade {

    private IApplicationFacade iApplicationFacade;
    private UserResponse userResponse;
    private RetroSyncRequestBuilder retroSyncRequestBuilder;
    private SyncAllModule syncAllModule;
    private boolean isSyncInProgress;

    public SyncFacade(IApplicationFacade iApplicationFacade){
        init(iApplicationFacade);
    }

    @Override
    public void setTag(String tag) {

    }

    private void init(IApplicationFacade iApplicationFacade){
        this.iApplicationFacade = iApplicationFacade;
        userResponse = iApplicationFacade.getUserResponse();
        retroSyncRequestBuilder = new RetroSyncRequestBuilder();
        isSyncInProgress = false;
    }

    @Override
    public void syncAll() {
        // Reread on each call so that a login or logout since construction is seen; with no user,
        // no steps run.
        userResponse = iApplicationFacade.getUserResponse();
        if(userResponse != null && userResponse.user != null  && !isSyncInProgress) {
            isSyncInProgress = true;
            syncAllModule = new SyncAllModule(retroSyncRequestBuilder, userResponse);
            syncAllModule.doSync();
            isSyncInProgress = false;
        }
        // The timestamp is stored even when nothing ran because the user was missing or a run was
        // already active.
        SharedPreferenceHelper.put("App Properties", "last_sync_time", System.currentTimeMillis());
    }

    public void abortAll(){
        if(syncAllModule != null && isSyncInProgress)
            syncAllModule.abortAll();
    }
}
