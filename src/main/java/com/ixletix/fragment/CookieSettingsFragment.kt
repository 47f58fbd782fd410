/*
 * Preference screen for three cookie categories. When one of them changes, it pushes the full set
 * of active cookies to the settings service, sets the global tracking switch from the functional
 * toggle and logs an analytics event. The listener is registered only between onResume and
 * onPause, so changes written while the screen is not resumed are not forwarded.
 */
package com.ixletix.fragment

import android.content.SharedPreferences
import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import com.ixletix.R
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.setting.ISettingFacade
import com.ixletix.core.util.Tracking
import com.ixletix.helper.CookieUtils

import java.util.Locale

class CookieSettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onResume() {
        super.onResume()

        val prefs = preferenceManager.sharedPreferences
        prefs?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        val prefs = preferenceManager.sharedPreferences
        prefs?.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.cookie_preferences)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // A null key arrives when the preferences are cleared. Other keys in the same preference
        // file are ignored.
        if (key == null ||
            key != CookieUtils.COOKIE_KEY_FUNCTIONAL &&
            key != CookieUtils.COOKIE_KEY_PERFORMANCE &&
            key != CookieUtils.COOKIE_KEY_TARGETING) {
            return
        }

        updateCookieSetting(key, prefs)
    }

    private fun updateCookieSetting(key: String, prefs: SharedPreferences) {
        val iSetingFacade = IOCContainer.getInstance()
            .getObject(IOCContainer.ObjectName.SETTING_SERVICE,
                this::class.java.simpleName) as ISettingFacade
        // Sends every active cookie, not just the one that changed, so the service always receives
        // the complete current state.
        iSetingFacade.setCookieSettings(CookieUtils.getActiveCookies(prefs))

        val allowTracking = prefs
            .getBoolean(CookieUtils.COOKIE_KEY_FUNCTIONAL, false)
        // Only the functional toggle drives CoreUtils.canTrack, defaulting to false when unset.
        // The performance and targeting toggles do not affect it.
        CoreUtils.canTrack = allowTracking

        // Drops the key's first six characters and lowercases the rest to form the event field
        // name. A key shorter than six characters makes substring throw.
        val settingName = key
            .substring(6)
            .lowercase(Locale.getDefault())

        val keyName = "cookie_settings_$settingName"
        val toggleType = "toggled cookie setting"
        val customValues = hashMapOf(
            "type" to toggleType,
            keyName to prefs.getBoolean(key, false).toString()
        )
        // The event carries the type plus one field such as cookie_settings_<name> = "true" when
        // the toggle was switched on.
        Tracking.logUserEvent("Interaction", null, customValues)
    }

}
