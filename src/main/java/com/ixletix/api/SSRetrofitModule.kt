/*
 * Dagger module that provides one shared Retrofit built by the inherited build(), then passes it
 * to retrofit.create to provide the singleton SSApiService.
 */
package com.ixletix.api

import com.ixletix.core.request.RetroRequestBuilder
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
class SSRetrofitModule : RetroRequestBuilder() {

    @Provides
    @Singleton
    fun getRetrofitService(): Retrofit {
        return build()
    }

    @Provides
    @Singleton
    fun getSSApiService(retrofit: Retrofit): SSApiService {
        return retrofit.create(SSApiService::class.java)
    }
}
