/*
 * Supplies a Retrofit service that fetches a locale-specific AppConfig JSON file. The first build
 * creates one Retrofit instance, stored in the companion, and every later call and every instance
 * reuses it. The base URL is RetroRequestBuilder.serverUrl if that is set when the instance is
 * first built, otherwise the production constant. Later changes to serverUrl have no effect.
 */
package com.ixletix.core.request.authenticated

import com.ixletix.core.CoreUtils
import com.ixletix.core.model.AppConfig
import com.ixletix.core.request.RetroRequestBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

class RetroAppConfigRequestBuilder {

    interface RetroAppConfigService {
        /**
         * The locale is placed in the file name, so "en" requests appConfig.en.json relative to
         * the base URL.
         */
        @GET("appConfig.{locale}.json")
        fun getAppConfig(@Path("locale") locale: String): Call<AppConfig>
    }

    fun getService(): RetroAppConfigService {
        return build().create(RetroAppConfigService::class.java)
    }

    protected fun build(): Retrofit {
        if (restAdapter == null) {
            var builder = OkHttpClient.Builder()
            val logging = HttpLoggingInterceptor()
            // This client has only the logging interceptor, so config requests carry no pid and no
            // auth headers.
            logging.level = CoreUtils.LOGLEVEL
            builder.addInterceptor(logging)

            restAdapter = Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(RetroRequestBuilder.serverUrl ?: S3URL_PROD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
        }

        return restAdapter!!
    }

    companion object {
        private val S3URL_DEV = "https://mobile-config-dev.example/android/v1/"
        private val S3URL_PROD = "https://mobile-config.example/android/v1/"
        private var restAdapter: Retrofit? = null
    }
}
