/*
 * Downloads the user's subscriptions for the current locale host and stores them as JSON in shared
 * preferences under "App_Tracking" / "user_subscriptions". Any failure, including a missing body,
 * leaves the stored value unchanged.
 */
package com.ixletix.core.sync.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixletix.core.CoreUtils
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.Subscription
import com.ixletix.core.notifications.model.SubscriptionResponse
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder
import com.ixletix.core.sync.GenericSync
import com.ixletix.core.util.CustomArrayList
import com.ixletix.core.util.SharedPreferenceHelper

import java.io.IOException

import retrofit2.Response

/**
 * Synces subscriptions with the server
 */
class SubscriptionsSync(retroSyncRequestBuilder: RetroSyncRequestBuilder, userResponse: UserResponse) : GenericSync(userResponse, retroSyncRequestBuilder) {

    override fun doSync() {
        val api = retroSyncRequestBuilder.getService().getUserSubscriptions(CoreUtils.locale.hostName)
        var apiAsync: Response<SubscriptionResponse>? = null
        try {
            apiAsync = api.execute()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (apiAsync != null && apiAsync.isSuccessful && apiAsync.body() != null) {
            val subscriptionResponse = apiAsync.body()
            // The TypeToken keeps the generic element type, so Gson serializes the CustomArrayList
            // with its Subscription type.
            val type = object : TypeToken<CustomArrayList<Subscription>>() {}.getType()
            SharedPreferenceHelper.put("App_Tracking", "user_subscriptions", Gson().toJson(subscriptionResponse!!.subscriptions, type))
        }
    }
}
