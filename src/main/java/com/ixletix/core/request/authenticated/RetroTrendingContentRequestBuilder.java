/*
 * Fetches the trending-content JSON file from a configuration host rather than the main API, and
 * builds its own Retrofit instance instead of extending RetroRequestBuilder. The static adapter is
 * created lazily on the first build() call and reused by every instance after that. It uses a
 * logging interceptor and Gson conversion, and its base URL is the shared serverUrl when one is
 * set.
 */
package com.ixletix.core.request.authenticated;

import com.ixletix.core.CoreUtils;
import com.ixletix.core.model.TrendingContentResponse;
import com.ixletix.core.request.RetroRequestBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class RetroTrendingContentRequestBuilder {

    /**
     * This is static, so all builders share one adapter and its base URL is fixed at the first
     * call to build().
     */
    private static Retrofit restAdapter;

    private static final String S3URL_DEV =  "https://config-dev.example/app/config/development/android/v1/";

    private static final String S3URL_PROD =  "https://config.example/app/config/production/android/v1/";

    public RetroTrendingContentService getService(){

        return build().create(RetroTrendingContentService.class);
    }

    public interface RetroTrendingContentService {

        @GET("trendingContent.json")
        Call<TrendingContentResponse> getTrendingContent();
    }


    /**
     * The adapter is created once and then returned for good, so later changes to
     * RetroRequestBuilder.serverUrl or CoreUtils.LOGLEVEL do not affect it.
     */
    protected Retrofit build() {
        if (restAdapter == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(CoreUtils.LOGLEVEL);
            builder.addInterceptor(interceptor);

            // When RetroRequestBuilder.serverUrl is non-null, that value is used as the base URL,
            // so trendingContent.json is fetched from it; otherwise the production configuration
            // URL is used.
            restAdapter = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(RetroRequestBuilder.serverUrl != null ? RetroRequestBuilder.serverUrl : S3URL_PROD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return restAdapter;
    }
}
