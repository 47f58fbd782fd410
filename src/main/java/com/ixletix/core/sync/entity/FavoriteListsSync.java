/*
 * Downloads the user's favorite lists page by page into one accumulated response and writes each
 * list to the local database as it arrives. It also publishes the total count and the merged
 * result in the shared object pool. syncEntity sets pageFailed for nextPageRequest, which stops
 * paging after a failed call or when no next page is given. At the end, pooled lists whose ids
 * were not synced are appended, and the result then replaces the pool entry.
 */
package com.ixletix.core.sync.entity;

import android.text.TextUtils;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.architecture.room.DatabaseSingleton;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;
import com.ixletix.core.favorite.model.FavoriteListsResponse;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteListsSync extends EntitySync {

    /**
     * Accumulator for one run: the first successful body becomes it, and the lists of later bodies
     * are appended to its list.
     */
    private FavoriteListsResponse favoriteListsResponse;

    /**
     * Set by each syncEntity call; it is true when the call threw or returned an unsuccessful
     * status, which ends paging.
     */
    private boolean pageFailed;

    public FavoriteListsSync(RetroSyncRequestBuilder retroSyncRequestBuilder, UserResponse userResponse){
        super(retroSyncRequestBuilder, userResponse);
    }

    @Override
    public void init() {
        super.init();
        // A rerun starts a new accumulator, so the lists of an earlier run aren't added again.
        favoriteListsResponse = null;
    }

    @Override
    protected void syncEntity() {
        // Requests the page at the current offset for the locale's host; execute blocks the
        // calling thread until the reply arrives.
        Call<FavoriteListsResponse> favoriteListsResponseCall = retroSyncRequestBuilder.getService().getFavoriteLists(CoreUtils.locale.getHostName(),pageRequest.getOffset(), userID);

        Response<FavoriteListsResponse> response = null;
        try {
            response = favoriteListsResponseCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An IOException leaves response null, so a network error is handled like an unsuccessful
        // status.
        pageFailed = response == null || !response.isSuccessful();
        if (!pageFailed) {
            updateLocalCache(response.body());
        }
    }

    @Override
    protected void nextPageRequest() {
        // The next page comes from the accumulator's metadata, which updateLocalCache overwrites
        // with each page's metadata. A null next request ends the loop in doSync.
        if(!pageFailed && favoriteListsResponse != null && favoriteListsResponse.getMetadata() != null)
            pageRequest = favoriteListsResponse.getMetadata().getNextPageRequest();
        else
            pageRequest = null;
    }

    @Override
    protected void updatePoolData() {
        // Nothing was fetched in this run, so the pool keeps its previous entry.
        if (favoriteListsResponse == null) {
            return;
        }
        FavoriteListsResponse favoriteListsResponseFromPool = (FavoriteListsResponse) ApplicationObjectsCollectionPool.getInstance().get("FavoriteListsResponse");
        if(favoriteListsResponseFromPool != null){
            FavoriteListsResponse poolHelper = new FavoriteListsResponse();
            poolHelper.setMetadata(favoriteListsResponseFromPool.getMetadata());
            poolHelper.setLists(favoriteListsResponseFromPool.getLists());
            if(poolHelper.getLists() != null){
                // Example: synced ids 1 and 2 with pooled ids 2 and 3 give 1, 2, 3, because only
                // pooled id 3 has no matching synced id.
                for(FavoriteList alertFromPool: poolHelper.getLists()){
                    // pooled lists are only merged into a non-empty synced result
                    boolean isOldAlertFavoriteList = favoriteListsResponse.getLists().isEmpty();
                    for(FavoriteList oldAlert : favoriteListsResponse.getLists()){
                        if(oldAlert.getId().equals(alertFromPool.getId()))
                            isOldAlertFavoriteList = true;
                    }
                    if(!isOldAlertFavoriteList)
                        favoriteListsResponse.getLists().add(alertFromPool);
                }
            }
        }
        // Replaces the pooled entry with this run's merged result.
        ApplicationObjectsCollectionPool.getInstance().put("FavoriteListsResponse", favoriteListsResponse);
    }

    public void updateLocalCache(FavoriteListsResponse favoriteListsResponse){
        if(favoriteListsResponse != null) {
            // The first body is kept as the accumulator object itself; later bodies give only
            // their metadata and lists.
            if (this.favoriteListsResponse == null)
                this.favoriteListsResponse = favoriteListsResponse;
            else {
                this.favoriteListsResponse.setMetadata(favoriteListsResponse.getMetadata());
                this.favoriteListsResponse.getLists().addAll(favoriteListsResponse.getLists());
            }
            // Only this page's lists are written here, because earlier pages were written when
            // they arrived.
            for(FavoriteList favoriteList: favoriteListsResponse.getLists()){

                // A null or empty image URL is stored as an empty string.
                String imageUrl = "";
                if(!TextUtils.isEmpty(favoriteList.getImageUrl())) {
                    imageUrl = favoriteList.getImageUrl();
                }
                // Each list becomes one row keyed by its id as text, with the favorite count
                // narrowed to int.
                UserFavoriteList userFavoriteList = new UserFavoriteList(favoriteList.getId().toString(), favoriteList.getTitle(), favoriteList.getFavoriteCount().intValue(), imageUrl);
                DatabaseSingleton.INSTANCE.getDatabase().getUserFavoriteListsDao().insertUserFavoriteLists(userFavoriteList);
            }

            // The total comes from the metadata of the latest page held in the accumulator.
            ApplicationObjectsCollectionPool.getInstance().put("numFavoriteLists", this.favoriteListsResponse.getMetadata().getTotal());
        }
    }
}
