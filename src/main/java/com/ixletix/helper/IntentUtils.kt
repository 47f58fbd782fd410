/*
 * Inspects incoming deep-link intents by their data URI. It checks the path prefix, builds a
 * ProductGridActivity intent by loading the path and query parameters into a ProductQuery, saves
 * UTM campaign values to preferences, and reads a numeric product ID from the last path segment.
 */
package com.ixletix.helper

import android.app.Activity
import android.content.Intent
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.ui.productgrid.ProductGridActivity
import java.io.Serializable
import java.util.Locale
import kotlin.jvm.JvmStatic

object IntentUtils {

    @JvmStatic
    fun isDeepLink(intent: Intent): Boolean {
        if(intent.action == Intent.ACTION_VIEW && intent.data != null){
            return true
        }

        return false
    }

    @JvmStatic
    fun isBrowseUrl(intent: Intent): Boolean {
        // With no data, the null path becomes the string "null", so this returns false instead of
        // throwing.
        return intent.data?.path.toString().startsWith("/browse")
    }

    @JvmStatic
    fun isProductDetailsUrl(intent: Intent): Boolean {
        val dataPath = intent.data?.path.toString()
        return dataPath.startsWith("/p/") || dataPath.startsWith("/g/")
    }

    @JvmStatic
    fun isTopLevelUrl(intent: Intent) : Boolean {
        // Returns false when the intent has no data, since null is not equal to 0.
        return (intent.data?.pathSegments?.size == 0)
    }

    @JvmStatic
    fun updateProductQueryAndGetProductGridIntent(activity: Activity, intent: Intent, createNewQuery: Boolean = false): Intent {
        val intentToReturn = Intent(activity, ProductGridActivity::class.java)
        val query: ProductQuery = if (createNewQuery) ProductQuery.newInstance() else ProductQuery.getInstance()

        query.clearFilters()

        val size = intent.data?.pathSegments?.size!!

        var title = ""

        if (size > 1) {
            val cat = intent.data?.pathSegments?.get(1) ?: ""
            query.categoryId = cat
            title += cat.replace("-", " ").capitalize(Locale.ROOT)
        }

        query.extraFilters = arrayListOf()

        val brandList = arrayListOf<String>()

        if (size > 2) {
            val brand = intent.data?.pathSegments?.get(2) ?: ""
            brandList.add(brand)
        }

        if (intent.data?.getQueryParameters("b") != null) {
            brandList.addAll(intent.data?.getQueryParameters("b") ?: arrayListOf())
        }

        if (intent.data?.getQueryParameter("sort") != null) {
            query.sortingOrder = intent.data?.getQueryParameter("sort") ?: ""
        }

        if (brandList.size > 0) {
            query.addExtraFilters("b", brandList.joinToString(","))
            if (brandList.size == 1) {
                title += " ${brandList[0].capitalize()}"
            }
        }

        //Populate remaining extra filters
        intent.data?.queryParameterNames
                ?.filter { it != "b" && it != "cat" }
                ?.forEach { query.addExtraFilters(it, intent.data?.getQueryParameter(it)) }

        intentToReturn.putExtra("title", title)
        intentToReturn.putExtra("context", "browseURL")
        if (createNewQuery) {
            intentToReturn.putExtra("query", query as Serializable)
        }

        return intentToReturn
    }

    @JvmStatic
    fun trySetDeepLinkReattribution(intent: Intent) {
        // Medium and source are saved only when a campaign is present, and each only when that
        // parameter is set; otherwise the stored values stay as they were.
        intent.data?.getQueryParameter("utm_campaign")?.let { campaign ->
            SharedPreferenceHelper.put("App_Tracking","reattribution_campaign", campaign)
            intent.data?.getQueryParameter("utm_medium")?.let { medium -> SharedPreferenceHelper.put("App_Tracking","reattribution_medium", medium) }
            intent.data?.getQueryParameter("utm_source")?.let { source -> SharedPreferenceHelper.put("App_Tracking","reattribution_source", source) }
        }
    }



    @JvmStatic
    fun getProductIdFromDeepLink(intent: Intent): Long {
        try {
            // Example: /p/shoe/12345 gives 12345. Only NumberFormatException is turned into -1;
            // missing data or an empty path still throws.
            return intent.data?.pathSegments?.last()?.toLong()!!
        } catch (ex: NumberFormatException) {
            //Last path segment is not a numeric product id
            return -1
        }
    }

}
