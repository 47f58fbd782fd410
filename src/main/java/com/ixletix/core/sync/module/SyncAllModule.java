/*
 * Defines the full sync. Each doSync builds new steps for config, user, cookies, document
 * versions, brand, subscriptions and favorites, and runs them in that order through the parent
 * loop. The subscriptions step is also kept in a static field so that doSyncSubscriptions can
 * rerun it alone on a new thread.
 */
package com.ixletix.core.sync.module;

import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.sync.GenericSync;
import com.ixletix.core.sync.entity.ConfigSync;
import com.ixletix.core.sync.entity.CookieSync;
import com.ixletix.core.sync.entity.DocumentVersionsSync;
import com.ixletix.core.sync.entity.MyBrandSync;
import com.ixletix.core.sync.entity.SubscriptionsSync;
import com.ixletix.core.sync.entity.UserSync;
import com.ixletix.core.util.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class SyncAllModule extends ModulerSync {

    /**
     * Static, so it holds the step from the most recent createSyncList call of any instance and
     * outlives the module.
     */
    private static SubscriptionsSync subscriptionsSync;

    public SyncAllModule(RetroSyncRequestBuilder retroSyncRequestBuilder, UserResponse userResponse){
        super(userResponse, retroSyncRequestBuilder);
    }

    @Override
    public void doSync(){
        // The list is rebuilt on every run, so steps never carry state from an earlier run.
        setSync(createSyncList(retroSyncRequestBuilder, userResponse));
        super.doSync();
    }

    public List<GenericSync> createSyncList(RetroSyncRequestBuilder retroSyncRequestBuilder, UserResponse userResponse){

        List<GenericSync> syncList = new ArrayList<>();

        ConfigSync configSync = new ConfigSync(retroSyncRequestBuilder,userResponse);
        UserSync userSync = new UserSync(retroSyncRequestBuilder,userResponse);
        CookieSync cookieSync = new CookieSync(retroSyncRequestBuilder, userResponse);
        DocumentVersionsSync documentVersionsSync = new DocumentVersionsSync(retroSyncRequestBuilder, userResponse);
        // Reads the stored shopping profile id with a default of 0 and passes it as text, so a
        // missing profile gives "0".
        String spId = String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0));
        MyBrandSync myBrandSync = new MyBrandSync(spId, retroSyncRequestBuilder, userResponse, null);
        subscriptionsSync = new SubscriptionsSync(retroSyncRequestBuilder, userResponse);

        syncList.add(configSync);
        syncList.add(userSync);
        syncList.add(cookieSync);
        syncList.add(documentVersionsSync);
        syncList.add(myBrandSync);
        syncList.add(subscriptionsSync);
        syncList.add(new FavoriteModuleSync(retroSyncRequestBuilder, userResponse));

        return syncList;
    }

    @Override
    public void abortAll(){
        super.abortAll();
    }

    public static void doSyncSubscriptions(){
        // Does nothing until a full sync has built the step; when it runs, the rerun happens off
        // the calling thread.
        if(subscriptionsSync != null)
            new Thread(()->subscriptionsSync.doSync()).start();
    }
}
