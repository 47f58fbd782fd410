/*
 * Builds and runs one FavoriteSync per favorite list known to the app. Each doSync call reads the
 * FavoriteListsResponse stored under the key "FavoriteListsResponse" in the shared
 * ApplicationObjectsCollectionPool. It turns each list's id into a FavoriteSync, hands the
 * resulting list to ModulerSync through setSync and then lets the base doSync run it.
 * FavoriteModuleSync places this module after a FavoriteListsSync in its own list.
 */
package com.ixletix.core.sync.module;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.favorite.model.FavoriteListsResponse;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.sync.GenericSync;
import com.ixletix.core.sync.entity.FavoriteSync;

import java.util.ArrayList;
import java.util.List;

/**
 * List Favorite sync used to start the sync for favorites.
 */
public class ListsFavoriteModule extends ModulerSync {

    /**
     * Constructor.
     *
     * @param retroSyncRequestBuilder RetroSyncRequestBuilder
     * @param userResponse    userResponse
     */
    public ListsFavoriteModule(RetroSyncRequestBuilder retroSyncRequestBuilder,
            UserResponse userResponse) {
        super(userResponse, retroSyncRequestBuilder);
    }

    /**
     * This method performs sync.
     */
    @Override
    public void doSync() {
        // The list is rebuilt on every call, so it reflects whatever lists are in the pool at that
        // moment; setSync must come before super.doSync for the base class to see the new list.
        setSync(createEntitySyncList(retroSyncRequestBuilder, userResponse));
        super.doSync();
    }

    /**
     * Create entity sync list.
     *
     * @param retroSyncRequestBuilder RetroSyncRequestBuilder
     * @param userResponse    userResponse
     *
     * @return return's list
     */
    public List<GenericSync> createEntitySyncList(RetroSyncRequestBuilder retroSyncRequestBuilder,
            UserResponse userResponse) {
        List<GenericSync> list = new ArrayList<>();
        FavoriteListsResponse favoriteListsResponse =
                (FavoriteListsResponse) ApplicationObjectsCollectionPool.getInstance().
                        get("FavoriteListsResponse");
        // A missing response or a null list collection gives back an empty list rather than an
        // error, so the sync then has nothing to run.
        if (favoriteListsResponse != null) {
            if (favoriteListsResponse.getLists() != null) {
                for (FavoriteList favoriteList : favoriteListsResponse.getLists()) {
                    // FavoriteSync takes the id as text; for example an id of 42 becomes "42".
                    String listId = String.valueOf(favoriteList.getId());
                    FavoriteSync favoriteSync =
                            new FavoriteSync(listId, retroSyncRequestBuilder, userResponse);
                    list.add(favoriteSync);
                }
            }
        }
        return list;
    }
}
