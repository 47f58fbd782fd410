/*
 * Sends sales-alert, product-search and notification requests through an asynchronous service and
 * hands every result or failure to one shared response publisher. Product and query alert lists
 * are cached in the application facade: sync calls serve a page from that cache when it already
 * reaches the requested offset, and otherwise fetch it and merge new alerts into the cached list.
 * Creating an alert first asks for an anonymous account if there is no user, and deleting one also
 * removes the matching entry from the cache. Every published result carries the tag last given to
 * setTag, so that should be set before requests are started.
 */
package com.ixletix.core.sales;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.PaginatedMetadata;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.QueryAlerts;
import com.ixletix.core.model.QueryAlertsResponse;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.request.authenticated.RetroSalesAlertRequestBuilder;
import com.ixletix.core.sales.model.SalesNotificationResponse;
import com.ixletix.core.sales.model.UnreadNotificationResponse;
import com.ixletix.core.util.CoreUtilsKt;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.ParamHelper;
import com.ixletix.core.util.QueryPath;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SalesAlertsFacade implements ISalesAlertsFacade, IResponseSubscribe {
    /**
     * Receives every successful result and every error from the callbacks below; nothing is
     * returned to callers directly.
     */
    private final ResponsePublisher responsePublisher;
    /**
     * Source of the current user and owner of the cached product and query alert responses that
     * the sync, merge and delete paths read and replace.
     */
    private final IApplicationFacade applicationFacade;
    /**
     * Set only through setTag; it labels every published response and is passed along when the
     * authentication service is looked up.
     */
    private String TAG;
    /**
     * Built once in the constructor and shared by all requests; every method except the two
     * deletes sends the locale host name as its first argument.
     */
    private final RetroSalesAlertRequestBuilder.SalesAlertService salesAlertService;

    public SalesAlertsFacade(ResponsePublisher responseObserver, IApplicationFacade applicationFacade) {
        this.responsePublisher = responseObserver;
        this.applicationFacade = applicationFacade;
        salesAlertService = new RetroSalesAlertRequestBuilder().getService();
    }

    @Override
    public void getProducts(ProductQuery productQuery, PageRequest pageRequest) {
        // Page parameters go in first and the optional product query adds its own pairs after
        // them; the list is then turned into a map and product-specific parameters are added to
        // it.
        ArrayList<KeyValuePair> parameters = new ArrayList<>();
        pageRequest.addParameters(parameters);
        if (productQuery != null) {
            productQuery.addParameters(parameters);
        }
        HashMap<String, String> pathMap = QueryPath.getPathMap(parameters);
        ParamHelper.addProductRelatedParams(pathMap);

        salesAlertService.getProducts(CoreUtils.locale.getHostName(), pathMap)
                .enqueue(new CallbackWrapper<ProductSearchResponse>() {
                    @Override
                    public void onSuccessfulResponse(ProductSearchResponse response) {
                        // The result is published as it is; product searches never touch the alert
                        // caches.
                        SalesAlertsFacade.this.onValidResponse(response, TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String description) {
                        SalesAlertsFacade.this.onError(t, title, description);
                    }
                });
    }

    @Override
    public void createSalesAlertByTitle(final ProductQuery productQuery, final String alertTitle, final String fl) {
        // Only starts account creation when the application facade has no user; the request below
        // is enqueued right after it in any case.
        createAnonymousUser();
        salesAlertService.createSalesAlert(CoreUtils.locale.getHostName(), getKeyValueMap(alertTitle, productQuery, fl))
                .enqueue(new CallbackWrapper<QueryAlertsResponse>() {
                    @Override
                    public void onSuccessfulResponse(QueryAlertsResponse response) {
                        // Response contains old values
                        SalesAlertsFacade.this.appendOldQueryAlertsResponse(response);
                        SalesAlertsFacade.this.onValidResponse(response, TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String message) {
                        SalesAlertsFacade.this.onError(t, title, message);
                    }
                });
    }
    /**
     * Builds the body for one query alert: a "queryString" made from the query's key=value pairs
     * joined by "&", plus the title. For example, if the query added only q=shoes and fl is "7",
     * the string is "q=shoes&fl=b7&showDeal=1&includeFavorites=1". Keys and values are appended
     * exactly as the pairs hold them, and a null fl simply leaves the fl pair out.
     */
    private HashMap<String, String> getKeyValueMap(String alertTitle, ProductQuery productQuery, String fl) {
        HashMap<String, String> keyValueMap = new HashMap<>();
        List<KeyValuePair> params = new ArrayList<>();
        productQuery.addParameters(params);
        if (fl != null) {
            params.add(new KeyValuePair("fl", "b" + fl));
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (KeyValuePair pair : params) {
            stringBuilder
                    .append(pair.getKey())
                    .append("=")
                    .append(pair.getValue())
                    .append("&");
        }
        // The last pair has no trailing "&" after it, because each earlier pair already ends with
        // one.
        stringBuilder.append("showDeal=1").append("&").append("includeFavorites=1");
        keyValueMap.clear();
        keyValueMap.put("queryString", stringBuilder.toString());
        keyValueMap.put("title", alertTitle);
        return keyValueMap;
    }

    @Override
    public void createSalesAlertByProduct(final String productId) {
        createAnonymousUser();
        // Only the product id is sent; the server reply is merged into the product alert cache in
        // the same way a sync result is.
        HashMap<String, String> param = new HashMap<>();
        param.put("productId", productId);
        salesAlertService.productSalesAlert(CoreUtils.locale.getHostName(), param)
                .enqueue(new CallbackWrapper<ProductAlertsResponse>() {
                    @Override
                    public void onSuccessfulResponse(ProductAlertsResponse response) {
                        SalesAlertsFacade.this.appendOldResponse(response);
                        SalesAlertsFacade.this.onValidResponse(response, TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String message) {
                        SalesAlertsFacade.this.onError(t, title, message);
                    }
                });
    }

    @Override
    public void createSalesAlertByAllCategory(final ArrayList<Department> departments, final String title, final String fl) {
        createAnonymousUser();
        // This check runs after createAnonymousUser, so a null list still starts account creation
        // but sends nothing.
        if (departments == null)
            return;

        // The category list is read from the shared object pool; if it was never stored there, no
        // request is made and nothing is published.
        final CategoryListResponse res = (CategoryListResponse) ApplicationObjectsCollectionPool.getInstance().get("CategoryListResponse");
        if (res == null || res.getCategories() == null)
            return;
        // Keep the current category so it can be restored afterwards
        final ProductQuery productQuery = ProductQuery.getInstance();
        // The query object from getInstance is changed in place inside the loop, so its category
        // has to be put back once every body is built.
        String categoryBackup = productQuery.getCategoryId();
        final ArrayList<Category> categories = res.getCategories();
        final ArrayList<HashMap<String, String>> queryStringList = new ArrayList<>();
        // One body is built for each pair of department and category whose ids match. For example,
        // departments with categories A and B checked against a list holding A and C give exactly
        // one body, titled "<name of A> by <title>". An empty departments list still sends a
        // request, with an empty wrapper list.
        for (Department department : departments) {
            for (Category category : categories) {
                if (category.getId().equals(department.getCategoryId())) {
                    // Setting the category before getKeyValueMap makes that body's query string
                    // carry this department's category.
                    productQuery.setCategoryId(department.getCategoryId());
                    String name = category.getName() + " by " + title;
                    try {
                        // Reinterpret the UTF-8 bytes as ISO-8859-1
                        name = new String(name.getBytes("UTF-8"), "ISO-8859-1");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // When the conversion fails the body is still added, only with a null
                        // title.
                        name = null;
                    }
                    queryStringList.add(getKeyValueMap(name, productQuery, fl));
                }
            }
        }
        HashMap<String, ArrayList<HashMap<String, String>>> salesAlert = new HashMap<>();
        salesAlert.put("wrapper", queryStringList);
        // Restored before the request is enqueued, so other users of the shared query see their
        // own category again right away.
        productQuery.setCategoryId(categoryBackup);
        salesAlertService.createSalesAlertByAllCategory(CoreUtils.locale.getHostName(), salesAlert).enqueue(
                new CallbackWrapper<QueryAlertsResponse>() {
                    @Override
                    public void onSuccessfulResponse(QueryAlertsResponse response) {
                        // Unlike createSalesAlertByTitle, this response is published without being
                        // merged into the query alert cache.
                        SalesAlertsFacade.this.onValidResponse(response, TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String message) {
                        SalesAlertsFacade.this.onError(t, title, message);
                    }
                });
    }

    @Override
    public void clearQueryAlertCache() {
        // Passes null as the new cached value, the same value removeFromProductQueryCache hands on
        // when it finds no cache.
        addToCacheQueryAlertsResponse(null);
    }

    @Override
    public void clearProductAlertCache() {
        addToCacheProductAlertsResponse(null);
    }

    @Override
    public void getSaleNotifications(PageRequest pageRequest) {
        ArrayList<KeyValuePair> parameters = new ArrayList<>();
        pageRequest.addParameters(parameters);
        // Only the page parameters are sent; getUnreadNotifications calls the same endpoint with
        // an extra field.
        HashMap<String, String> pathMap = QueryPath.getPathMap(parameters);
        salesAlertService.getSalesNotifications(CoreUtils.locale.getHostName(), pathMap)
                .enqueue(new CallbackWrapper<SalesNotificationResponse>() {
                    @Override
                    public void onSuccessfulResponse(SalesNotificationResponse response) {
                        SalesAlertsFacade.this.onValidResponse(response, TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String description) {
                        SalesAlertsFacade.this.onError(t, title, description);
                    }
                });
    }

    @Override
    public void getUnreadNotifications(PageRequest pageRequest) {
        ArrayList<KeyValuePair> parameters = new ArrayList<>();
        pageRequest.addParameters(parameters);
        HashMap<String, String> pathMap = QueryPath.getPathMap(parameters);
        // Adding "fields"="unread" to the page parameters turns the same notifications call into
        // an unread query.
        pathMap.put("fields", "unread");
        salesAlertService.getSalesNotifications(CoreUtils.locale.getHostName(), pathMap)
                .enqueue(new CallbackWrapper<SalesNotificationResponse>() {
                    @Override
                    public void onSuccessfulResponse(SalesNotificationResponse response) {
                        // Only the metadata and an unread count computed from the raw response are
                        // published, not the notifications themselves.
                        UnreadNotificationResponse unreadResponse = new UnreadNotificationResponse(response.getMetadata(), CoreUtilsKt.getUnreadCountFromUnreadNotificationResponse(response));

                        SalesAlertsFacade.this.onValidResponse(unreadResponse, TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String description) {
                        SalesAlertsFacade.this.onError(t, title, description);
                    }
                });
    }

    @Override
    public void clearSaleNotifications() {
        salesAlertService.clearSalesNotifications(CoreUtils.locale.getHostName())
                .enqueue(new CallbackWrapper<EmptyResponse.Empty>() {
                    // A successful clear publishes nothing, so listeners only hear about this call
                    // when it fails.
                    @Override
                    public void onSuccessfulResponse(EmptyResponse.Empty response) {

                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String message) {
                        SalesAlertsFacade.this.onError(t, title, message);
                    }
                });

    }

    @Override
    public void syncProductSaleAlerts(PageRequest pageRequest) {
        // When the cache already covers the request, the cached response has been published and
        // the network is not used. For example, a cache whose metadata offset is 20 answers a
        // request at offset 0 or 20, while a request at offset 40 goes to the server.
        if (isLocallyProductAlerts(pageRequest)) {
            return;
        }
        UserResponse userResponse = applicationFacade.getUserResponse();
        // With no user there is no id to sync with, so the method returns without publishing
        // anything.
        if (userResponse == null) {
            return;
        }

        ArrayList<KeyValuePair> parameters = new ArrayList<>();
        pageRequest.addParameters(parameters);
        HashMap<String, String> pathMap = QueryPath.getPathMap(parameters);

        // The numeric user id becomes part of the request path through string concatenation.
        salesAlertService.syncProductSaleAlerts(CoreUtils.locale.getHostName(), userResponse.user.getId() + "", pathMap)
                .enqueue(new CallbackWrapper<ProductAlertsResponse>() {
                    @Override
                    public void onSuccessfulResponse(ProductAlertsResponse response) {
                        SalesAlertsFacade.this.checkForFavorite(response);
                        // Merging before publishing means listeners get the full cached list, with
                        // the server page folded in.
                        SalesAlertsFacade.this.appendOldResponse(response);
                        SalesAlertsFacade.this.onValidResponse(response, TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String message) {
                        SalesAlertsFacade.this.onError(t, title, message);
                    }
                });
    }

    private void checkForFavorite(ProductAlertsResponse productAlertsResponse) {
    }

    /**
     * Marks the alert's product as being in a sale alert and copies the alert id onto it. This
     * changes the product object held by the alert itself, so products in the cache are changed
     * too. An alert without a product gives null.
     */
    private Product getProduct(ProductAlert currentProductAlert) {
        Product product = currentProductAlert.getProduct();
        if (product == null) {
            return null;
        }
        product.setInSaleAlert(true);
        product.setAlertID(currentProductAlert.getAlertID());
        return product;
    }

    /**
     * True only when a cached response exists, has metadata and alerts, and its offset is at least
     * the requested offset; in that case it also publishes the cache. A null page request always
     * means a server call.
     */
    private boolean isLocallyProductAlerts(PageRequest pageRequest) {
        ProductAlertsResponse cachedProductAlertsResponse = getCachedProductAlertsResponse();

        if (cachedProductAlertsResponse != null) {
            PaginatedMetadata metadata = cachedProductAlertsResponse.getMetadata();
            if (metadata != null && pageRequest != null && metadata.getOffset() >= pageRequest.getOffset()) {
                if (cachedProductAlertsResponse.getProductAlerts() != null) {
                    checkForFavorite(cachedProductAlertsResponse);
                    onValidResponse(cachedProductAlertsResponse, TAG);
                    return true;
                }
            }
        }
        return false;
    }

    private ProductAlertsResponse getCachedProductAlertsResponse() {
        return applicationFacade.getCachedProductAlertsResponse();
    }

    /**
     * Adds the alerts in currentResponse to the cached list by alert id and then stores
     * currentResponse, now holding that same list object, as the new cache. New alerts go in at
     * the front in turn, so they end up in reverse order: a cache [X] merged with [A, B] becomes
     * [B, A, X]. An alert already in the list, including one added earlier in the same loop, is
     * skipped. With no cache, or a cache with no list, the server response is stored unchanged.
     */
    private void appendOldResponse(ProductAlertsResponse currentResponse) {

        if (currentResponse != null) {
            ProductAlertsResponse cachedProductAlertsResponse = getCachedProductAlertsResponse();
            boolean isCacheInvalid = cachedProductAlertsResponse == null;

            if (!isCacheInvalid) {
                List<ProductAlert> oldList = cachedProductAlertsResponse.getProductAlerts();
                if (oldList != null) {

                    // add to old List;
                    if (currentResponse.getProductAlerts() != null) {
                        for (ProductAlert alert : currentResponse.getProductAlerts()) {
                            boolean isDuplicated = false;
                            for (ProductAlert oldAlert : oldList) {
                                if (oldAlert.getAlertID().equals(alert.getAlertID())) {
                                    isDuplicated = true;
                                    break;
                                }
                            }
                            if (!isDuplicated) {
                                // Both branches give the same list; inserting at index 0 when the
                                // list is empty is the same as appending.
                                if (oldList.size() > 0) {
                                    oldList.add(0, alert);
                                } else {
                                    oldList.add(alert);
                                }
                            }
                        }
                    }
                    //set to response
                    currentResponse.setProductAlerts(oldList);
                }
            }
            addToCacheProductAlertsResponse(currentResponse);

        }
    }
    /**
     * All product alert cache writes go through here, including null, which clearProductAlertCache
     * uses.
     */
    private void addToCacheProductAlertsResponse(ProductAlertsResponse currentResponse) {
        applicationFacade.updateUserProductSalesAlert(currentResponse);
    }

    @Override
    public void syncQuerySaleAlerts(PageRequest pageRequest) {
        // Uses the same offset test as the product sync, and likewise sends nothing when there is
        // no user.
        if (isLocallyQueryAlertsResponse(pageRequest)) {
            return;
        }
        final UserResponse userResponse = applicationFacade.getUserResponse();
        if (userResponse == null) { return; }
        ArrayList<KeyValuePair> parameters = new ArrayList<>();
        pageRequest.addParameters(parameters);
        HashMap<String, String> pathMap = QueryPath.getPathMap(parameters);
        salesAlertService.syncQuerySaleAlerts(CoreUtils.locale.getHostName(), userResponse.user.getId() + "", pathMap)
                .enqueue(new CallbackWrapper<QueryAlertsResponse>() {
                    @Override
                    public void onSuccessfulResponse(QueryAlertsResponse response) {
                        // The fetched page is only published; unlike the product sync, it is not
                        // merged into or stored in the query alert cache.
                        SalesAlertsFacade.this.onValidResponse(response, TAG);
                    }

                    @Override
                    public void onErrorResponse(Throwable t, String title, String message) {
                        SalesAlertsFacade.this.onError(t, title, message);
                    }
                });
    }

    @Override
    public void deleteQueryAlerts(final String queryAlerts_id) {
        // The id is the only argument; no host name is passed, unlike the other service calls
        // here.
        salesAlertService.deleteQueryAlerts(queryAlerts_id).enqueue(new CallbackWrapper<EmptyResponse.Empty>() {
            @Override
            public void onSuccessfulResponse(EmptyResponse.Empty response) {
                // The cache is updated before listeners are told, so a listener reading the cache
                // sees the alert already gone.
                SalesAlertsFacade.this.removeFromQueryAlertsCache(queryAlerts_id);
                SalesAlertsFacade.this.onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String title, String message) {
                SalesAlertsFacade.this.onError(t, title, message);
            }
        });
    }

    @Override
    public void deleteProductAlerts(final String product_id) {
        // The argument is matched against the ids of the products inside the alerts, not against
        // alert ids.
        if (product_id == null) return;
        salesAlertService.deleteProductSalesAlert(product_id).enqueue(new CallbackWrapper<EmptyResponse.Empty>() {
            @Override
            public void onSuccessfulResponse(EmptyResponse.Empty response) {
                // Removing from the cache before publishing keeps the cached total in step with
                // what listeners are told.
                SalesAlertsFacade.this.removeFromProductQueryCache(product_id);
                SalesAlertsFacade.this.onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable t, String title, String message) {
                SalesAlertsFacade.this.onError(t, title, message);
            }
        });
    }

    @Override
    public ArrayList<Product> getCachedProductAlerts() {
        ArrayList<Product> products = new ArrayList<>();
        ProductAlertsResponse cachedProductAlertsResponse = getCachedProductAlertsResponse();
        if (cachedProductAlertsResponse != null) {
            if (cachedProductAlertsResponse.getProductAlerts() != null) {
                for (ProductAlert alert : cachedProductAlertsResponse.getProductAlerts()) {
                    Product product = getProduct(alert);
                    if (product != null) {
                        products.add(product);
                    }
                }
            }
        }
        return products;
    }

    /**
     * Removes only the first cached query alert with this id, working directly on the cached list;
     * unlike the product path, the cache is not stored again afterwards.
     */
    private void removeFromQueryAlertsCache(String queryAlerts_id) {
        QueryAlertsResponse cachedQueryAlertsResponse = getCachedQueryAlertsResponse();
        if (cachedQueryAlertsResponse != null) {
            List<QueryAlerts> list = cachedQueryAlertsResponse.getQueryAlerts();
            if (list != null) {
                for (Iterator<QueryAlerts> iterator = list.iterator(); iterator.hasNext(); ) {
                    QueryAlerts next = iterator.next();
                    if (next.getId().equals(queryAlerts_id)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the first alert whose product id, turned into a string, equals product_id. The
     * metadata total is then set to the number left, so five cached alerts become a total of four
     * after one match, and stays five if nothing matched. The cache is stored again even when it
     * was null.
     */
    private void removeFromProductQueryCache(String product_id) {
        ProductAlertsResponse cachedProductAlertsResponse = getCachedProductAlertsResponse();
        if (cachedProductAlertsResponse != null) {
            List<ProductAlert> productAlerts = cachedProductAlertsResponse.getProductAlerts();
            if (productAlerts != null) {
                for (Iterator<ProductAlert> iterator = productAlerts.iterator(); iterator.hasNext(); ) {
                    ProductAlert next = iterator.next();
                    if (next.getProduct() != null && String.valueOf(next.getProduct().getId()).equals(product_id)) {
                        iterator.remove();
                        break;
                    }
                }
                if (cachedProductAlertsResponse.getMetadata() != null) {
                    cachedProductAlertsResponse.getMetadata().setTotal(productAlerts.size());
                }
            }
        }
        addToCacheProductAlertsResponse(cachedProductAlertsResponse);
    }

    /**
     * The same offset test as isLocallyProductAlerts, but for query alerts, and without the
     * favourite check before publishing.
     */
    private boolean isLocallyQueryAlertsResponse(PageRequest pageRequest) {
        QueryAlertsResponse cachedQueryAlertsResponse = getCachedQueryAlertsResponse();

        if (cachedQueryAlertsResponse != null) {
            PaginatedMetadata metadata = cachedQueryAlertsResponse.getMetadata();
            if (metadata != null && pageRequest != null && metadata.getOffset() >= pageRequest.getOffset()) {
                if (cachedQueryAlertsResponse.getQueryAlerts() != null) {
                    onValidResponse(cachedQueryAlertsResponse, TAG);
                    return true;
                }
            }
        }
        return false;
    }
    private QueryAlertsResponse getCachedQueryAlertsResponse() {
        return applicationFacade.getCachedQueryAlertsResponse();
    }
    /**
     * The same merge as appendOldResponse, matched on query alert id, and it also returns the
     * response it stored; createSalesAlertByTitle ignores that return value.
     */
    private QueryAlertsResponse appendOldQueryAlertsResponse(QueryAlertsResponse currentResponse) {
        if (currentResponse != null) {
            QueryAlertsResponse cachedQueryAlertsResponse = getCachedQueryAlertsResponse();
            boolean isCacheInvalid = cachedQueryAlertsResponse == null;

            if (!isCacheInvalid) {
                List<QueryAlerts> oldList = cachedQueryAlertsResponse.getQueryAlerts();
                if (oldList != null) {

                    // add to old List;
                    if (currentResponse.getQueryAlerts() != null) {
                        for (QueryAlerts alert : currentResponse.getQueryAlerts()) {
                            boolean isDuplicated = false;
                            for (QueryAlerts oldAlert : oldList) {
                                if (oldAlert.getId().equals(alert.getId())) {
                                    isDuplicated = true;
                                    break;
                                }
                            }
                            if (!isDuplicated) {
                                if (oldList.size() > 0) {
                                    oldList.add(0, alert);
                                } else {
                                    oldList.add(alert);
                                }
                            }
                        }
                    }
                    //set to response
                    currentResponse.setQueryAlerts(oldList);
                }
            }
            addToCacheQueryAlertsResponse(currentResponse);

        }
        return currentResponse;
    }

    /**
     * All query alert cache writes go through here, including the null that clearQueryAlertCache
     * passes.
     */
    private void addToCacheQueryAlertsResponse(QueryAlertsResponse currentResponse) {
        applicationFacade.updateUserQuerySalesAlerts(currentResponse);
    }


    @Override
    public void setTag(String tag) {
        // Only affects responses published after this call; callbacks read the field when they
        // run, not when their request was made.
        this.TAG = tag;
    }

    @Override
    public void onValidResponse(Object response, String tag) {
        // The tag argument is not used; the published tag is always the current value of the
        // field.
        responsePublisher.onCallResponse(response, TAG);
    }

    @Override
    public void onError(Throwable t, String title, String description) {
        responsePublisher.onErrorResponse(t, title, description);
    }


    /**
     * Looks up the authentication service by name from the container and casts it to
     * IAuthenticationFacade; it is only called when the application facade has no user response.
     */
    private void createAnonymousUser() {
        if (applicationFacade.getUserResponse() == null) {
            ((IAuthenticationFacade) IOCContainer.getInstance()
                    .getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG))
                    .createAnonymousAccount();

        }
    }
}
