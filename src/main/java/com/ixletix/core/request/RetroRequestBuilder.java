package com.ixletix.core.request;

import com.ixletix.core.CoreUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the API request builders: one Retrofit per base URL, signing requests through
 * AuthInterceptor.
 */
public class RetroRequestBuilder {

    /**
     * The one setting that points the app at its servers: null keeps the code's own hosts (the
     * API host of CoreUtils.locale, the config and tracking hosts); a run or test sets it, or the
     * system property ixletix.server, to a base URL such as http://127.0.0.1:8080/.
     */
    public static String serverUrl = System.getProperty("ixletix.server");

    /** The app's partner id, sent as pid with every call. */
    public static final String CLIENT_ID = "android_app_v1";

    private static Retrofit restAdapter;

    protected Retrofit build() {
        String baseUrl = serverUrl != null ? serverUrl : "https://" + CoreUtils.locale.getHostName() + "/";
        if (restAdapter == null || !restAdapter.baseUrl().toString().equals(baseUrl)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(CoreUtils.LOGLEVEL);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor(CLIENT_ID, false))
                    .addInterceptor(logging)
                    .build();
            restAdapter = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return restAdapter;
    }
}
