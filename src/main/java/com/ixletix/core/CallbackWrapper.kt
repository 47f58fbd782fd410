/*
 * Turns Retrofit results into calls to two subclass methods, onSuccessfulResponse and
 * onErrorResponse, and logs each call through Tracking. A 2xx response with a body goes to the
 * success path. Any other response has its error body recorded as Crashlytics keys and is checked
 * for known conflict markers; otherwise RetrofitErrorHelper supplies a title and message.
 * Transport failures in onFailure are sorted by exception type into codes -1001, -1002 or -1003,
 * each with its own message key.
 */
package com.ixletix.core

import com.ixletix.core.util.RetrofitErrorHelper
import com.ixletix.core.util.Tracking
import java.io.IOException
import java.net.SocketTimeoutException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CallbackWrapper<T> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val responseObject = response.body()
        // A 2xx response whose body converts to null, such as a 204, takes the error branch and
        // reaches RetrofitErrorHelper with that status code.
        if (response.isSuccessful && responseObject != null) {
            // The duration is the gap between the send and receive timestamps on the raw response.
            // For example, sent at 1000 ms and received at 1350 ms logs 350.
            Tracking.logAPICallWithPath(call.request().url
                    .encodedPath, call.request().method,
                    (response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis).toInt(),
                    response.code(), true)
            onSuccessfulResponse(responseObject)
        } else {
            // Calling string() consumes the body, so it is read once here and the result reused.
            // With no error body, errorObject is null and the key below stores the text null.
            val errorObject: String? = response.errorBody()?.string()
            CoreUtils.crashlyticsInstance?.setCustomKey("apiEndpoint", call.request().url.toString())
            CoreUtils.crashlyticsInstance?.setCustomKey("errorString", errorObject.toString())
            try {
                // All three conflict markers are reported as EmailAlreadyUsed. This test comes
                // before the IxleTixUserEmail check, so a body containing both markers maps to
                // EmailAlreadyUsed.
                if ((errorObject != null && errorObject.contains("EmailAlreadyUsed"))
                        || (errorObject != null && errorObject.contains("CollectiveEmailAlreadyUsed"))
                        || (errorObject != null && errorObject.contains("CollectivePartnerConflict"))) {
                    onErrorResponse(null, null, "EmailAlreadyUsed")
                    return
                }
                if (errorObject != null && errorObject.contains("IxleTixUserEmail")) {
                    onErrorResponse(null, null, "IxleTixUserEmail")
                    return
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val (first, second) = RetrofitErrorHelper.getErrorMessage(response.code(), errorObject,
                    call.request().url.encodedPath,
                    call.request().method,
                    (response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis).toInt())
            // When the helper returns no message, the fixed fallback text is used instead. A null
            // title is passed through unchanged.
            onErrorResponse(null, first, second ?: "An error occurred. Please try again later.")

        }
    }

    abstract fun onSuccessfulResponse(response: T)

    abstract fun onErrorResponse(t: Throwable?, title: String?, message: String)

    /**
     * Timeouts are tested before IOException because both timeout types are IOException
     * subclasses; reversing the order would report them as -1002. No response exists at this
     * point, so the duration is logged as 0.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        if (t is SocketTimeoutException || t is ConnectTimeoutException) {
            val jsonObject = JSONObject()
            jsonObject.put("errorCode", "-1001")
            jsonObject.put("errorMessage", t.message)
            Tracking.logAPICallWithPath(call.request().url
                    .encodedPath, call.request().method, 0, -1001, false, jsonObject)
            onErrorResponse(t, null, "ServerTimeoutException")
        } else if (t is IOException) {
            val jsonObject = JSONObject()
            jsonObject.put("errorCode", "-1002")
            jsonObject.put("errorMessage", t.message)
            Tracking.logAPICallWithPath(call.request().url
                    .encodedPath, call.request().method, 0, -1002, false, jsonObject)
            onErrorResponse(t, null, "ServerIOException")
        } else {
            val jsonObject = JSONObject()
            jsonObject.put("errorCode", "-1003")
            jsonObject.put("errorMessage", t.message)
            Tracking.logAPICallWithPath(call.request().url
                    .encodedPath, call.request().method, 0, -1003, false, jsonObject)
            onErrorResponse(t, null, "Unknown Error "+t.message)

        }
    }
}
