package com.ixletix.core.sync.module;

import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.sync.GenericSync;
import com.ixletix.core.sync.entity.FavoriteListsSync;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite module sync used to start the sync for favorites.
 */
public class FavoriteModuleSync extends ModulerSync {

    /**
     * Constructor.
     *
     * @param retroSyncRequestBuilder RetroSyncRequestBuilder
     * @param userResponse    userResponse
     */
    public FavoriteModuleSync(RetroSyncRequestBuilder retroSyncRequestBuilder,
            UserResponse userResponse) {
        super(userResponse, retroSyncRequestBuilder);
    }

    /**
     * This method performs sync.
     */
    @Override
    public void doSync() {
        // The child list is rebuilt on every call and handed to setSync before the base doSync
        // runs, so each run gets fresh child syncs.
        setSync(createEntitySyncList(retroSyncRequestBuilder, userResponse));
        super.doSync();
    }

    /**
     * This method creates the entity sync.
     *
     * @param retroSyncRequestBuilder RetroSyncRequestBuilder
     * @param userResponse    userResponse
     *
     * @return return's list
     */
    public List<GenericSync> createEntitySyncList(RetroSyncRequestBuilder retroSyncRequestBuilder,
            UserResponse userResponse) {
        List<GenericSync> list = new ArrayList<>();

        FavoriteListsSync favoriteListsSync =
                new FavoriteListsSync(retroSyncRequestBuilder, userResponse);
        ListsFavoriteModule listsFavoriteModule =
                new ListsFavoriteModule(retroSyncRequestBuilder, userResponse);
        // FavoriteListsSync is added before ListsFavoriteModule. The module only reads the pooled
        // lists in its own doSync, not when it is constructed here.
        list.add(favoriteListsSync);
        list.add(listsFavoriteModule);
        return list;
    }
}
