/*
 * Creates a Retrofit proxy for product autocomplete, using whatever the inherited build() returns
 * as its base URL and client.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.request.RetroRequestBuilder;
import com.ixletix.core.suggestion.model.SuggestionResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class RetroSuggestionRequestBuilder extends RetroRequestBuilder {

    public SuggestionService getService(){

        return build().create(SuggestionService.class);
    }

    public interface SuggestionService {

        /**
         * The map is not marked as encoded, unlike those in the other builders, so Retrofit
         * URL-encodes its keys and values and callers should pass them raw.
         */
        @GET("api/v2/products/autoComplete")
        Call<SuggestionResponse> getSuggestion(@Query("site") String country,
                                               @QueryMap Map<String,String> suggestion);

    }
}
