/*
 * Handles the user's favorites and favorite lists against the favorites service, keeping a local
 * Room database and ApplicationObjectsCollectionPool in step with it. Adding a favorite first
 * requests an anonymous account when no user is known, then sends the product and image ids.
 * Creating, renaming and deleting a list mirrors the result into the local lists table, and
 * removing a product deletes its list-join rows. Reads turn favorites into Product objects flagged
 * as favorited, then cache the page in the pool and publish it. Results go through onValidResponse
 * to the shared ResponsePublisher with the tag from setTag, while errors keep the callback's tag.
 */
package com.ixletix.core.favorite;

import android.text.TextUtils;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.architecture.room.DatabaseSingleton;
import com.ixletix.core.architecture.room.dao.FavoriteListJoinDao;
import com.ixletix.core.architecture.room.dao.UserFavoriteListsDao;
import com.ixletix.core.architecture.room.entity.FavoriteListJoin;
import com.ixletix.core.architecture.room.entity.ListJoinFavoriteResults;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;
import com.ixletix.core.architecture.room.wrapper.UserFavoriteListResults;
import com.ixletix.core.favorite.model.FavoritesResponse;
import com.ixletix.core.filter.FilterFacade;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.model.CategoryHistogram;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.Favorite;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.FavoriteType;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.request.authenticated.RetroFavoritesRequestBuilder;
import com.ixletix.core.util.CustomArrayList;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.QueryPath;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This facade class will be used for all favorite related functionality/Apis
 */
public class FavoriteFacade implements IFavoriteFacade, IResponseSubscribe {

    private String TAG;
    private final ResponsePublisher responsePublisher;
    /**
     * Built once in the constructor and shared by every request this facade makes.
     */
    private final RetroFavoritesRequestBuilder.FavoriteService favoriteService;
    /**
     * Used only to check whether a user response exists before a favorite is added.
     */
    private final IApplicationFacade applicationFacade;

    /**
     * @param facade           application facade used to look up the current user
     * @param responseObserver for registering responseFacade publishers
     */
    public FavoriteFacade(IApplicationFacade facade, ResponsePublisher responseObserver) {
        this.responsePublisher = responseObserver;
        this.applicationFacade = facade;
        RetroFavoritesRequestBuilder retroFavoritesRequestBuilder = new RetroFavoritesRequestBuilder();
        favoriteService = retroFavoritesRequestBuilder.getService();
    }


    /**
     * The product and its image must be non-null, as both are read to fill productId and imageId;
     * both callbacks are empty, so this path publishes neither success nor failure.
     */
    @Override
    public void addFavorite(final Product product) {
        //check if anonymous user is needed to be created..
        createAnonymousUserIfNeeded();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("productId", String.valueOf(product.getId()));
        paramsMap.put("imageId", product.getImage().getId());
        favoriteService.syncFavourite(CoreUtils.locale.getHostName(), paramsMap).enqueue(new CallbackWrapper<FavoritesResponse>() {
            @Override
            public void onSuccessfulResponse(FavoritesResponse response) {
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
            }
        });
    }

    /**
     * list_id is not used: removal is by product id, and on success the product's join rows for
     * every list are deleted.
     */
    @Override
    public void removeFavorite(Product product, String list_id) {
        String productId = "" + product.getId();
        if (!TextUtils.isEmpty(productId)) {
            removeFromBackEndByProdId(productId);
        }
    }

    @Override
    public void addFavorite(String list_id, final Product product) {
        // An empty or null list id falls back to the list-less sync call; a non-empty one posts to
        // that list and publishes only errors.
        if (TextUtils.isEmpty(list_id)) {
            addFavorite(product);
            return;
        }
        createAnonymousUserIfNeeded();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("productId", String.valueOf(product.getId()));
        paramsMap.put("imageId", product.getImage().getId());
        favoriteService.addFavorite(list_id, paramsMap).enqueue(new CallbackWrapper<Favorite>() {
            @Override
            public void onSuccessfulResponse(Favorite response) {
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                FavoriteFacade.this.onError(error, url, TAG);
            }
        });
    }

    @Override
    public void removeFavoriteByProdId(String productId) {
        removeFromBackEndByProdId(productId);
    }

    /**
     * Lists are created as non-private; on success the returned list is inserted locally, and the
     * converted UserFavoriteList, not the server object, is published.
     */
    @Override
    public void createFavoriteList(String listName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", listName);
        map.put("private", false);
        favoriteService.createList(map).enqueue(new CallbackWrapper<FavoriteList>() {
            @Override
            public void onSuccessfulResponse(FavoriteList response) {
                UserFavoriteList list = toUserFavoriteList(response);
                listsDao().insertUserFavoriteLists(list);
                FavoriteFacade.this.onValidResponse(list, FavoriteFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                FavoriteFacade.this.onError(error, url, TAG);
            }
        });
    }

    /**
     * Only the name is sent; the list keeps its image.
     */
    @Override
    public void editFavoriteList(String list_id, String listName, String listImageUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", listName);
        favoriteService.updateListName(list_id, map).enqueue(new CallbackWrapper<FavoriteList>() {
            @Override
            public void onSuccessfulResponse(FavoriteList response) {
                // The local row is replaced with the server's view of the list, including its
                // count and image URL.
                UserFavoriteList list = toUserFavoriteList(response);
                listsDao().updateUserFavoriteList(list);
                FavoriteFacade.this.onValidResponse(list, FavoriteFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                FavoriteFacade.this.onError(error, url, TAG);
            }
        });
    }

    @Override
    public void deleteFavoriteList(String list_id) {
        favoriteService.deleteList(list_id).enqueue(new CallbackWrapper<EmptyResponse>() {
            @Override
            public void onSuccessfulResponse(EmptyResponse response) {
                // The deleted list is published, as for create and rename, so its screen can close.
                Object deleted = response;
                // Every local row with this id is deleted and the last one becomes the published
                // object; if none is found, the EmptyResponse itself is published.
                for (UserFavoriteList list : listsDao().getUserFavoriteListByID(list_id)) {
                    listsDao().deleteUserFavoriteList(list);
                    deleted = list;
                }
                FavoriteFacade.this.onValidResponse(deleted, FavoriteFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                FavoriteFacade.this.onError(error, url, TAG);
            }
        });
    }

    /**
     * Publishes the lists the sync service has stored, all at once; the page is not used.
     */
    @Override
    public void getFavoriteLists(PageRequest pageRequest) {
        onValidResponse(new UserFavoriteListResults(listsDao().getAllUserFavoriteLists()), TAG);
    }

    @Override
    public void getFavoritesForList(PageRequest pageRequest, String list_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("listId", list_id);
        // Pages for a list are cached under "FavoriteList" plus its id, for example
        // "FavoriteList7" for list 7, the key getCachedFavorite reads back.
        getFavorites(pageRequest, params, FavoriteList.class.getSimpleName() + list_id);
    }

    @Override
    public void getFavoritesUsingQuery(PageRequest pageRequest, ProductQuery productQuery) {
        // All queries share the single key "ProductQuery", so only the page last read for any
        // query is kept, and that is what getLastCacheFavoriteResponse returns.
        getFavorites(pageRequest, QueryPath.getPathMap(QueryPath.extractParameters(productQuery)), ProductQuery.class.getSimpleName());
    }

    @Override
    public ArrayList<Product> getCachedFavorite(String list_id) {
        // Returns null when nothing is pooled under the key; otherwise the products of the page
        // last stored, since each page replaces the one before.
        ProductSearchResponse response = (ProductSearchResponse) ApplicationObjectsCollectionPool.getInstance().get(FavoriteList.class.getSimpleName() + list_id);
        return response == null ? null : response.getProducts();
    }

    @Override
    public ProductSearchResponse getLastCacheFavoriteResponse() {
        return (ProductSearchResponse) ApplicationObjectsCollectionPool.getInstance().get(ProductQuery.class.getSimpleName());
    }

    /**
     * Each favorite becomes its product, marked as favorited in its list. The response is kept
     * under cacheKey for the product pager.
     */
    private void getFavorites(PageRequest pageRequest, HashMap<String, String> params, String cacheKey) {
        // pageRequest is given the params map before the request, and the request then sends that
        // same map.
        pageRequest.addParameters(params);
        favoriteService.getFavorites(CoreUtils.locale.getHostName(), params).enqueue(new CallbackWrapper<FavoritesResponse>() {
            @Override
            public void onSuccessfulResponse(FavoritesResponse response) {
                CustomArrayList<Product> products = new CustomArrayList<>();
                // Each returned product is changed in place to carry its list, favorite and image
                // ids and the favorited flag.
                for (Favorite favorite : response.getFavorites()) {
                    Product product = favorite.getProduct();
                    product.setFavoriteListId(favorite.getListID());
                    product.setFavoriteId(favorite.getId());
                    product.setFavoriteImageId(favorite.getImageId());
                    product.setFavorited(true);
                    products.add(product);
                }
                ProductSearchResponse searchResponse = new ProductSearchResponse();
                searchResponse.setProducts(products);
                searchResponse.setMetadata(response.getMetadata());
                // The cache is written before publishing, so a subscriber that calls
                // getCachedFavorite on this response already sees the new page.
                ApplicationObjectsCollectionPool.getInstance().put(cacheKey, searchResponse);
                FavoriteFacade.this.onValidResponse(searchResponse, FavoriteFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                FavoriteFacade.this.onError(error, url, TAG);
            }
        });
    }

    @Override
    public void getFavoriteHistogram(ProductQuery productQuery, FilterName filterName) {
        // Histogram parameters come from FilterFacade for the query and filter, and the result is
        // published unchanged.
        favoriteService.getFavoriteHistogram(CoreUtils.locale.getHostName(), QueryPath.getPathMap(FilterFacade.histogramParameters(productQuery, filterName))).enqueue(new CallbackWrapper<ProductHistogramResponse>() {
            @Override
            public void onSuccessfulResponse(ProductHistogramResponse response) {
                FavoriteFacade.this.onValidResponse(response, FavoriteFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                FavoriteFacade.this.onError(error, url, TAG);
            }
        });
    }

    @Override
    public void getCategoriesHistogram(ProductQuery productQuery) {
        ArrayList<KeyValuePair> params = QueryPath.extractParameters(productQuery);
        // The extra filters=Category pair is sent along with the query's own parameters.
        params.add(new KeyValuePair("filters", "Category"));
        favoriteService.getCategoryHistogram(CoreUtils.locale.getHostName(), QueryPath.getPathMap(params)).enqueue(new CallbackWrapper<CategoryHistogram>() {
            @Override
            public void onSuccessfulResponse(CategoryHistogram response) {
                FavoriteFacade.this.onValidResponse(response, FavoriteFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                FavoriteFacade.this.onError(error, url, TAG);
            }
        });
    }

    /**
     * Fetched from the database singleton on each call rather than held in a field.
     */
    private UserFavoriteListsDao listsDao() {
        return DatabaseSingleton.INSTANCE.getDatabase().getUserFavoriteListsDao();
    }

    /**
     * A null count and a null image URL become 0 and ""; for id 12, title "Gifts", no count and no
     * image it yields ("12", "Gifts", 0, "").
     */
    private static UserFavoriteList toUserFavoriteList(FavoriteList list) {
        return new UserFavoriteList(String.valueOf(list.getId()), list.getTitle(),
                list.getFavoriteCount() == null ? 0 : list.getFavoriteCount(),
                list.getImageUrl() == null ? "" : list.getImageUrl());
    }

    /**
     * This will remove the favourite from backEnd
     *
     * @param productID
     */
    private void removeFromBackEndByProdId(String productID) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Removal is by product id with the object type set to product, not by favorite id or
        // list.
        paramsMap.put("objectType", FavoriteType.PRODUCT.getValue());
        paramsMap.put("productId", productID);
        favoriteService.removeFavorite(CoreUtils.locale.getHostName(), paramsMap).enqueue(new CallbackWrapper<EmptyResponse>() {
            @Override
            public void onSuccessfulResponse(EmptyResponse response) {
                // The product is in no list now, so its synced list links go too.
                FavoriteListJoinDao joins = DatabaseSingleton.INSTANCE.getDatabase().getFavoriteListJoinDao();
                // Join rows are looked up by product id and each is deleted by product and list
                // id; the EmptyResponse is published afterwards.
                for (ListJoinFavoriteResults list : joins.getListsForProduct(productID)) {
                    joins.deleteFavoriteListJoin(new FavoriteListJoin(productID, list.getListID()));
                }
                FavoriteFacade.this.onValidResponse(response, FavoriteFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                FavoriteFacade.this.onError(error, url, TAG);
            }
        });
    }


    /**
     * Publishes whatever it receives, null included, always with this.TAG; the TAG argument is
     * ignored.
     */
    @Override
    public void onValidResponse(Object object, String TAG) {
        responsePublisher.onCallResponse(object, this.TAG);
    }


    /**
     * Errors keep the tag from the failing callback.
     */
    @Override
    public void onError(Throwable error, String url, String TAG) {
        responsePublisher.onErrorResponse(error, url, TAG);
    }

    @Override
    public void setTag(String TAG) {
        this.TAG = TAG;
    }


    /**
     * Method to create anonymous userResponse
     */
    private void createAnonymousUserIfNeeded() {
        // An anonymous account is requested only when no user response is known; the caller
        // enqueues its request as soon as this call returns, without waiting on the account here.
        if (applicationFacade.getUserResponse() == null) {
            ((IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, this.TAG)).createAnonymousAccount();
        }
    }
}
