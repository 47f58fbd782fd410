/*
 * Declares the category list endpoint on the shared Retrofit from build().
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RetroCategoryRequestBuilder extends RetroRequestBuilder {

    public CategoryService getService() {
        return build().create(CategoryService.class);
    }

    public interface CategoryService {

        /**
         * view=ios is fixed in the path, so only site varies between calls.
         */
        @GET("api/v2/categories?view=ios")
        Call<CategoryListResponse> getCategoryList(@Query("site") String site);
    }
}
