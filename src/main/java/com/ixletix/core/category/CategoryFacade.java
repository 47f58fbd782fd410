/*
 * Supplies the category list from ApplicationObjectsCollectionPool under the key
 * "CategoryListResponse" and fetches it from the locale's host only when that slot is empty. A
 * successful fetch goes through onValidResponse, which stores the list and publishes it. Later
 * fetchCategory calls then publish the cached copy without a request until clearCategory removes
 * it.
 */
package com.ixletix.core.category;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CallbackWrapper;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IResponseSubscribe;
import com.ixletix.core.ResponsePublisher;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.request.authenticated.RetroCategoryRequestBuilder;

/**
 * This facade will be used for all category related information
 * and convert into object
 */
public class CategoryFacade implements ICategoryFacade, IResponseSubscribe {

    private String TAG;
    private final ResponsePublisher responsePublisher;

    /**
     * @param responseObserver for registering responseFacade publishers
     */
    public CategoryFacade(ResponsePublisher responseObserver) {
        this.responsePublisher = responseObserver;

    }

    /**
     * Publishes the cached category list, fetching it if needed
     */
    @Override
    public void fetchCategory() {
        // A null from the pool, whether never filled or removed by clearCategory, starts the
        // network fetch; the cast expects only a CategoryListResponse under this key.
        CategoryListResponse categoryList = (CategoryListResponse) ApplicationObjectsCollectionPool.getInstance().get("CategoryListResponse");
        if (categoryList == null) {
            fetchCategories();
        } else {
            //return from cache
            responsePublisher.onCallResponse(categoryList, TAG);
        }
    }

    /**
     * Fetches the category list from the server
     */
    private void fetchCategories() {
        RetroCategoryRequestBuilder retroProductRequestBuilder = new RetroCategoryRequestBuilder();
        retroProductRequestBuilder.getService().getCategoryList
                (CoreUtils.locale.getHostName()).enqueue(new CallbackWrapper<CategoryListResponse>() {
            @Override
            public void onSuccessfulResponse(CategoryListResponse response) {
                // The list is published with this.TAG, while errors below keep the callback's own
                // tag.
                CategoryFacade.this.onValidResponse(response, CategoryFacade.this.TAG);
            }

            @Override
            public void onErrorResponse(Throwable error, String url, String TAG) {
                CategoryFacade.this.onError(error, url, TAG);
            }
        });
    }

    @Override
    public void onValidResponse(Object object, String TAG) {
        // Only a non-null CategoryListResponse is cached and published; anything else is ignored.
        if (object != null && object instanceof CategoryListResponse) {
            CategoryListResponse response = (CategoryListResponse) object;
            ApplicationObjectsCollectionPool.getInstance().put("CategoryListResponse", response);
            responsePublisher.onCallResponse(response, TAG);
        }
    }


    @Override
    public void onError(Throwable error, String url, String TAG) {
        responsePublisher.onErrorResponse(error, url, TAG);
    }

    @Override
    public void setTag(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public void clearCategory() {
        // Removing the entry makes the next fetchCategory go back to the server.
        ApplicationObjectsCollectionPool.getInstance().removeObject("CategoryListResponse");
    }
}
