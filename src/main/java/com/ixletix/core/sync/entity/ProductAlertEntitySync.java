/*
 * Fetches a user's product sale alerts page by page and publishes the combined result in the
 * shared object pool. syncEntity turns pageRequest into query parameters, runs the request and
 * records whether it failed. updateLocalCache folds each successful body into one accumulated
 * response, whose metadata comes from the latest page. nextPageRequest takes the following page
 * from that metadata, or null after a failure. updatePoolData merges the alerts already pooled
 * into the accumulator, then stores it along with its alert count.
 */
package com.ixletix.core.sync.entity;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.QueryPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ProductAlertEntitySync extends EntitySync {

    private ProductAlertsResponse productAlertsResponse;
    /**
     * True when the latest request threw or returned an unsuccessful status; it ends paging even
     * if earlier pages succeeded.
     */
    private boolean pageFailed;

    public ProductAlertEntitySync(RetroSyncRequestBuilder retroSyncRequestBuilder, UserResponse userResponse) {
        super(retroSyncRequestBuilder, userResponse);
    }

    @Override
    public void init() {
        super.init();
        // A rerun starts a new accumulator, so the alerts of an earlier run aren't added again.
        productAlertsResponse = null;
    }

    @Override
    protected void syncEntity() {
        Call<ProductAlertsResponse> syncProductAlerts;
        Response<ProductAlertsResponse> response = null;
        HashMap<String, String> paramHashMap;
        ArrayList<KeyValuePair> parameters = new ArrayList<>();

        // Page parameters are collected as key-value pairs, then turned into the query map.
        pageRequest.addParameters(parameters);
        paramHashMap = QueryPath.getPathMap(parameters);

        syncProductAlerts = retroSyncRequestBuilder.getService().syncProductSaleAlerts(CoreUtils.locale.getHostName(), userID, paramHashMap);
        try {
            response = syncProductAlerts.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pageFailed = response == null || !response.isSuccessful();
        if (response != null && response.isSuccessful()) {
            updateLocalCache(response.body());
        }
    }

    @Override
    protected void nextPageRequest() {
        // The metadata is that of the latest successful page, because updateLocalCache replaces it
        // on each page.
        if(!pageFailed && productAlertsResponse != null && productAlertsResponse.getMetadata() != null) {
            pageRequest = productAlertsResponse.getMetadata().getNextPageRequest();
        } else {
            pageRequest = null;
        }
    }

    @Override
    protected void updatePoolData() {
        if (productAlertsResponse == null) {
            // When no page succeeded, the pool is left unchanged.
            return;
        }
        ProductAlertsResponse mProductAppResponse = (ProductAlertsResponse) ApplicationObjectsCollectionPool.getInstance().get("ProductAlertsResponse");
        if(mProductAppResponse != null ){
            // This object carries the pooled metadata and the same pooled alert list, which the
            // loop below walks.
            ProductAlertsResponse updateProductResponse = new ProductAlertsResponse();
            updateProductResponse.setMetadata(mProductAppResponse.getMetadata());
            updateProductResponse.setProductAlerts(mProductAppResponse.getProductAlerts());
            if(mProductAppResponse.getProductAlerts() != null) {
                // Each pooled alert that equals none of the fetched alerts is appended, so the
                // pool keeps alerts missing from this run. For example, fetched [A, B] and pooled
                // [B, C] give [A, B, C].
                for (ProductAlert productAlert : updateProductResponse.getProductAlerts()) {
                    boolean isFound = true;
                    for (ProductAlert productAlert1 : productAlertsResponse.getProductAlerts()) {
                        if (!productAlert1.equals(productAlert)) {
                            isFound = false;
                        } else {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        productAlertsResponse.getProductAlerts().add(productAlert);
                    }
                }
            }
        }
        // Reached only when at least one page succeeded, so productAlertsResponse is non-null.
        ApplicationObjectsCollectionPool.getInstance().put("ProductAlertsResponse", productAlertsResponse);
        // The stored count is taken after the merge, so it includes the carried-over alerts.
        ApplicationObjectsCollectionPool.getInstance().put("numIPSAs", productAlertsResponse.getProductAlerts().size());
    }

    private void updateLocalCache(ProductAlertsResponse productAlertsResponse) {
        if (productAlertsResponse != null) {
            // The first page's body becomes the accumulator. Later pages append their alerts to
            // its list and replace its metadata.
            if (this.productAlertsResponse == null)
                this.productAlertsResponse = productAlertsResponse;
            else {
                this.productAlertsResponse.setMetadata(productAlertsResponse.getMetadata());
                this.productAlertsResponse.getProductAlerts().addAll(productAlertsResponse.getProductAlerts());
            }
        }
    }
}
