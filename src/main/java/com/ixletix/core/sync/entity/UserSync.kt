/*
 * Reloads the persisted user from the server, saves it, and reconciles the server's preferred
 * category with the one in shared preferences. A 401 whose error name marks the account as invalid
 * aborts every sync through the sync manager. IOExceptions and unparsable error bodies are only
 * printed.
 */
package com.ixletix.core.sync.entity

import com.ixletix.core.IOCContainer
import com.ixletix.core.application.ApplicationFacade
import com.ixletix.core.application.ApplicationPersistence
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.User
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder
import com.ixletix.core.setting.ISettingFacade
import com.ixletix.core.sync.GenericSync
import com.ixletix.core.sync.ISyncFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/**
 * Synces user object with the server
 */
class UserSync(retroSyncRequestBuilder: RetroSyncRequestBuilder, userResponse: UserResponse) : GenericSync(userResponse, retroSyncRequestBuilder) {

    override fun doSync() {
        val applicationFacade = ApplicationFacade(ApplicationPersistence())
        // The id comes from the user already persisted through ApplicationFacade.
        val api = retroSyncRequestBuilder.getService().getUser(applicationFacade.getUserResponse().user.id.toString())
        var apiAsync: Response<User>?  =  null
        try {
           apiAsync = api.execute()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if(apiAsync != null) {
            if (apiAsync.isSuccessful) {
                val newUser = apiAsync.body()
                if (newUser != null) {
                    val userResponse = applicationFacade.getUserResponse()
                    userResponse.user = newUser
                    applicationFacade.updateUserResponse(userResponse)

                    val oldCategoryId = SharedPreferenceHelper.get<String>("Shopping_Profile", "sp_category_id", null)

                    // When the server has a category that differs from the local one, the server
                    // wins: it is logged and stored. For example, local "12" and server "15" log
                    // prevCat "12" and newCat "15". When the server has none but the device does,
                    // the local value is pushed back through the setting service.
                    if (newUser.preferredCategoryId != null && newUser.preferredCategoryId != oldCategoryId) {
                        // Read again with the "none" default so that the event shows "none" when
                        // no local category existed.
                        val sharedPrevCatId = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "none") ?: "none"
                        val newCatId = newUser.preferredCategoryId ?: ""
                        Tracking.logUserEvent(
                        "Metric", hashMapOf(
                        "type" to "preferredCatSync",
                        "prevCat" to sharedPrevCatId,
                        "newCat" to newCatId))

                        SharedPreferenceHelper.put("Shopping_Profile", "sp_category_id", newUser.preferredCategoryId)
                    } else if (newUser.preferredCategoryId == null && oldCategoryId != null) {
                        (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SETTING_SERVICE, "UserSync") as ISettingFacade).updateUserProfile(oldCategoryId)
                    }

                }
            } else {
                // Only 401 responses are examined. Other error codes are ignored.
                if(apiAsync.code() == 401) {
                    val invalidAccountErrorNames = arrayOf("InvalidToken", "InvalidUser", "UnknownUser", "ExpiredToken")
                    try {
                        // A missing body becomes "", which JSONObject rejects with a
                        // JSONException, so neither tracking nor abort happens.
                        val error = if (apiAsync!!.errorBody() == null) "" else apiAsync.errorBody()!!.string()
                        val errorJson = JSONObject(error)
                        val errorName = errorJson.optString("errorName")
                        // The duration is the gap between the raw response's sent and received
                        // timestamps, in milliseconds.
                        Tracking.logAPICallWithPath(api.request().url.encodedPath,
                                api.request().method, (apiAsync.raw().receivedResponseAtMillis - apiAsync.raw().sentRequestAtMillis).toInt(), apiAsync.code(), false, errorJson)
                        // optString returns "" for a missing key, so the emptiness check skips
                        // bodies without an errorName.
                        if (errorName.isNotEmpty() && invalidAccountErrorNames.contains(errorName)) {
                            try {
                                (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SYNC_MANAGER, "UserSync") as ISyncFacade).abortAll()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }
}
