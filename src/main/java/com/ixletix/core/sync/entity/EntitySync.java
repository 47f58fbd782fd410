/*
 * Paged sync template: doSync resets state, then calls syncEntity and nextPageRequest in turn
 * until pageRequest is null, and finally calls updatePoolData.
 */
package com.ixletix.core.sync.entity;

import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.sync.GenericSync;

public abstract class EntitySync extends GenericSync {

    /**
     * Page size for the first request of every entity sync; it is static, so a change affects all
     * subclasses.
     */
    protected static int count = 36;
    protected PageRequest pageRequest;
    protected String userID;

    public EntitySync(RetroSyncRequestBuilder retroSyncRequestBuilder, UserResponse userResponse){
        super(userResponse, retroSyncRequestBuilder);
    }

    public void doSync(){
        // An exception from any step, including a null user in init, is printed and skips the
        // remaining pages and updatePoolData.
        try{
            init();
            while (pageRequest != null) {
                syncEntity();
                nextPageRequest();
            }
            updatePoolData();
        }catch (Exception e){
            e.printStackTrace();
        }
        clearValues();
    }

    public void init(){
        pageRequest = new PageRequest(count);
        userID = userResponse.user.getId() + "";
    }

    protected abstract void syncEntity();
    protected abstract void nextPageRequest();
    protected abstract void updatePoolData();
    public void clearValues(){
        pageRequest = null;
    }
}
