package com.ixletix.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient

/**
 * Finds the browser package that can show a Custom Tab.
 */
object CustomTabsHelper {

    /**
     * The default browser when it supports Custom Tabs, else the first browser that does; null
     * when none does.
     */
    @JvmStatic
    fun getPackageNameToUse(context: Context): String? {
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val browsers = context.packageManager.queryIntentActivities(viewIntent, 0).map { it.activityInfo.packageName }
        return CustomTabsClient.getPackageName(context, browsers.distinct())
    }
}
