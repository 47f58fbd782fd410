/*
 * Manages the user's favorite lists and favorited products by combining a remote Retrofit service,
 * an in-memory object pool used as a cache, and a persistent store used while logged out. Each
 * operation reads the current user from applicationFacade, and the presence of a login token
 * chooses between the network path and the local path. Results and errors reach the
 * IResponseSubscribe observer asynchronously, always carrying the tag stored by setTag, so setTag
 * should be called before requests are made. The pool holds three kinds of entries: one for the
 * lists themselves, one ProductSearchResponse per list keyed by list id, and the last query-based
 * favorites response keyed by the FavoriteNewResponse class name. Add, remove and edit patch these
 * entries in place so later reads can be answered locally, while create and delete drop the lists
 * entry to force a refetch.
 */
package com.ixletix.core.favourite;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.Constants;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.favourite.model.FavoriteListsResponse;
import com.ixletix.core.favourite.model.FavoriteMetadata;
import com.ixletix.core.favourite.model.FavoriteNewResponse;
import com.ixletix.core.favourite.model.FavoriteResponse;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.Favorite;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.orm.FavouriteOrmModel;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.request.authenticated.RetroFavoritesNewRequestBuilder;
import com.ixletix.core.util.CustomArrayList;
import com.ixletix.core.util.GSONHelper;
import com.ixletix.core.util.QueryPath;
import com.ixletix.core.util.SimpleStorageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteFacade implements IFavoriteFacade, IResponseSubscribe {

    /**
     * Retrofit service built once in the constructor; every remote call in this class goes through
     * it.
     */
    private final RetroFavoritesNewRequestBuilder.FavouriteService favouriteService;
    /**
     * Store for favorites made while logged out; read back indirectly through
     * applicationFacade.getUserFavorites.
     */
    private final FavouritePersistent persistentService;
    private final IResponseSubscribe responsePublisher;
    /**
     * Tag attached to every published response; it stays null until setTag is called.
     */
    private String TAG;
    private final IApplicationFacade applicationFacade;
    /**
     * Refreshed from applicationFacade at the start of each operation that needs it, so it
     * reflects the login state at call time.
     */
    private UserResponse userResponse;

    public FavoriteFacade(FavouritePersistent persistentService, IApplicationFacade applicationFacade, IResponseSubscribe responseObserver) {
        this.persistentService = persistentService;
        this.responsePublisher = responseObserver;
        this.applicationFacade = applicationFacade;
        favouriteService = new RetroFavoritesNewRequestBuilder().getService();
    }

    @Override
    public void getFavoriteLists(PageRequest pageRequest) {
        userResponse = applicationFacade.getUserResponse();
        if (userResponse != null && userResponse.loginToken != null) {
            // When cached lists exist, isListLocallyAvailable has already published them and
            // started per-list fetches, so no network call is made and only the page offset of a
            // later request is ignored.
            if (!isListLocallyAvailable()) {
                favouriteService.getFavoriteLists(pageRequest.getOffset(), String.valueOf(userResponse.user.id), new Callback<FavoriteListsResponse>() {
                            @Override
                            public void success(FavoriteListsResponse favoriteListsResponse, Response response) {
                                // Only a page accepted into the cache is published, and observers
                                // get the page just received rather than the merged cache; each
                                // list in that page then has its favorites loaded.
                                if (appendToOldFavoriteListsResponse(favoriteListsResponse)) {
                                    onResponse(favoriteListsResponse, TAG);
                                    fetchRespectiveFavoriteList(favoriteListsResponse);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                onErrorResponse(retrofitError);
                            }
                        }
                );
            }
        } else {
            // Without a login token an empty response is published so observers still get a reply.
            onResponse(new FavoriteListsResponse(), TAG);
        }
    }

    /**
     * Merges one page of favorite lists into the cached response. When the cache holds lists, a
     * page is accepted only when its offset is past the cached offset, and then its lists are
     * appended and its metadata replaces
     * the old. For example, cached offset 0 with 10 lists plus a page at offset 10 with 5 lists
     * gives 15 lists and the offset-10 metadata. A page at the same or an earlier offset returns
     * false and leaves the cache as it was.
     */
    protected boolean appendToOldFavoriteListsResponse(FavoriteListsResponse currentFavoriteListsResponse) {
        // Starts empty so the else branch below can replace it with the current response.
        FavoriteListsResponse oldFavoriteListsResponse = null;
        oldFavoriteListsResponse = getCachedFavoriteListsResponse();
        if(oldFavoriteListsResponse!= null && oldFavoriteListsResponse.getLists() != null && !oldFavoriteListsResponse.getLists().isEmpty() && currentFavoriteListsResponse != null){
        	PaginatedMetadata currentResponseMetadata = currentFavoriteListsResponse.getMetadata();
        	PaginatedMetadata oldResponseMetadata = oldFavoriteListsResponse.getMetadata();
        	// Metadata is read without a null check here, so both responses need metadata whenever
        	// the cache already holds lists.
        	if (currentResponseMetadata.getOffset() > oldResponseMetadata.getOffset()) { 
        		oldFavoriteListsResponse.setMetadata(currentResponseMetadata);
    			if(currentFavoriteListsResponse.getLists() != null){
        			if(oldFavoriteListsResponse.getLists() == null)
        				oldFavoriteListsResponse.setLists(new ArrayList<FavoriteList>());
        			oldFavoriteListsResponse.getLists().addAll(currentFavoriteListsResponse.getLists());
        		}
    		} else{
    			return false;
    		}
        }else{
        	// With no cached lists, or no new response, the current response becomes the cache as
        	// is. A null current response therefore removes the cache entry through
        	// setCachedFavoriteListsResponse.
        	oldFavoriteListsResponse = currentFavoriteListsResponse;
        }
        setCachedFavoriteListsResponse(oldFavoriteListsResponse);
        return true;
    }

    /**
     * Loads the favorites of every list in the response, starting each at offset 0 with the limit
     * set to that list's favorite count; for example, a list holding 12 favorites is requested
     * with limit 12. Each getFavorite call may be answered from the per-list cache instead of the
     * network.
     */
    protected void fetchRespectiveFavoriteList(FavoriteListsResponse favoriteListsResponse) {
        if (favoriteListsResponse != null && favoriteListsResponse.getLists() != null && favoriteListsResponse.getLists().size() > 0) {
            // The same request object is reused for every list, with its limit changed before each
            // call.
            PageRequest pageRequest = new PageRequest(36);
            pageRequest.withOffset(0);
            ArrayList<FavoriteList> list = (ArrayList) favoriteListsResponse.getLists();
            for (FavoriteList listItem : list) {
                String list_id = listItem.getId() + "";
                getFavorite(pageRequest.withLimit(listItem.getFavoriteCount()), list_id);
            }
        }
    }

    /**
     * Returns true only when the cache holds at least one list, and as a side effect publishes
     * those lists and starts their per-list fetches.
     */
    private boolean isListLocallyAvailable() {
        boolean available = false;
        FavoriteListsResponse favoriteListsResponse = getCachedFavoriteListsResponse();
        if (favoriteListsResponse != null && favoriteListsResponse.getLists() != null && favoriteListsResponse.getLists().size() > 0) {
            onResponse(favoriteListsResponse, TAG);
            fetchRespectiveFavoriteList(favoriteListsResponse);
            available = true;
        }
        return available;
    }

    /**
     * Reads the lists entry through applicationFacade, while setCachedFavoriteListsResponse writes
     * it to the pool directly.
     */
    private FavoriteListsResponse getCachedFavoriteListsResponse() {
        return applicationFacade.getCachedFavoriteListsResponse();
    }

    /**
     * Passing null removes the entry instead of storing null, so the next getFavoriteLists goes to
     * the network.
     */
    private void setCachedFavoriteListsResponse(FavoriteListsResponse cachedResponse) {
        if (cachedResponse == null) {
            ApplicationObjectsCollectionPool.getInstance().removeObject(FavoriteListsResponse.class.getSimpleName());
        } else {
            ApplicationObjectsCollectionPool.getInstance().put(FavoriteListsResponse.class.getSimpleName(), cachedResponse);
        }
    }

    @Override
    public void createFavoriteList(String listName) {
        // The new list is always created as public; only the title comes from the caller.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", listName);
        map.put("private", false);
        favouriteService.createList(map, new Callback<FavoriteList>() {
            @Override
            public void success(FavoriteList favoriteList, Response response) {
                // The lists cache is dropped instead of patched, so the next getFavoriteLists
                // refetches a set that includes the new list.
                setCachedFavoriteListsResponse(null);
                onResponse(favoriteList, TAG);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onErrorResponse(retrofitError);
            }
        });
    }

    @Override
    public void editFavoriteList(String list_id, String listName) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", listName);
        map.put("private", false);
        favouriteService.updateListName(list_id, map, new Callback<FavoriteList>() {
            @Override
            public void success(FavoriteList favoriteList, Response response) {
                FavoriteListsResponse favoriteListsResponse = getCachedFavoriteListsResponse();
                if (favoriteListsResponse != null) {
                    List<FavoriteList> localLists = favoriteListsResponse.getLists();
                    if (localLists != null) {
                        int position = -1;
                        // Finds the cached list by id so the updated one can take the same
                        // position and keep the list order.
                        for (int i = 0; i < localLists.size(); i++) {
                            FavoriteList localList = localLists.get(i);
                            if (localList.getId().equals(favoriteList.getId())) {
                                position = i;
                                break;
                            }
                        }
                        // A list that is not cached leaves the cache untouched, but the updated
                        // list is still published below.
                        if (position != -1) {
                            localLists.remove(position);
                            localLists.add(position, favoriteList);
                            setCachedFavoriteListsResponse(favoriteListsResponse);
                        }
                    }
                }
                onResponse(favoriteList, TAG);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onErrorResponse(retrofitError);
            }
        });
    }

    @Override
    public void deleteFavoriteList(String list_id) {
        favouriteService.deleteList(list_id, new Callback<FavoriteList>() {
            @Override
            public void success(FavoriteList favoriteList, Response response) {
                // Dropping the whole lists cache forces a refetch; the per-list entry keyed by
                // this list id is left in the pool.
                setCachedFavoriteListsResponse(null);
                onResponse(favoriteList, TAG);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onErrorResponse(retrofitError);
            }
        });
    }

    /**
     * Serves the list from the per-list cache when possible; otherwise fetches one page online, or
     * builds the list from persisted favorites when logged out.
     */
    @Override
    public void getFavorite(PageRequest pageRequest, final String list_id) {
        if (!isLocallyFavoriteAvailable(pageRequest, list_id)) {
            userResponse = applicationFacade.getUserResponse();
            if (userResponse != null && userResponse.loginToken != null) {
                favouriteService.getFavorites(pageRequest.getOffset(), list_id, new Callback<FavoriteNewResponse>() {
                    @Override
                    public void success(FavoriteNewResponse favoriteNewResponse, Response response) {
                        // Favorites are converted to products tagged with this list id; the
                        // response is built before sale alerts are applied.
                        ProductSearchResponse productSearchResponse = publishResponse(mapFavoriteResponseToProductList(favoriteNewResponse, list_id), favoriteNewResponse.getMetadata());
                        // A missing metadata or a limit of 0 skips alert marking, merging and
                        // caching, and the raw page is published as is.
                        if (favoriteNewResponse.getMetadata() != null && favoriteNewResponse.getMetadata().getLimit() != 0) {
                            checkForSalesAlert(productSearchResponse);
                            // Merges with cached products by id, then writes the merged response
                            // back under list_id.
                            productSearchResponse = appendOldResponse(productSearchResponse, list_id);
                            FavoriteList favoriteList = getFavoriteList(list_id);
                            if (favoriteList != null && productSearchResponse.getProducts() != null) {
                                // The list's favorite count is set to the merged product count, so
                                // the lists cache matches what is held locally.
                                favoriteList.setFavoriteCount(productSearchResponse.getProducts().size());
                            }
                            addToCacheFavouriteListResponse(productSearchResponse, list_id);
                        }
                        onResponse(productSearchResponse, TAG);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        onErrorResponse(retrofitError);
                    }
                });

            } else {
                // Logged-out path: each persisted record holds a product serialized as JSON, which
                // is parsed back and marked as favorited.
                Iterator<FavouriteOrmModel> favouriteOrmModelIterator = applicationFacade.getUserFavorites();
                CustomArrayList<Product> productList = new CustomArrayList<Product>();
                while (favouriteOrmModelIterator.hasNext()) {
                    try {
                        FavouriteOrmModel favouriteOrmModel = favouriteOrmModelIterator.next();
                        String temp = favouriteOrmModel.getData();
                        Product product = GSONHelper.getInstance().fromJson(temp, Product.class);
                        // The persisted record's id becomes the favorite id, since there is no
                        // server-side favorite id while offline.
                        product.setFavoriteId(String.valueOf(favouriteOrmModel.getId()));
                        product.setFavorited(true);
                        productList.add(product);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
                // Reverses the order in which the iterator returned the records.
                Collections.reverse(productList);
                // No metadata is attached, which lets isLocallyFavoriteAvailable serve this entry
                // for any later offset.
                ProductSearchResponse productSearchResponse = publishResponse(productList, null);
                addToCacheFavouriteListResponse(productSearchResponse, list_id);
                onResponse(productSearchResponse, TAG);
            }
        }
    }

    /**
     * Publishes and returns true when the cache can cover the requested page. With metadata, the
     * cached offset must be at least the requested one: cached offset 20 serves a request at
     * offset 0 or 20, but a request at 40 returns false and is fetched. Without metadata, any
     * cached product list is served. A null pageRequest with cached metadata returns false.
     */
    private boolean isLocallyFavoriteAvailable(PageRequest pageRequest, String list_id) {
        ProductSearchResponse oldResponse = getCachedFavouriteListResponse(list_id);
        if (oldResponse != null) {
            PaginatedMetadata oldPageRequest = oldResponse.getMetadata();
            if (oldPageRequest != null) {
                if (pageRequest != null && oldPageRequest.getOffset() >= pageRequest.getOffset()) {
                    if (oldResponse.getProducts() != null) {
                        // Alerts are re-applied on each cache hit so products pick up sale alerts
                        // cached since the list was stored.
                        checkForSalesAlert(oldResponse);
                        responsePublisher.onResponse(oldResponse, TAG);
                        return true;
                    }
                }
            } else {
                if (oldResponse.getProducts() != null) {
                    responsePublisher.onResponse(oldResponse, TAG);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the sale-alert flag and alert id on each product whose id matches a product inside a
     * cached alert; this only runs when logged in and alerts are cached. It compares every product
     * with every alert and never clears a flag already set.
     */
    private void checkForSalesAlert(ProductSearchResponse oldResponse) {
        if (oldResponse != null && oldResponse.getProducts() != null) {
            if (applicationFacade.getUserResponse() != null && applicationFacade.getUserResponse().loginToken != null) {
                ProductAlertsResponse productAlertsResponse = applicationFacade.getCachedProductAlertsResponse();
                if (productAlertsResponse != null && productAlertsResponse.getProductAlerts() != null) {
                    for (Product product : oldResponse.getProducts()) {
                        for (ProductAlert currentProductAlert : productAlertsResponse.getProductAlerts()) {
                            Product currentProduct = currentProductAlert.getProduct();
                            if (currentProduct != null && product.getId() == currentProduct.getId()) {
                                product.setInSaleAlert(true);
                                product.setAlertID(currentProduct.getAlertID());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only wraps the products and metadata in a new response; despite the name, nothing is
     * published here.
     */
    private ProductSearchResponse publishResponse(CustomArrayList<Product> cachedFavourites, FavoriteMetadata metadata) {
        ProductSearchResponse response = new ProductSearchResponse();
        response.setProducts(cachedFavourites);
        response.setMetadata(metadata);
        return response;
    }

    /**
     * Appends to the cached product list every new product whose id is not already there, then
     * points the current response at that list and caches it. For example, cached [A, B] and a
     * page [B, C] give [A, B, C]. When there is no cached entry or no cached product list, the
     * current response is cached unchanged.
     */
    private ProductSearchResponse appendOldResponse(ProductSearchResponse currentResponse, String list_id) {
        if (currentResponse != null) {
            ProductSearchResponse oldResponse = getCachedFavouriteListResponse(list_id);
            if (oldResponse != null) {
                CustomArrayList<Product> oldFavoriteList = oldResponse.getProducts();
                if (oldFavoriteList != null) {
                    if (currentResponse.getProducts() != null) {
                        CustomArrayList<Product> currentList = currentResponse.getProducts();
                        for (Product favorite : currentList) {
                            boolean isPresentInCurrentList = false;
                            for (Product currentFavorite : oldFavoriteList) {
                                if (currentFavorite.getId() == favorite.getId()) {
                                    isPresentInCurrentList = true;
                                    break;
                                }
                            }
                            if (!isPresentInCurrentList)
                                oldFavoriteList.add(favorite);
                        }
                    }
                    // The current response now shares the cached list object, so later in-place
                    // edits of either one show in both.
                    currentResponse.setProducts(oldFavoriteList);
                }
            }
            addToCacheFavouriteListResponse(currentResponse, list_id);
        }
        return currentResponse;
    }

    /**
     * Writes the per-list entry; the key is the raw list id, so it shares the pool with the
     * class-name keys used elsewhere.
     */
    private void addToCacheFavouriteListResponse(ProductSearchResponse currentResponse, String list_id) {
        ApplicationObjectsCollectionPool.getInstance().put(list_id, (Object) currentResponse);
    }

    private ProductSearchResponse getCachedFavouriteListResponse(String list_id) {
        return (ProductSearchResponse) ApplicationObjectsCollectionPool.getInstance().get(list_id);
    }

    /**
     * A null response gives an empty list; favorites whose product cannot be read are left out.
     */
    private CustomArrayList<Product> mapFavoriteResponseToProductList(FavoriteNewResponse oldResponse, String listId) {
        CustomArrayList<Product> favouriteProductList = new CustomArrayList<Product>();
        if (oldResponse != null) {
            for (Favorite favorite : oldResponse.getFavorites()) {
                Product product = getProduct(favorite, listId);
                if (product != null)
                    favouriteProductList.add(product);
            }
        }
        return favouriteProductList;
    }

    /**
     * Copies the favorite's list id, favorite id and image id onto its product; any exception,
     * such as a favorite without a product, returns null so the caller drops it.
     */
    private Product getProduct(Favorite favorite, String listId) {
        Product product = null;
        try {
            product = favorite.getProduct();
            product.setFavoriteListId(listId);
            product.setFavoriteId(favorite.getId());
            product.setFavoriteImageId(favorite.getImageId());
            product.setFavorited(true);
        } catch (Exception e) {
            e.printStackTrace();
            product = null;
        }
        return product;
    }

    @Override
    public void syncOfflineProduct(final Product product) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // Requires a product with an image, since the image id is read without a null check.
        parameters.put("productId", String.valueOf(product.getId()));
        parameters.put("imageId", product.getImage().getId());
        // Sends the product and image ids to the host taken from Constants.local.
        favouriteService.syncFavourite(Constants.local.getHostName(), parameters, new Callback<FavoriteResponse>() {
            @Override
            public void success(FavoriteResponse favoriteResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }

        });
    }

    @Override
    public void addFavorite(String list_id, final Product product) {
        userResponse = applicationFacade.getUserResponse();
        if (userResponse != null && userResponse.loginToken != null) { // Use case: Online
        	// A missing or "0" list id is replaced by the first cached list's id, or by "0" when
        	// the cache has no lists; when nothing is cached at all, the id stays as given.
        	if (list_id == null || list_id.equals("0")){
        		FavoriteListsResponse favoriteListsResponse = applicationFacade.getCachedFavoriteListsResponse();
        		if (favoriteListsResponse != null) {
        			List<FavoriteList> favoriteLists = favoriteListsResponse.getLists();
        			if (favoriteLists != null && favoriteLists.size() > 0) {
        				FavoriteList listItem = favoriteLists.get(0);
        				list_id = listItem.getId() + "";
        			} else {
        				list_id = "0";
        			}
        		}
        	}
            ProductSearchResponse favoriteList = getCachedFavouriteListResponse(list_id);
            // The product is tagged with the list id only when that list already has a cached
            // entry.
            if (favoriteList != null) {
                product.setFavoriteListId(list_id);
            }
            addToCache(product, list_id);
            // The server call runs after the cache update, so a failure reaches observers as an
            // error while the local cache keeps the product.
            addToBackEndOnNetwork(list_id, product.getImage().getId(), String.valueOf(product.getId()));
        } else { // Use case: Offline
            // Offline favorites use the product id as their favorite id, matching what
            // removeFavorite and the offline reads expect.
            product.setFavoriteId(product.getId() + "");
            persistentService.addUserFavorite(product);
            // "0" is the key offline favorites are stored under, which getCachedFavorite also uses
            // for a null list id.
            if (list_id == null)
                list_id = "0";
            ProductSearchResponse cachedFavouriteListResponse = getCachedFavouriteListResponse(list_id);
            if (cachedFavouriteListResponse != null && cachedFavouriteListResponse.getProducts() != null) {
            	// New offline favorites go to the front and are added once; the check relies on
            	// Product.contains equality.
            	if (!cachedFavouriteListResponse.getProducts().contains(product)) {
            		cachedFavouriteListResponse.getProducts().add(0, product);
            	}
            } else {
                CustomArrayList<Product> list = new CustomArrayList<Product>();
                list.add(product);
                ProductSearchResponse productSearchResponse = publishResponse(list, null);
                addToCacheFavouriteListResponse(productSearchResponse, list_id);
            }
        }
    }

    /**
     * Posts the favorite to the server; errors go to observers, while a successful result is not
     * published.
     */
    protected void addToBackEndOnNetwork(String list_id, String imageId, String productId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imageId", imageId);
        map.put("productId", productId);
        map.put("objectType", "Product");
        favouriteService.addFavorite(list_id, map, new Callback<Favorite>() {
            @Override
            public void success(Favorite favorite, Response response1) {
                Favorite currentlist = favorite;
                System.out.print(currentlist.getId());
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onErrorResponse(retrofitError);
            }
        });
    }

    /**
     * Puts the product at the front of the cached list, raises the cached total by one, and raises
     * the list's favorite count by one, even when this list has no cached entry.
     */
    private void addToCache(Product product, String list_id) {
        ProductSearchResponse oldResponse = getCachedFavouriteListResponse(list_id);
        if (oldResponse != null) {
            CustomArrayList<Product> oldFavoriteList = oldResponse.getProducts();
            if (oldFavoriteList != null)
                oldFavoriteList.add(0, product);
            if(oldResponse.getMetadata()!=null){
                int total = oldResponse.getMetadata().getTotal();
            	oldResponse.getMetadata().setTotal(total+1);
            }
        }
        updateCacheLists(list_id, 1);
    }

    @Override
    public void removeFavorite(Product product, String list_id) {
        String product_id = product.getId() + "";
        if (!product_id.equalsIgnoreCase("")) {
            userResponse = applicationFacade.getUserResponse();
            // A null list id is mapped to "0" only when logged out; online, a null id is passed
            // through to the cache updates.
            if (list_id == null && (userResponse == null || userResponse.loginToken == null))
                list_id = "0";
            // The cache is changed before the server or local store is, so the product disappears
            // from observers' data at once.
            removeFromCache(product_id, list_id);
            if (userResponse != null && userResponse.loginToken != null) {
                // The server removal identifies the favorite by object type and product id only,
                // without the list id.
                removeFromBackEnd(product);
            } else {
                // Offline favorites are removed from the persistent store by product name, not by
                // id.
                persistentService.removeUserFavoritesByName(product.getName());
            }
        } else {
            persistentService.removeUserFavoritesByName(product.getName());
        }
    }

    protected void removeFromBackEnd(Product product) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("objectType", "Product");
        parameters.put("productId", product.getId() + "");
        favouriteService.removeFavorite(parameters, new Callback<EmptyResponse>() {
            @Override
            public void success(EmptyResponse response, Response response1) {
                onResponse(response, TAG);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onErrorResponse(retrofitError);
            }
        });
    }

    /**
     * Removes the first product with a matching id from the list's cached response. The total is
     * decremented whenever metadata exists, even when no product matched. The list's favorite
     * count drops by one, floored at 0, and the same product is also removed from the last
     * favorites response if that entry belongs to this list or carries no list id.
     */
    private void removeFromCache(String product_id, String list_id) {
        ProductSearchResponse listResponse = getCachedFavouriteListResponse(list_id);
        if (listResponse != null && listResponse.getProducts() != null) {
            CustomArrayList<Product> products = listResponse.getProducts();
            for (Iterator<Product> iterator = products.iterator(); iterator.hasNext(); ) {
                Product favorite = iterator.next();
                if (String.valueOf(favorite.getId()).equals(product_id)) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (listResponse != null && listResponse.getMetadata() != null) {
			int total = listResponse.getMetadata().getTotal();
			listResponse.getMetadata().setTotal(total-1);
        }
        updateCacheLists(list_id, -1);
        updateLastCacheFavoriteResponse(product_id, list_id);
    }

    /**
     * Removes the first matching product from the last query-based favorites response; a product
     * counts as matching when its id matches and its list id is null or equals list_id.
     */
    private void updateLastCacheFavoriteResponse(String product_id, String list_id) {
        ProductSearchResponse favoriteNewResponse = (ProductSearchResponse) ApplicationObjectsCollectionPool.getInstance().get(FavoriteNewResponse.class.getSimpleName());
        if (favoriteNewResponse != null && favoriteNewResponse.getProducts() != null) {
        	CustomArrayList<Product> products = favoriteNewResponse.getProducts();
            for (Iterator<Product> iterator = products.iterator(); iterator.hasNext(); ) {
                Product favoriteItem = iterator.next();
                if ((favoriteItem.getFavoriteListId() == null || favoriteItem.getFavoriteListId().equals(list_id)) && String.valueOf(favoriteItem.getId()).equals(product_id)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Adds value to the list's favorite count and floors it at 0: a count of 3 with -1 gives 2,
     * and a count of 0 with -1 gives 0 rather than -1.
     */
    private void updateCacheLists(String list_id, int value) {
        FavoriteList favoriteList = getFavoriteList(list_id);
        if (favoriteList != null) {
            favoriteList.setFavoriteCount(favoriteList.getFavoriteCount() + value > 0 ? favoriteList.getFavoriteCount() + value : 0);
        }
    }

    /**
     * Looks the list up by comparing the string form of its id with list_id; it returns null when
     * no lists are cached or none match.
     */
    private FavoriteList getFavoriteList(String list_id) {
        FavoriteListsResponse favoriteListsResponse = getCachedFavoriteListsResponse();
        if (favoriteListsResponse != null && favoriteListsResponse.getLists() != null) {
            for (FavoriteList favoriteList : favoriteListsResponse.getLists()) {
                if (String.valueOf(favoriteList.getId()).equals(list_id)) {
                    return favoriteList;
                }
            }

        }
        return null;
    }

    /**
     * Requests a histogram for the filter, first removing every parameter whose value matches the
     * filter's options as a regular expression. Because String.matches must match the whole value,
     * values that only contain a match are kept. The filter name is then sent as the filters
     * parameter.
     */
    @Override
    public void getFavoriteHistogram(ProductQuery options, FilterName filter) {
        ArrayList<NameValuePair> parameters = extractParameters(options);

        Iterator<NameValuePair> iterator = parameters.iterator();
        String filterOptions = filter.getFilterOptions();
        while (iterator.hasNext()) {
            NameValuePair next = iterator.next();
            if (next.getValue().matches(filterOptions))
                iterator.remove();
        }
        parameters.add(new BasicNameValuePair("filters", filter.getFilterName()));

        Map<String, String> pathParams = QueryPath.getPathMap(parameters);
        favouriteService.getFavoriteHistogram(pathParams, new Callback<ProductHistogramResponse>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                onErrorResponse(retrofitError);
            }

            @Override
            public void success(ProductHistogramResponse productHistogramResponse, Response response) {
                onResponse(productHistogramResponse, TAG);
            }
        });

    }

    @Override
    public void getCategoriesHistogram(ProductQuery options) {
        ArrayList<NameValuePair> parameters = extractParameters(options);

        // Same endpoint as getFavoriteHistogram, but nothing is removed and the filter is always
        // Category.
        parameters.add(new BasicNameValuePair("filters", "Category"));


        Map<String, String> pathParams = QueryPath.getPathMap(parameters);
        favouriteService.getFavoriteHistogram(pathParams, new Callback<ProductHistogramResponse>() {
            @Override
            public void success(ProductHistogramResponse productHistogramResponse, Response response) {
                onResponse(productHistogramResponse, TAG);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onErrorResponse(retrofitError);
            }
        });
    }

    /**
     * The query writes its own parameters into the new list.
     */
    private ArrayList<NameValuePair> extractParameters(ProductQuery options) {
        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        options.addParameters(parameters);
        return parameters;
    }

    @Override
    public void onResponse(Object response, String tag) {
        responsePublisher.onResponse(response, TAG);
    }

    @Override
    public void onErrorResponse(Exception error) {
        responsePublisher.onErrorResponse(error);
    }

    @Override
    public void setTag(String tag) {
        TAG = tag;
    }

    @Override
    public void clearFavoriteCache() {
        SimpleStorageHelper.clearCache();
    }

    @Override
    public ArrayList<Product> getCachedFavorite(String listId) {
        // A null list id reads the "0" entry that offline favorites are stored under.
        ProductSearchResponse productSearchResponse = getCachedFavouriteListResponse(listId != null ? listId : "0");
        return productSearchResponse != null ? productSearchResponse.getProducts() : null;
    }

    /**
     * Fetches favorites matching a query rather than a single list page; the result is stored as
     * the last favorites response and published, without being merged with earlier pages.
     */
    @Override
    public void getFavorites(PageRequest pageRequest, final ProductQuery productQuery) {
        ArrayList<NameValuePair> parameters = extractParameters(productQuery);
        Map<String, String> pathParams = QueryPath.getPathMap(parameters);
        favouriteService.getFavorites(pageRequest.getOffset(), pathParams, new Callback<FavoriteNewResponse>() {
            @Override
            public void success(FavoriteNewResponse oldResponse, Response response) {
                // Products are tagged with the query's list id, which
                // updateLastCacheFavoriteResponse later matches against.
                ProductSearchResponse productSearchResponse = publishResponse(mapFavoriteResponseToProductList(oldResponse, productQuery.getListId()), oldResponse.getMetadata());
                addToCache(productSearchResponse);
                onResponse(productSearchResponse, TAG);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onErrorResponse(retrofitError);
            }
        });
    }

    /**
     * Overwrites the single last-response entry; earlier query results are not kept.
     */
    protected void addToCache(ProductSearchResponse productSearchResponse) {
    	ApplicationObjectsCollectionPool.getInstance().put(FavoriteNewResponse.class.getSimpleName(), productSearchResponse);
    }

    @Override
    public ProductSearchResponse getLastCacheFavoriteResponse() {
        ProductSearchResponse favoriteNewResponse = (ProductSearchResponse) ApplicationObjectsCollectionPool.getInstance().get(FavoriteNewResponse.class.getSimpleName());
        // The cached response is published even when it is null, so observers always get a reply.
        onResponse(favoriteNewResponse, TAG);
        return favoriteNewResponse;
    }

    @Override
    public void clearLastCacheFavoriteResponse() {
        try{
            // Any exception from the pool is caught and printed, so clearing never throws to the
            // caller.
            ApplicationObjectsCollectionPool.getInstance().removeObject(FavoriteNewResponse.class.getSimpleName());
        }
    	catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override 
    public void clearFavoriteListCache() {
    	setCachedFavoriteListsResponse(null);
    }
    
    @Override 
    public void clearFavoriteCache(String listId) {
    	// Stores null under the list id instead of removing the key, unlike
    	// clearFavoriteListCache, which removes its entry.
    	addToCacheFavouriteListResponse(null, listId);
    }
    
}
