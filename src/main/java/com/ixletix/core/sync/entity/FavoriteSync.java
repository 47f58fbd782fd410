/*
 * Downloads the favorites of one list page by page and mirrors them into a local database and a
 * shared object pool. syncEntity fetches the page named by pageRequest and hands a successful body
 * to updateLocalCache. updateLocalCache records the response, stores the total count in the pool,
 * gathers each favorite into the favorites field and writes favorite rows, list joins and a list
 * cover image. nextPageRequest derives the following page from the stored response's metadata, and
 * updatePoolData merges the gathered favorites into the pooled list. init empties the gathered
 * favorites and resets the cover-image flag, so each run starts fresh.
 */
package com.ixletix.core.sync.entity;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.architecture.room.AppDatabase;
import com.ixletix.core.architecture.room.DatabaseSingleton;
import com.ixletix.core.architecture.room.entity.FavoriteListJoin;
import com.ixletix.core.architecture.room.entity.UserFavorite;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;
import com.ixletix.core.favorite.model.FavoritesResponse;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Favorite;
import com.ixletix.core.model.Product;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.util.ParamHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FavoriteSync extends EntitySync {

    /**
     * Identifier of the favorite list being synced; sent with each request and used for the join
     * rows and the cover image lookup.
     */
    private String listId;
    /**
     * Body of the latest successful page; it is null after a failed request, and nextPageRequest
     * reads it.
     */
    private FavoritesResponse favoritesResponse;
    /**
     * Favorites gathered over all pages of one run, merged into the pool by updatePoolData.
     */
    private ArrayList<Favorite> favorites;
    /**
     * Set after the first non-null favorite of a run, so only that favorite can set the list's
     * cover image.
     */
    private boolean imageAddedToList;

    public FavoriteSync(String listId, RetroSyncRequestBuilder retroSyncRequestBuilder, UserResponse userResponse) {
        super(retroSyncRequestBuilder, userResponse);
        this.listId = listId;
        favorites = new ArrayList<>();
    }

    public void init() {
        super.init();
        favorites.clear();
        imageAddedToList = false;
    }

    @Override
    protected void syncEntity() {
        Call<FavoritesResponse> syncFavorites;
        Response<FavoritesResponse> response = null;
        // Cleared before the request, so a failed page leaves no stale metadata and
        // nextPageRequest then sets pageRequest to null.
        favoritesResponse = null;
        HashMap<String, String> paramHashMap = new HashMap<>();
        ParamHelper.addProductRelatedParams(paramHashMap);
        // The page offset is read from pageRequest, so pageRequest must be non-null when this
        // runs.
        syncFavorites = retroSyncRequestBuilder.getService().getFavorites(CoreUtils.locale.getHostName(), pageRequest.getOffset(), listId, paramHashMap);
        try {
            response = syncFavorites.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException leaves response null; both that and an unsuccessful status skip the cache
        // update.
        if (response != null && response.isSuccessful()) {
            updateLocalCache(response.body());
        }
    }


    @Override
    protected void nextPageRequest() {
        // The last page's metadata supplies the following request; without a response or metadata,
        // pageRequest becomes null.
        if(favoritesResponse != null && favoritesResponse.getMetadata() != null) {
            pageRequest = favoritesResponse.getMetadata().getNextPageRequest();
        } else {
            pageRequest = null;
        }
    }

    @Override
    protected void updatePoolData() {
        ArrayList<Favorite> favoriteArrayList = (ArrayList<Favorite>) ApplicationObjectsCollectionPool.getInstance().get("ListOfFavorite");
        // merge old cache with new data
        if(favoriteArrayList != null) {
            // Removes every pooled favorite whose objectId matches a fetched one, then appends all
            // fetched favorites, so fetched entries replace older copies. For example, pooled [a,
            // b] and fetched [b2, c], where b2 shares b's objectId, give [a, b2, c].
            Iterator<Favorite> favoriteListIterator = favoriteArrayList.iterator();
            boolean isExists = false;
            while(favoriteListIterator.hasNext()) {
                Favorite oldData = favoriteListIterator.next();
                for(Favorite newData:favorites) {
                    if(newData.getObjectId().equals(oldData.getObjectId())) {
                        isExists = true;
                        break;
                    }
                }
                if(isExists) {
                    favoriteListIterator.remove();
                    // Reset so the next pooled entry is tested afresh.
                    isExists = false;
                }
            }
            favoriteArrayList.addAll(favorites);
        } else {
            // The pool then holds a copy of this object's list, so init() does not clear it.
            favoriteArrayList = new ArrayList<>(favorites);
        }
        ApplicationObjectsCollectionPool.getInstance().put("ListOfFavorite", favoriteArrayList);
    }

    public void updateLocalCache(FavoritesResponse alertsResponse) {
        this.favoritesResponse = alertsResponse;
        // update App pool with the latest size
        ApplicationObjectsCollectionPool.getInstance().put("numFavorites", favoritesResponse.getMetadata().getTotal());
        for(Favorite favorite:alertsResponse.getFavorites()) {
            if(favorite != null) {
                // put favorite object into a local list
                favorites.add(favorite);
                AppDatabase appDatabase = DatabaseSingleton.INSTANCE.getDatabase();
                // Stays empty when the product has no brand; otherwise it holds the brand id as
                // text.
                String brandId ="";
                if(favorite.getProduct().getBrand() != null)
                {
                    brandId = brandId+favorite.getProduct().getBrand().getId();
                }
                String productID = ""+favorite.getProduct().getId();
                // Each favorite row is stamped with the current time in milliseconds.
                UserFavorite userFavorite = new UserFavorite(productID, brandId,
                        favorite.getProduct().getImage().getId(), favorite.getProduct().isInStock(),
                        favorite.getProduct().isProductonSale(), System.currentTimeMillis());
                appDatabase.getUserFavoritesDao().insertUserFavorites(userFavorite);

                // A join row is written only when the list itself already exists locally.
                if(appDatabase.getUserFavoriteListsDao().getUserFavoriteListByID(listId).size() > 0) {
                    FavoriteListJoin favoriteListJoin = new FavoriteListJoin(productID, listId);
                    appDatabase.getFavoriteListJoinDao().insertFavoriteListJoins(favoriteListJoin);
                }
                if(!imageAddedToList) {
                    List<UserFavoriteList> userFavoriteLists = appDatabase.getUserFavoriteListsDao().getUserFavoriteListByID(listId);
                    // The cover image is written only when exactly one list row has this id. The
                    // flag is set even when no row matched, so later favorites do not try again.
                    if(userFavoriteLists.size() == 1) {
                        userFavoriteLists.get(0).setImageURL(favorite.getProduct().getImage().getMediumUrl());
                        appDatabase.getUserFavoriteListsDao().updateUserFavoriteList(userFavoriteLists.get(0));
                    }
                    imageAddedToList = true;
                }
            }
        }
    }

    private Product getProduct(Favorite favorite, String listId){
        try{
            Product product = favorite.getProduct();
            product.setFavoriteListId(listId);
            product.setFavoriteId(favorite.getId());
            product.setFavoriteImageId(favorite.getImageId());
            product.setFavorited(true);
            return product;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private Favorite getFavorite(Favorite favorite){
        try{
            Favorite f = new Favorite();
            f.setId(favorite.getId());
            f.setImageId(favorite.getImageId());
            f.setListID(listId);
            return f;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
