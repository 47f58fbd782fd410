/*
 * Routes incoming view intents by the host and path of their URI. handleLink checks the host
 * first, then tries a fixed sequence of path predicates. Browse links become a product grid intent
 * built from path segments and query parameters, several other matches go to a UrlRouterCallback,
 * and unmatched or foreign links are passed to UtilsKt.openLink. Browse and trend page routes also
 * log an impression through Tracking, and a separate entry point copies utm fields into shared
 * preferences.
 */
package com.ixletix.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.ui.productgrid.ProductGridActivity
import java.util.HashMap
import java.util.Locale

object UrlRouterUtils {
    @JvmStatic
    fun isDeepLink(intent: Intent): Boolean {
        // True only for ACTION_VIEW intents that carry a data URI, which every other check here
        // reads.
        return intent.action == Intent.ACTION_VIEW && intent.data != null
    }


    /**
     * Only the browse route starts an activity here; the other matched routes just notify the
     * callback, so with a null callback they do nothing at all.
     */
    @JvmStatic
    fun handleLink(
        activity: Activity,
        intent: Intent,
        trackingContext: String = "mobileApp.deeplink",
        shoppingContext: String = "browseURL",
        callback: UrlRouterCallback?
    ) {
        // Non-IxleTix hosts go straight to openLink. For IxleTix hosts the first matching
        // check wins, so the order below decides the route, and the top-level check runs late
        // because it matches only an empty path.
        if (isIxleTixUrl(intent.data)) {
            if (isBrowseUrl(intent)) {
                activity.startActivity(
                    updateProductQueryAndGetProductGridIntent(
                        activity,
                        intent,
                        false,
                        trackingContext,
                        shoppingContext
                    )
                )
            } else if (isTrendPageUrl(intent)) {
                // For a path like /shop/trends/summer the segments are shop, trends, summer, so
                // index 2 holds the trend page id; a missing or empty id logs nothing and skips
                // the callback.
                val trendPageId = intent.data?.pathSegments?.getOrNull(2)
                if (!trendPageId.isNullOrEmpty()) {
                    logTrendPageImpression(trendPageId, trackingContext)
                    callback?.processedTrendPageLink(trendPageId)
                }
            } else if (isGiftShop(intent)) {
                callback?.processedFilteredTrendFeed("gift shop")
            } else if (isFilteredTrendFeed(intent)) {
                val searchTag = intent.data?.getQueryParameter("tags")
                if (!searchTag.isNullOrEmpty() && callback != null) {
                    callback.processedFilteredTrendFeed(searchTag)
                }
            } else if (isDealsUrl(intent)) {
                callback?.processedDealsUrl()

            } else if (isCashBackUrl(intent)) {
                callback?.processedCashBackUrl()

            } else if (isProductDetailsUrl(intent)) {
                // A non-numeric last segment yields null, and the link is then dropped without any
                // callback.
                val productId = getProductIdFromLink(intent)
                if (productId != null && callback != null) {
                    callback.processedProductLink(productId)
                }
            } else if (isTopLevelUrl(intent)) {
                callback?.processedTopLevelLink()

            } else
                UtilsKt.openLink(activity, intent.data.toString())
        } else
            UtilsKt.openLink(activity, intent.data.toString())
    }

    @JvmStatic
    fun isCashBackUrl(intent: Intent): Boolean {
        // Both the /c/ prefixed and the bare form match; a null data URI becomes the text "null",
        // which matches neither prefix.
        val path = intent.data?.path.toString()
        return path.startsWith("/c/cash-back-deals") || (intent.data?.path.toString())
            .startsWith("/cash-back-deals")
    }

    @JvmStatic
    fun isDealsUrl(intent: Intent): Boolean {
        val path = intent.data?.path.toString()
        return path.startsWith("/c/deals") || (intent.data?.path.toString())
            .startsWith("/deals")
    }

    /**
     * Builds a map with nullable values and casts it to the non-null map type Tracking takes, so a
     * null context or id is still passed in as a value.
     */
    private fun logTrendPageImpression(trendPageId: String?, trackingContext: String?) {
        val params: MutableMap<String, String?> = HashMap()
        params["name"] = "trendPageLink"
        params["type"] = trackingContext
        params["trendPageId"] = trendPageId
        Tracking.logUserEvent("Impression", params as MutableMap<String, String>)
    }

    @JvmStatic
    fun isBrowseUrl(intent: Intent): Boolean {
        return (intent.data?.path.toString()).startsWith("/browse")
    }

    @JvmStatic
    fun isProductDetailsUrl(intent: Intent): Boolean {
        val path = intent.data?.path.toString()
        return path.startsWith("/p/") ||
                path.startsWith("/g/")
    }

    @JvmStatic
    fun isTrendPageUrl(intent: Intent): Boolean {
        return (intent.data?.path.toString())
            .startsWith("/shop/trends/")
    }

    @JvmStatic
    fun isGiftShop(intent: Intent): Boolean {
        return (intent.data?.path.toString())
            .startsWith("/gift-shop")
    }

    @JvmStatic
    fun isFilteredTrendFeed(intent: Intent): Boolean {
        val path = intent.data?.path.toString()
        // Requires both a /trending path and a non-empty tags parameter, so a bare /trending falls
        // through to the later checks in handleLink.
        if (path.startsWith("/trending")) {
            val tags = intent.data?.getQueryParameter("tags")
            if (tags != null && tags.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isTopLevelUrl(intent: Intent): Boolean {
        return intent.data?.pathSegments?.size == 0
    }

    /**
     * Receives the routes that handleLink does not turn into an activity start; product ids arrive
     * parsed as Long, tags and trend page ids as the raw strings.
     */
    interface UrlRouterCallback {
        fun processedProductLink(productId: Long)
        fun processedDealsUrl()
        fun processedCashBackUrl()
        fun processedTopLevelLink()
        fun processedFilteredTrendFeed(tag: String)
        fun processedTrendPageLink(trendPageId: String)
    }

    /**
     * Logs a browse impression, then turns the URI into filters on a ProductQuery plus a title.
     * Example: /browse/running-shoes/nike?r=4&sort=price sets category running-shoes and title
     * "Running shoes", adds b=nike giving "Running shoes Nike", adds r=4 giving "Running shoes
     * Nike 4", sets the sort order, and also adds sort=price as an extra filter, because only b
     * and r are excluded from the final pass.
     */
    @JvmStatic
    fun updateProductQueryAndGetProductGridIntent(
        activity: Activity,
        intent: Intent,
        createNewQuery: Boolean = false,
        trackingContext: String = "mobileApp.deeplink",
        shoppingContext: String = "browseURL"
    ): Intent {
        val params: MutableMap<String, String> = HashMap()
        params["name"] = "browseUrl"
        params["type"] = trackingContext

        Tracking.logUserEvent("Impression", params)

        val intentProductGrid = Intent(activity, ProductGridActivity::class.java)
        // Without createNewQuery the instance from getInstance is changed in place; its filters
        // are cleared first so earlier filters do not carry over.
        val productQuery: ProductQuery = if (createNewQuery) ProductQuery.newInstance() else ProductQuery.getInstance()
        productQuery.clearFilters()
        var productListTitle = ""

        // Segment 0 is the browse prefix, so segment 1 is the category and segment 2 a b filter
        // value.
        if (intent.data?.pathSegments?.size!! > 1) {
            productQuery.setCategoryId(
                intent.data?.pathSegments?.get(1)
            )
            productListTitle = productListTitle +
                    intent.data?.pathSegments?.get(1)!!.replace("-"," ").capitalize(
                Locale.ROOT)
        }
        productQuery.extraFilters = ArrayList<String>()
        val bFilters: MutableList<String> = ArrayList()
        if (intent.data?.pathSegments?.size!! > 2) {
            bFilters.add(intent.data?.pathSegments?.get(2)!!)
        }

        // Repeated b parameters are merged with the path value into one comma-joined filter; the
        // title gets a b value only when exactly one exists, and the same holds for r below.
        if (intent.data?.getQueryParameters("b") != null) {
            bFilters.addAll(intent.data?.getQueryParameters("b")!!)
        }

        if (intent.data?.getQueryParameter("sort") != null) {
            productQuery.setSortingOrder(intent.data?.getQueryParameter("sort")!!)
        }
        if (bFilters.size > 0) {
            productQuery.addExtraFilters("b", bFilters.joinToString(","))

            if (bFilters.size == 1) {
                productListTitle = productListTitle +
                        " " + bFilters[0].replaceFirstChar { it.titlecase() }
            }
        }
        val rFilters: MutableList<String> = ArrayList()


        if (intent.data?.getQueryParameters("r") != null) {
            rFilters.addAll(intent.data?.getQueryParameters("r")!!)
        }
        if (rFilters.size > 0) {
            productQuery.addExtraFilters("r", rFilters.joinToString(","))

            if (rFilters.size == 1) {
                productListTitle = productListTitle +
                        " " + rFilters[0].replaceFirstChar { it.titlecase() }
            }
        }
        // Every remaining parameter is added once per value, so a key repeated in the URI produces
        // several filter entries.
        val paramList = intent.data?.queryParameterNames!!.filter { elem -> elem != "b" && elem != "r" }
        paramList.forEach( fun(key: String) {
            intent.data?.getQueryParameters(key)?.forEach(fun(value: String) {
                // skip the "cat" filter when a category id is already set
                if (key == "cat" && !productQuery.categoryId.isNullOrEmpty()) return
                productQuery.addExtraFilters(key, value)
            })
        })

        intentProductGrid.putExtra("title", productListTitle)
        intentProductGrid.putExtra("context", shoppingContext)


        // Only a freshly created query travels in the intent extra.
        if (createNewQuery) {
            intentProductGrid.putExtra("query", productQuery)
        }

        return intentProductGrid
    }

    @JvmStatic
    fun trySetDeepLinkReattribution(intent: Intent) {
        // Medium and source are stored only when a campaign is present; each value goes under the
        // App_Tracking preference group.
        val reattributionCampaign = intent.data?.getQueryParameter("utm_campaign")
        if (reattributionCampaign != null) {
            SharedPreferenceHelper.put(
                "App_Tracking",
                "reattribution_campaign",
                reattributionCampaign
            )
            val reattributionMedium = intent.data?.getQueryParameter("utm_medium")
            if (reattributionMedium != null) {
                SharedPreferenceHelper.put(
                    "App_Tracking",
                    "reattribution_medium",
                    reattributionMedium
                )
            }
            val reattributionSource = intent.data?.getQueryParameter("utm_source")
            if (reattributionSource != null) {
                SharedPreferenceHelper.put(
                    "App_Tracking",
                    "reattribution_source",
                    reattributionSource
                )
            }
        }
    }

    @JvmStatic
    fun getProductIdFromLink(intent: Intent): Long? {
        return try {
            // Takes the final segment, so /p/some-name/12345 yields 12345.
            val productId = intent.data?.pathSegments?.last()
            productId!!.toLong()
        } catch (ex: NumberFormatException) {
            null
        }
    }

    // Accepts hosts ending in one of the regional IxleTix domains.
    @JvmStatic
    fun isIxleTixUrl(uri: Uri?): Boolean {
        if (uri == null) return false
        val host = uri.host ?: return false
        if (host.isEmpty()) return false
        for (domain in arrayListOf(
            "ixletix.com",
            "ixletix.co.uk",
            "ixletix.com.au",
            "ixletix.ca",
        )) {
            if (host == domain || host.endsWith(".$domain")) return true
        }
        return false
    }

    fun isIxleTixUrl(url: String?): Boolean {
        // String overload; null input returns false before any parsing.
        url ?: return false
        // Any parse failure is treated as a non-IxleTix URL.
        return try {
            isIxleTixUrl(Uri.parse(url))
        } catch (e: Exception) {
            false
        }
    }
}
