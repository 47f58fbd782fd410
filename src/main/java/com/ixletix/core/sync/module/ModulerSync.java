/*
 * Runs a list of sync steps in order on the calling thread. abortAll sets a flag that is checked
 * before each step, so the running step finishes and the rest are skipped.
 */
package com.ixletix.core.sync.module;

import android.util.Log;

import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.sync.GenericSync;

import java.util.List;

public abstract class ModulerSync extends GenericSync {

    private List<GenericSync> entitySyncList;
    private boolean abortFlag;

    public void setSync(List<GenericSync> entitySyncList) {
        this.entitySyncList = entitySyncList;
    }

    public ModulerSync(UserResponse userResponse, RetroSyncRequestBuilder retroSyncRequestBuilder){
        super(userResponse, retroSyncRequestBuilder);
        abortFlag = false;
    }

    @Override
    public void doSync(){
        Log.e("*/*/*/*/*/*/*","doSync*-*--*-*-*-");
        // Clears an abort left from earlier, so only abortAll during this run stops it.
        abortFlag = false;
        // setSync must have supplied the list before this point; a null list throws.
        for(GenericSync sync: entitySyncList){
            if(abortFlag){
                abortFlag = false;
                break;
            }
            sync.doSync();
        }
    }

    public void abortAll(){
        abortFlag = true;
    }
}
