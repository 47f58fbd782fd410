/*
 * Dagger module that hands the Context given to its constructor to the object graph.
 */
package com.ixletix.di

import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class ContextModule(private val appContext: Context) {

    @Provides
    fun appContext() = appContext
}
