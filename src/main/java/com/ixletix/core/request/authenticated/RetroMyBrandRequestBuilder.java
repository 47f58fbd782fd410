/*
 * Declares endpoints for the brand list and the user's shopping profiles on the shared Retrofit
 * from build().
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.mybrands.model.AllShoppingProfileResponse;
import com.ixletix.core.mybrands.model.MyAllBrandsResponse;
import com.ixletix.core.mybrands.model.ShoppingProfileResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroMyBrandRequestBuilder extends RetroRequestBuilder {

    public MyBrandService getService() {
        return build().create(MyBrandService.class);
    }

    public interface MyBrandService {

        /**
         * Sends only a cat parameter, with no site; Retrofit leaves a null categoryId out of the
         * URL.
         */
        @GET("api/v2/brands")
        Call<MyAllBrandsResponse> getAllMyBrands(@Query("cat") String categoryId);

        @GET("api/v2/shoppingProfiles")
        Call<AllShoppingProfileResponse> getShoppingProfiles(@Query("site") String site, @QueryMap(encoded = true) Map<String, String> queryParameters);

        /**
         * Profiles are read with a GET and written with a POST to the same path; the body map is
         * sent as JSON.
         */
        @POST("api/v2/shoppingProfiles")
        Call<ShoppingProfileResponse> setShoppingProfileForCategoryID(@Query("site") String site, @Body HashMap<String, Object> body);
    }
}
