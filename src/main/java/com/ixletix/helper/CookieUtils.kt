package com.ixletix.helper

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.ixletix.core.CoreUtils
import java.util.ArrayList

/**
 * utility class to handle GDPR cookie settings in Application
 */
class CookieUtils {
    companion object {
        const val COOKIE_KEY_ESSENTIAL = "cookieEssential"
        const val COOKIE_KEY_FUNCTIONAL = "cookieFunctional"
        const val COOKIE_KEY_PERFORMANCE = "cookiePerformance"
        const val COOKIE_KEY_TARGETING = "cookieTargeting"

        /**
         * under GDPR tracking follows the functional cookie setting, otherwise it is always allowed
         */
        @JvmStatic
        fun updateCanTrack(context: Context) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // Under GDPR, an unsaved functional setting reads as false, so tracking stays off
            // until the user chooses.
            if (IxleTixUtils.isGDPR){
                CoreUtils.canTrack = prefs.getBoolean(COOKIE_KEY_FUNCTIONAL, false)
            } else {
                CoreUtils.canTrack = true
            }
        }

        /**
         * returns true only if the user has saved the essential cookie setting.
         */
        @JvmStatic
        fun areCookiesSet(context: Context): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            return prefs.getBoolean(COOKIE_KEY_ESSENTIAL, false)
        }

        /**
         * fetch all selected cookie settings in user preferences
         * @param context
         * @return List<String> of cookie settings
         */
        @JvmStatic
        fun getActiveCookies(context: Context): ArrayList<String> {
            return getActiveCookies(PreferenceManager.getDefaultSharedPreferences(context))
        }

        /**
         * fetch all selected cookie settings in user preferences
         * @param sharedPreferences
         * @return List<String> of cookie settings
         */
        @JvmStatic
        fun getActiveCookies(sharedPreferences: SharedPreferences): ArrayList<String> {
            // Entries keep a fixed order: ESSENTIAL, FUNCTIONAL, PERFORMANCE, TARGETING. The list
            // is empty if none is set.
            val cookies = ArrayList<String>()
            // Essential defaults to true here but to false in areCookiesSet, so with nothing saved
            // this list still holds ESSENTIAL.
            if (sharedPreferences.getBoolean(COOKIE_KEY_ESSENTIAL, true)) {
                cookies.add("ESSENTIAL")
            }
            if (sharedPreferences.getBoolean(COOKIE_KEY_FUNCTIONAL, false)) {
                cookies.add("FUNCTIONAL")
            }
            if (sharedPreferences.getBoolean(COOKIE_KEY_PERFORMANCE, false)) {
                cookies.add("PERFORMANCE")
            }
            if (sharedPreferences.getBoolean(COOKIE_KEY_TARGETING, false)) {
                cookies.add("TARGETING")
            }
            return cookies
        }

        /**
         * set essential cookie to true
         */
        @JvmStatic
        fun acceptEssentialCookie(context: Context) {
            // CoreUtils.canTrack is not touched here; call updateCanTrack to bring it in line.
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            editor.putBoolean(COOKIE_KEY_ESSENTIAL, true)
            // apply() writes to disk in the background; later reads through the same preferences
            // already see the new value.
            editor.apply()
        }

        /**
         * set all cookie settings to true
         */
        @JvmStatic
        fun acceptAllCookies(context: Context) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            editor.putBoolean(COOKIE_KEY_ESSENTIAL, true)
            editor.putBoolean(COOKIE_KEY_FUNCTIONAL, true)
            editor.putBoolean(COOKIE_KEY_PERFORMANCE, true)
            editor.putBoolean(COOKIE_KEY_TARGETING, true)
            editor.apply()

            // Set directly because functional is now true, so tracking is allowed with or without
            // GDPR.
            CoreUtils.canTrack = true
        }
    }
}
