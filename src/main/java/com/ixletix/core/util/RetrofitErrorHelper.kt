/*
 * Turns failed network calls into user-facing text. Thrown exceptions map to string resources or
 * their own message, while HTTP error responses go through getErrorMessage, which returns a pair
 * of an error name for the caller and the message to show. Every HTTP path except an unparsable
 * 4xx body reports the call to Tracking.logAPICallWithPath as unsuccessful before returning.
 */
package com.ixletix.core.util

import android.content.Context
import com.ixletix.R
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RetrofitErrorHelper {
    companion object {
        /** User-facing text for a failed call; null when there is no error to show. */
        @JvmStatic
        fun getMessage(error: Throwable?, context: Context): String? = when (error) {
            null -> null
            is SocketTimeoutException -> context.getString(R.string.timeout_error)
            is IOException -> context.getString(R.string.network_error)
            else -> error.message
        }

        fun getErrorMessage(responseCode: Int, errorJsonString: String?, path: String, method: String, executionTime: Int): Pair<String?, String> {
            if (responseCode in 400..499) {
                var errorName: String?
                var errorMessage: String
                var originalErrorMessage: String? = null
                val errorJson: JSONObject
                try {
                    // A null body becomes an empty string, which JSONObject rejects, so the method
                    // returns "Server Error" without tracking the call.
                    errorJson = JSONObject(errorJsonString ?: "")
                } catch (e: JSONException) {
                    return Pair(null, "Server Error")
                }
                // optString yields an empty string for missing keys, so errorName is non-null here
                // and the !! below cannot throw.
                errorName = errorJson.optString("errorName")
                val errorId = errorJson.optString("errorId")
                errorMessage = errorJson.optString("errorMessage")
                // Keeps the longer text; e.g. an empty message with name "InvalidToken" shows
                // "InvalidToken".
                if (errorMessage.length < errorName!!.length) {
                    errorMessage = errorName
                }
                // Only the first detailed error is read, and each of its fields replaces the
                // top-level one only when not blank.
                val detailedErrors = errorJson.opt("detailedErrors") as? JSONArray
                if (detailedErrors != null && detailedErrors.length() > 0) {
                    val detailedError = detailedErrors.get(0) as? JSONObject
                    if (detailedError != null) {
                        val innerErrorName = detailedError.optString("errorName")
                        if (!innerErrorName.isBlank()) {
                            errorName = detailedError.optString("errorName")
                        }
                        val detailedErrorMessage = detailedError.optString("errorMessage")
                        if (!detailedErrorMessage.isBlank()) {
                            errorMessage = detailedError.optString("errorMessage")
                            // originalErrorMessage is set only when a detailed message replaced a
                            // non-blank top-level message.
                            if (!errorJson.optString("errorMessage").isBlank()) {
                                originalErrorMessage = errorJson.optString("errorMessage")
                            }
                        }
                    }
                }
                errorMessage = errorMessage.capitalize(Locale.ROOT)
                // Writing the capitalized message back makes the tracked JSON match the shown
                // text; the reference ID is appended after tracking and so is not logged.
                errorJson.put("errorMessage", errorMessage)
                Tracking.logAPICallWithPath(path, method, executionTime, responseCode, false, errorJson)
                // Only authentication error names are passed on; otherwise the top-level message replaced by a detailed one
                if (errorName !in arrayOf("InvalidToken", "InvalidUser", "UnknownUser", "ExpiredToken")) {
                    errorName = originalErrorMessage
                }
                if (!errorId.isBlank()) {
                    errorMessage += "\n\nReference ID: $errorId"
                }
                return Pair(errorName, errorMessage)
            } else if (responseCode in 500..599) {
                // For 5xx the body is ignored and the message is built from the code, e.g. Server
                // Error 503.
                val errorJson = JSONObject()
                errorJson.put("errorCode", responseCode)
                errorJson.put("errorMessage", "Server Error ${responseCode} ")
                Tracking.logAPICallWithPath(path, method, executionTime, responseCode, false, errorJson)
                return Pair(null,"Server Error ${responseCode} ")
            } else {
                // Any other code, such as 302 or 200, gets a fixed message and is logged with only
                // its code.
                val errorJson = JSONObject()
                errorJson.put("errorCode", responseCode)
                Tracking.logAPICallWithPath(path, method, executionTime, responseCode, false, errorJson)
                return Pair(null,"Fatal Error unexpected response")
            }
        }
    }
}
