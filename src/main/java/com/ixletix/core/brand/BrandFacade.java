/*
 * Loads brand data and hands each result to a shared ResponsePublisher, tagged with the value last
 * passed to setTag. Brand histograms for a category are fetched from the locale's host and cached
 * in ApplicationObjectsCollectionPool under "BRANDRESPONSE" plus the category id read back from
 * the response. Later calls with the same non-empty id are then served from that pool. Suggested
 * brands are fetched the same way but never cached, while top brands and trending searches are
 * parsed with Gson from JSON strings the caller supplies. Network callbacks pass through
 * onValidResponse and onError, so caching and publishing happen in one place.
 */
package com.ixletix.core.brand;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.SuggestedBrandsResponse;
import com.ixletix.core.model.TrendingBrands;
import com.ixletix.core.model.TrendingSearches;
import com.ixletix.core.request.authenticated.RetroBrandRequestBuilder;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.ParamHelper;
import com.ixletix.core.util.QueryPath;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This facade will be used for all brand related information.
 * <p>
 * Brand responses are cached per category.
 */
public class BrandFacade implements IBrandFacade, IResponseSubscribe {

    /**
     * Tag attached to each successful publish; it is null until setTag is called, so a publish
     * before then carries null.
     */
    private String TAG;
    private final ResponsePublisher responsePublisher;

    public BrandFacade(ResponsePublisher responseObserver) {
        this.responsePublisher = responseObserver;
    }

    /**
     * Publishes a cached histogram for a non-empty id and returns without a request; otherwise
     * asks the server and leaves caching to onValidResponse.
     */
    @Override
    public void getBrands(String categoryID) {
        ArrayList<KeyValuePair> queryPathList = new ArrayList<>();
        // An empty or null id skips the cache and sends no "cat" parameter.
        if (!TextUtils.isEmpty(categoryID)) {
            ProductHistogramResponse response = getCachedResponse(categoryID);
            if (response != null) {
                // Cache hits are published directly, bypassing onValidResponse, so nothing is
                // cached again.
                responsePublisher.onCallResponse(response, this.TAG);
                return;
            } else {
                queryPathList.add(new KeyValuePair("cat", categoryID));
            }
        }

        RetroBrandRequestBuilder retroBrandRequestBuilder = new RetroBrandRequestBuilder();

        // The category pair, if any, becomes the map, then product parameters are added and the
        // abbreviated histogram is turned off; for id "42" the map holds cat=42 plus those
        // entries.
        HashMap<String, String> paramsMap = QueryPath.getPathMap(queryPathList);
        ParamHelper.addProductRelatedParams(paramsMap);
        paramsMap.put("abbreviatedCategoryHistogram", "false");

        retroBrandRequestBuilder.getService().getBrands(CoreUtils.locale.getHostName(), paramsMap)
                .enqueue(new CallbackWrapper<ProductHistogramResponse>() {
            @Override
            public void onSuccessfulResponse(ProductHistogramResponse response) {
                // Success goes through onValidResponse, which caches under the id found in the
                // response metadata, not under categoryID.
                BrandFacade.this.onValidResponse(response, BrandFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                // Errors keep the tag the callback supplies rather than this.TAG.
                BrandFacade.this.onError(error, url, TAG);
            }
        });
    }


    /**
     * No cache is read or written here, and categoryID is sent as "cat" even when empty or null.
     */
    @Override
    public void getSuggestedBrands(String categoryID) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cat", categoryID);
        ParamHelper.addProductRelatedParams(paramsMap);
        RetroBrandRequestBuilder retroBrandRequestBuilder = new RetroBrandRequestBuilder();

        retroBrandRequestBuilder.getService()
                .getSuggestedBrands(CoreUtils.locale.getHostName(), paramsMap)
                .enqueue(new CallbackWrapper<SuggestedBrandsResponse>() {
            @Override
            public void onSuccessfulResponse(SuggestedBrandsResponse response) {
                BrandFacade.this.onValidResponse(response, BrandFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                BrandFacade.this.onError(error, url, TAG);
            }
        });
    }

    /**
     * Method to fetch top brands from json string provided by json file
     *
     * @param topBrandsJsonString
     */
    @Override
    public void fetchTopBrandsList(String topBrandsJsonString) {
        // A null string publishes nothing; otherwise the parsed object is published with this.TAG.
        if (topBrandsJsonString != null) {
            TrendingBrands trendingBrands = new GsonBuilder().create().fromJson(topBrandsJsonString, TrendingBrands.class);
            responsePublisher.onCallResponse(trendingBrands, TAG);
        }
    }

    /**
     * Method to fetch Trending search list from json string provided by json file
     *
     * @param trendingSearchesJsonString
     */
    @Override
    public void fetchTrendingSearchesList(String trendingSearchesJsonString) {
        if (trendingSearchesJsonString != null) {
            TrendingSearches trendingSearches =
                    new GsonBuilder().create().fromJson(trendingSearchesJsonString, TrendingSearches.class);
            responsePublisher.onCallResponse(trendingSearches, TAG);
        }
    }


    /**
     * Method to get the brand data cached for a category
     */
    private ProductHistogramResponse getCachedResponse(String categoryID) {
        Log.d("BrandFacade", "Get brands for " + categoryID);
        // Keys join the fixed prefix and the id, so id "42" gives "BRANDRESPONSE42"; getBrands
        // treats a null result as a miss.
        Object obj = ApplicationObjectsCollectionPool.getInstance().get("BRANDRESPONSE" + categoryID);
        return (ProductHistogramResponse) obj;
    }

    /**
     * Method to cache the brand response for a category
     */
    private void cacheBrandResponse(ProductHistogramResponse productHistogramResponse, String categoryID) {
        ApplicationObjectsCollectionPool.getInstance().put("BRANDRESPONSE" + categoryID, productHistogramResponse);
    }

    /**
     * Histograms are cached and published, suggested brands only published, and a null or any
     * other object is dropped without a publish.
     */
    @Override
    public void onValidResponse(Object object, String TAG) {
        if (object != null && object instanceof ProductHistogramResponse) {
            ProductHistogramResponse productHistogramResponse = (ProductHistogramResponse) object;
            // If reading the id from the metadata throws, categoryID stays "" and the response is
            // cached under the bare prefix "BRANDRESPONSE".
            String categoryID = "";
            try {
                categoryID = productHistogramResponse.getMetadata().getCategory().getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // caching the brand list for future req with same catID
            cacheBrandResponse(productHistogramResponse, categoryID);
            responsePublisher.onCallResponse(productHistogramResponse, TAG);
        } else if (object != null && object instanceof SuggestedBrandsResponse) {
            SuggestedBrandsResponse response = (SuggestedBrandsResponse) object;
            responsePublisher.onCallResponse(response, TAG);
        }
    }


    @Override
    public void onError(Throwable error, String url, String TAG) {
        responsePublisher.onErrorResponse(error, url, TAG);
    }


    /**
     * Method to clear the brand response cached for the empty category id
     */
    public void resetBrandResponse() {
        // Writes null under the empty-id key, the slot onValidResponse fills when a response
        // carries no readable category id.
        cacheBrandResponse(null, "");
    }

    @Override
    public void setTag(String TAG) {
        this.TAG = TAG;
    }
}
