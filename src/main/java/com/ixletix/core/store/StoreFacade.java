/*
 * Loads store listings for a category, publishing a pooled response when one exists for that
 * category and otherwise requesting it over Retrofit. Successful network responses pass through
 * onValidResponse, which pools them under the category id found in the response itself and then
 * publishes them. Errors go straight to the ResponsePublisher. Every pool entry shares one key
 * prefix, and resetBrandResponse removes entries by that prefix.
 */
package com.ixletix.core.store;

import android.text.TextUtils;
import android.util.Log;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.request.authenticated.RetroStoreRequestBuilder;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.ParamHelper;
import com.ixletix.core.util.QueryPath;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class StoreFacade implements IStoreFacade, IResponseSubscribe {

    private String TAG;
    private final ResponsePublisher responsePublisher;

    public StoreFacade(ResponsePublisher responseObserver) {
        this.responsePublisher = responseObserver;
    }

    @Override
    public void getStores(String categoryID) {
        ArrayList<KeyValuePair> initialParamList = new ArrayList<>();
        // An empty or null category skips the cache lookup and sends no cat parameter, so the
        // unfiltered listing is always fetched from the network.
        if(!TextUtils.isEmpty(categoryID)) {
            ProductHistogramResponse productHistogramResponse = getCachedResponse(categoryID);
            if(productHistogramResponse!=null){
                responsePublisher.onCallResponse(productHistogramResponse,TAG);
                return;
            }
            initialParamList.add(new KeyValuePair("cat", categoryID));
        }

        RetroStoreRequestBuilder requestBuilder = new RetroStoreRequestBuilder();
        // Product-related parameters are added after the category pair, into the same map passed
        // to getStore.
        HashMap<String, String> initialParams = QueryPath.getPathMap(initialParamList);
        ParamHelper.addProductRelatedParams(initialParams);
        Call<ProductHistogramResponse> retroCall = requestBuilder.getService().getStore(CoreUtils.locale.getHostName(),initialParams);

        retroCall.enqueue(new CallbackWrapper<ProductHistogramResponse>() {
            @Override
            public void onSuccessfulResponse(ProductHistogramResponse response) {
                onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String errorMessage, String errorName) {
                onError(error, errorMessage, errorName);
            }
        });
    }

    private ProductHistogramResponse getCachedResponse(String categoryID){
        Log.d("StoreFacade","Get stores for "+categoryID);
        // Example: categoryID "42" reads the pool entry under "STORERESPONSE42".
        return (ProductHistogramResponse) ApplicationObjectsCollectionPool.getInstance().get("STORERESPONSE"+categoryID);
    }

    private void cacheBrandResponse(ProductHistogramResponse productHistogramResponse, String categoryID){
        ApplicationObjectsCollectionPool.getInstance()
                .put("STORERESPONSE"+categoryID, productHistogramResponse);
    }

    @Override
    public void onValidResponse(Object response, String TAG) {
        // A null response, or one of another type, is neither cached nor published, so subscribers
        // hear nothing for it.
        if(response!=null && response instanceof ProductHistogramResponse){
            ProductHistogramResponse productHistogramResponse = (ProductHistogramResponse) response;
            String categoryID="";
            try {
                // The cache key comes from the response metadata, not the requested id. If
                // anything in this chain throws, the id stays empty and the response is pooled
                // under the bare prefix, which getStores never reads.
                categoryID = productHistogramResponse.getMetadata().getCategory().getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cacheBrandResponse(productHistogramResponse,categoryID);
            // Unlike the cache-hit path, this publishes with the TAG argument, which the network
            // callback fills from the field.
            responsePublisher.onCallResponse(response, TAG);
        }
    }

    @Override
    public void onError(Throwable error, String errorMessage, String errorName) {
        responsePublisher.onErrorResponse(error, errorMessage, errorName);
    }

    public void resetBrandResponse (){
        // Clears the entry stored under the bare prefix key and every per-category entry.
        ApplicationObjectsCollectionPool.getInstance().getKeySet().removeIf(key -> key.startsWith("STORERESPONSE"));
    }

    @Override
    public void setTag(String tag) {
        this.TAG = tag;
    }
}
