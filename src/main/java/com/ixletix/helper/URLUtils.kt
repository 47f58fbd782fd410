/*
 * Turns outbound product links into interstitial URLs that carry tracking data, and logs a
 * click-through event each time one is built. `Uri.appendingInterstitialParams` rebuilds the query
 * in a set order. It copies the original parameters except "extra", adds fixed and user or
 * attribution values through `UtilsKt.trySetNewQuery` (always passing the original parameter
 * names), then writes a merged "extra" JSON. The String wrappers parse only network URLs and
 * return other strings unchanged. The "IfNeeded" variants act only when the path contains one of
 * UtilsKt's interstitial paths, and old-path URLs are first rewritten by
 * `changeToNewCashBackInterstitialUrl`.
 */
package com.ixletix.helper

import android.net.Uri
import android.webkit.URLUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.model.Product
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import java.util.UUID

val Uri.appendingInterstitialParamsIfNeeded: Uri
    get() = run {
        // The path match is a case-insensitive substring test. When nothing matches, the receiver
        // is returned as is. No product is passed here, so the product and cash back extras and
        // the product event fields are left out.
        UtilsKt.getInterstitialPaths().firstOrNull { path?.contains(it, ignoreCase = true) == true }?.let {
            appendingInterstitialParams()
        } ?: this
    }

fun Uri.appendingInterstitialParams(product: Product? = null): Uri = run {
    // These names come from the original URI, so clearing the builder's query below does not
    // affect them. They are later used to tell which parameters were already present.
    val queryParameterNames = this.queryParameterNames
    val uriBuilder = buildUpon()

    // The query is cleared so that every parameter is added back in a fixed order and the old
    // "extra" value can be replaced by the merged JSON.
    uriBuilder.clearQuery()

    // A new UUID is made on each call, and the same value goes into the query and into the event's
    // "uuid", which links the link to its log entry.
    val mobileTransactionId = UUID.randomUUID().toString()

    //  Set existing queries to the uriBuilder
    queryParameterNames.filter { it != "extra" }.forEach { parameterName ->
        getQueryParameters(parameterName).forEach {
            uriBuilder.appendQueryParameter(parameterName, it)
        }
    }

    // Set rebrand
    uriBuilder.appendQueryParameter("rebrand", "1")

    val isTablet = AndroidUtils.isTablet()
    uriBuilder.appendQueryParameter("device", if (isTablet) "tablet" else "mobile")

    val userResponse = (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "UtilsKt") as IApplicationFacade).userResponse

    // Set userId
    userResponse?.user?.let {
        UtilsKt.trySetNewQuery("userId", "${it.id}", uriBuilder, queryParameterNames)
    }

    // Set pid
    UtilsKt.trySetNewQuery("pid", "android_app_v1", uriBuilder, queryParameterNames)

    // Set mobileTransactionId
    UtilsKt.trySetNewQuery("mobileTransactionID", mobileTransactionId, uriBuilder, queryParameterNames)

    // Set site
    UtilsKt.trySetNewQuery("site", CoreUtils.locale.hostName, uriBuilder, queryParameterNames)

    // Set appVersion
    UtilsKt.trySetNewQuery("appVersion", "12.0.6", uriBuilder, queryParameterNames)

    // Set project
    UtilsKt.trySetNewQuery("project", "ixletix+android", uriBuilder, queryParameterNames)

    // Set utm
    if (IxleTixUtils.supportsAttribution) {
        val campaign = SharedPreferenceHelper.get("App_Tracking", "campaign", "") ?: ""
        var medium = SharedPreferenceHelper.get("App_Tracking", "medium", "") ?: ""
        val source = SharedPreferenceHelper.get("App_Tracking", "source", "") ?: ""

        // A stored medium that is empty or "unknown" is sent as "Organic". Campaign and source are
        // sent only when they are not blank.
        if (medium.isEmpty() || medium == "unknown") {
            medium = "Organic"
        }

        if (campaign.isNotBlank()) {
            UtilsKt.trySetNewQuery("utm_campaign", campaign, uriBuilder, queryParameterNames)
        }

        if (source.isNotBlank()) {
            UtilsKt.trySetNewQuery("utm_source", source, uriBuilder, queryParameterNames)
        }

        UtilsKt.trySetNewQuery("utm_medium", medium, uriBuilder, queryParameterNames)
    }

    //  Setting extra
    val extraMap = HashMap<String, Any>()

    // When the "extra" JSON cannot be parsed, the exception is swallowed and the map stays empty,
    // so only the defaults below are written.
    val extra = if (queryParameterNames.contains("extra")) {
        try {
            val mapType = object : TypeToken<Map<String, Any>>() {}.type
            val extra = Gson().fromJson<Map<String, Any>>(getQueryParameter("extra"), mapType)
            extraMap.putAll(extra)

            extraMap
        } catch (ex: Exception) {
            extraMap
        }
    } else {
        extraMap
    }

    val json = JsonObject()

    if (extra.isNotEmpty()) {
        extra.entries.forEach {
            // Every value is turned into a string. Gson reads JSON numbers in an untyped map as
            // Double, so an incoming 5 is written as "5.0".
            json.addProperty(it.key, it.value.toString())
        }
    }

    // Keys already present in the incoming extra take precedence; each default only fills a
    // missing key.
    if (!extra.containsKey("shopping.context")) {
        json.addProperty("shopping.context", CoreUtils.shoppingContext.lowercase())
    }

    if (!extra.containsKey("page.name")) {
        json.addProperty("page.name", "product page")
    }

    if (!extra.containsKey("mobileApp.context")) {
        if (product != null && product.context?.isNotEmpty() == true) {
            json.addProperty("mobileApp.context", product.context)
        }
    }

    if (!extra.containsKey("search.categoryId")) {
        if (product != null) {
            // A product with a null categoryId is sent as "0".
            json.addProperty("search.categoryId", "${product.categoryId ?: 0}")
        }
    }

    // Cash back fields are written only when the user has cash back active and the product has a
    // cashBack object. A null currentRate is written as an empty string.
    if (userResponse?.user?.isCashBackActive == true && product?.cashBack != null) {
        if (!extra.containsKey("sponsored_retailer_id")) {
            json.addProperty("sponsored_retailer_id", product.sponsoredRetailerId)
        }

        val currentRate = product.cashBack.currentRate?.toString() ?: ""
        if (!extra.containsKey("cashBack.hasTiers")) {
            json.addProperty("cashBack.hasTiers", product.cashBack.hasTiers)
        }

        if (!extra.containsKey("cashBack.currentRate")) {
            json.addProperty("cashBack.currentRate", currentRate)
        }

        if (!extra.containsKey("cashBack.type")) {
            json.addProperty("cashBack.type", product.cashBack.type)
        }
    }

    // "extra" is always the last parameter, even when it holds only the defaults.
    uriBuilder.appendQueryParameter("extra", json.toString())

    val newUri = uriBuilder.build()

    // clickUrlLength is the character length of the final URL, including the encoded "extra".
    val eventExtra = hashMapOf(
            Pair("type", "ClickThrough"),
            Pair("clickUrlLength", "${newUri.toString().length}"),
            Pair("page.name", "product page"),
            Pair("uuid", mobileTransactionId)
    )

    product?.let {
        eventExtra.put("brandName", it.brand?.name ?: "")
        eventExtra.put("retailerName", it.retailer?.name ?: "")
        eventExtra.put("openInApp", "false")
        eventExtra.put("productContext", it.context ?: "")
        // The sale price is logged when the product is on sale; otherwise the regular price is
        // logged.
        eventExtra.put(
            "price",
            "${if (it.isProductonSale) it.salePrice else it.price}"
        )
    }

    // This event is logged on every call, including calls made with no product.
    Tracking.logUserEvent("Interaction", eventExtra)

    newUri
}

/**
 * Network URLs on an old interstitial path are first converted to the new cash back interstitial URL,
 * then the interstitial params are appended if needed.
 */
val String.appendingInterstitialParamsIfNeeded: String
    get() {
        return if (URLUtil.isNetworkUrl(this)) {
            var uri = Uri.parse(this)

            // After an old-path URL is converted, it still has to match a current interstitial
            // path before any parameters are added.
            UtilsKt.getOldInterstitialPaths().firstOrNull { uri.path?.contains(it, ignoreCase = true) == true }?.let {
                uri = Uri.parse(this.changeToNewCashBackInterstitialUrl())
            }

            uri.appendingInterstitialParamsIfNeeded.toString()
        } else {
            this
        }
    }

fun String.appendingInterstitialParams(product: Product?): String {
    return if (URLUtil.isNetworkUrl(this)) {
        val uri = Uri.parse(this)
        uri.appendingInterstitialParams(product).toString()
    } else {
        this
    }
}

fun String.changeToNewCashBackInterstitialUrl(): String {
    return if (URLUtil.isNetworkUrl(this)) {
        val uri = Uri.parse(this)
        val queryParameterNames = uri.queryParameterNames
        val uriBuilder = uri.buildUpon().clearQuery()

        uriBuilder.encodedAuthority(uri.encodedAuthority?.replaceFirst("api", "www", false))
        uriBuilder.path(uri.path?.replace("action", "interstitial", false))

        //  Set existing queries to the uriBuilder
        queryParameterNames.filter { it != "project" }.forEach { parameterName ->
            uri.getQueryParameters(parameterName).forEach {
                uriBuilder.appendQueryParameter(parameterName, it)
            }
        }

        // Set project
        uriBuilder.appendQueryParameter("project", "ixletix+android")

        uriBuilder.build().toString()
    } else {
        this
    }
}
