/*
 * Builds product filter requests from a ProductQuery and sends them asynchronously to the filter
 * service for the current locale's host. Each request turns the query into key-value pairs with
 * QueryPath, adds the shared product parameters through ParamHelper, and enqueues a Retrofit call.
 * Successes go through onValidResponse and failures through onError, and both end at the
 * ResponsePublisher given to the constructor. The tag attached to a result is read from the TAG
 * field when the callback fires, not when the request starts, so setTag should be called before
 * each request.
 */
package com.ixletix.core.filter;

import android.text.TextUtils;

import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.filter.model.CategoryHistogram;
import com.ixletix.core.filter.model.ProductCountMetadata;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.request.authenticated.RetroFilterRequestBuilder;
import com.ixletix.core.util.CallbackWrapperWithValue;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.ParamHelper;
import com.ixletix.core.util.QueryPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;

public class FilterFacade implements IFilterFacade, IResponseSubscribe {
    /**
     * Set only through setTag. Every callback of this facade reads it at delivery time.
     */
    private String TAG;

    private final RetroFilterRequestBuilder.FilterService filterService;
    private final ResponsePublisher responsePublisher;

    /**
     * The filter service is created once here and reused by all requests. Results go to the
     * publisher that was passed in.
     */
    public FilterFacade(ResponsePublisher responseObserver) {
        RetroFilterRequestBuilder retro = new RetroFilterRequestBuilder();
        filterService = retro.getService();
        responsePublisher = responseObserver;
    }

    @Override
    public void getProductsHistogram(ProductQuery productQuery, FilterName filterName) {
        ArrayList<KeyValuePair> params = histogramParameters(productQuery, filterName);
        // An unpruned category histogram is asked for here as well, together with
        // abbreviatedCategoryHistogram=false further down, the same flags that
        // getCategoriesHistogram uses.
        params.add(new KeyValuePair("pruneCategoryHistogram", "false"));

        // Pairs become a map from here on, so later puts replace any earlier entry with the same
        // key.
        HashMap<String, String> map = QueryPath.getPathMap(params);
        ParamHelper.addProductRelatedParams(map);
        map.put("abbreviatedCategoryHistogram", "false");
        // The host comes from the current locale, so CoreUtils.locale must be set before any
        // request.
        Call<ProductHistogramResponse> call = filterService.getProductsHistogram(CoreUtils.locale.getHostName(), map);
        call.enqueue(new CallbackWrapper<ProductHistogramResponse>() {
            @Override
            public void onSuccessfulResponse(ProductHistogramResponse response) {
                onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
                onError(throwable, errorCode, errorMessage);
            }
        });
    }

    /**
     * The query's parameters without the filter's own options, so a histogram is not narrowed by
     * what it counts, and the filter's names under "filters".
     */
    public static ArrayList<KeyValuePair> histogramParameters(ProductQuery productQuery, FilterName filterName) {
        // Starts from the full query, and the loop below removes the filter's own selections from
        // it.
        ArrayList<KeyValuePair> params = QueryPath.extractParameters(productQuery);
        //remove filter type and filter options from the params and apply it to the query meant for products histogram
        Iterator<KeyValuePair> iterator = params.iterator();
        String filterRegex = filterName.getFilterOptions();
        while (iterator.hasNext()) {
            KeyValuePair map = iterator.next();
            // String.matches needs the whole value to match. With BRAND's regex, "b12" is removed,
            // while "b12x" and "c5" are kept. Only the value is tested, never the key.
            if (map.getValue().matches(filterRegex)) {
                iterator.remove();
            }
        }
        // The filter names go in as one comma-separated value, for example "Brand,TopBrand" for
        // BRAND.
        params.add(new KeyValuePair("filters", filterName.getFilterName()));
        return params;
    }

    @Override
    public void getProductCount(ProductQuery productQuery) {
        // The whole query is sent unchanged. The count result is published through onValidResponse
        // like any other response.
        ArrayList<KeyValuePair> param = QueryPath.extractParameters(productQuery);
        HashMap<String, String> map = QueryPath.getPathMap(param);
        ParamHelper.addProductRelatedParams(map);
        Call<ProductCountMetadata> call = filterService.getProductCount(CoreUtils.locale.getHostName(), map);
        call.enqueue(new CallbackWrapper<ProductCountMetadata>() {
            @Override
            public void onSuccessfulResponse(ProductCountMetadata response) {
                onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
                onError(throwable, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getCategoriesHistogram(ProductQuery productQuery) {
        // Parameters are taken from the query before its return id is cleared below.
        ArrayList<KeyValuePair> param = QueryPath.extractParameters(productQuery);
        String returnValue = "";
        // The return id is moved out of the caller's ProductQuery, which is left with a null id,
        // and is carried by the callback instead.
        if (productQuery.getReturnId() != null) {
            returnValue = productQuery.getReturnId();
            productQuery.setReturnId(null);
        }

        //get the categories histogram
        param.add(new KeyValuePair("filters", "Category"));
        param.add(new KeyValuePair("pruneCategoryHistogram", "false"));

        HashMap<String, String> map = QueryPath.getPathMap(param);
        ParamHelper.addProductRelatedParams(map);
        map.put("abbreviatedCategoryHistogram", "false");
        Call<CategoryHistogram> call = filterService.getCategoryHistogram(CoreUtils.locale.getHostName(), map);
        // The callback's value holds the saved return id, or "" when the query had none.
        call.enqueue(new CallbackWrapperWithValue<CategoryHistogram>(returnValue) {
            @Override
            public void onSuccessfulResponse(CategoryHistogram response) {
                // An empty id is never written, so a histogram only gets a returnId when the query
                // carried one.
                if(!TextUtils.isEmpty(value) && response != null) {
                    response.setReturnId(value);
                }
                onValidResponse(response, TAG);
            }

            @Override
            public void onErrorResponse(Throwable throwable, String errorCode, String errorMessage) {
                onError(throwable, errorCode, errorMessage);
            }
        });

    }

    @Override
    public void onValidResponse(Object response, String TAG) {
        // A category histogram is only published when its category list is non-null. Otherwise
        // nothing is published, including no error. Null responses of any type are also dropped
        // without notice.
        if (response != null && response instanceof CategoryHistogram) {
            CategoryHistogram categoryHistogram = (CategoryHistogram) response;
            if (categoryHistogram.getCategories() != null)
                responsePublisher.onCallResponse(categoryHistogram, TAG);
        } else if (response != null) {
            responsePublisher.onCallResponse(response, TAG);
        }
    }

    @Override
    public void onError(Throwable throwable, String errorCode, String errorMessage) {

        // Errors are passed on without a tag, unlike successful responses.
        responsePublisher.onErrorResponse(throwable, errorCode, errorMessage);
    }

    @Override
    public void setTag(String TAG) {
        // Replaces the tag for every callback still pending on this facade.
        this.TAG = TAG;
    }
}
