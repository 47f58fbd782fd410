/*
 * Stores the server's cookie consent categories as boolean flags in the default shared
 * preferences, but only for the UK and UKEURO locations. doSync reads the stored location, makes a
 * blocking request on the calling thread, and then rewrites the flags from the returned type list.
 * A failed request or an empty list leaves the preferences exactly as they were.
 */
package com.ixletix.core.sync.entity

import androidx.preference.PreferenceManager
import com.ixletix.core.CoreUtils
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.CookieResponse
import com.ixletix.core.request.authenticated.RetroSyncRequestBuilder
import com.ixletix.core.sync.GenericSync
import com.ixletix.core.util.SharedPreferenceHelper
import java.io.IOException
import retrofit2.Response

class CookieSync(
    retroSyncRequestBuilder: RetroSyncRequestBuilder,
    userResponse: UserResponse
) : GenericSync(userResponse, retroSyncRequestBuilder) {
    override fun doSync() {
        // An unset location comes back as the empty string, which matches neither site, so nothing
        // is fetched.
        val location = SharedPreferenceHelper.get(
            "Location_Preference",
            "location",
            ""
        )
        // Cookies info should be fetched only for UK & UKEURO sites.
        if (location != null) {
            if (location == "UK" || location == "UKEURO") {
                var response: Response<CookieResponse?>? = null
                try {
                    // An IOException leaves response null, so the check below skips all writes.
                    response = retroSyncRequestBuilder.service.getCookieSettings(
                        CoreUtils.locale.hostName
                    ).execute()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if (response != null && response.isSuccessful && response.body() != null) {
                    val cookieResponse = response.body()!!
                    // A null or empty type list keeps the previous flags rather than clearing
                    // them.
                    if (cookieResponse.types != null && !cookieResponse.types.isEmpty()) {
                        val editor = PreferenceManager.getDefaultSharedPreferences(
                            CoreUtils.appContext
                        ).edit()
                        // These three are reset first so that categories missing from this
                        // response end up false. ESSENTIAL is not reset, so an earlier true value
                        // persists.
                        editor.putBoolean("PERFORMANCE", false)
                        editor.putBoolean("FUNCTIONAL", false)
                        editor.putBoolean("TARGETING", false)
                        // For example, types ["PERFORMANCE", "ESSENTIAL"] gives PERFORMANCE true,
                        // FUNCTIONAL false, TARGETING false and ESSENTIAL true. Unknown strings
                        // are ignored.
                        for (s in cookieResponse.types) {
                            when (s) {
                                "PERFORMANCE" -> editor.putBoolean(
                                    "PERFORMANCE",
                                    true
                                )

                                "FUNCTIONAL" -> {
                                    editor.putBoolean("FUNCTIONAL", true)
                                }

                                "ESSENTIAL" -> editor.putBoolean(
                                    "ESSENTIAL",
                                    true
                                )

                                "TARGETING" -> editor.putBoolean(
                                    "TARGETING",
                                    true
                                )
                            }
                        }
                        // apply commits the edits in memory at once and writes them to disk in the
                        // background.
                        editor.apply()
                    }
                }
            }
        }
    }
}
