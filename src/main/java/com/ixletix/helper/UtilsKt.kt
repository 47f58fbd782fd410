/*
 * Collects Android helpers in a companion object. They turn HTML into Spanned text, handle links
 * and query parameters, abbreviate counts, edit spans on text, and order product data. The URL
 * helpers work on android.net.Uri: withCommonParams, trySetNewQuery and getAdProduct add query
 * parameters only when missing, uriIsInterstitial checks paths against getInterstitialPaths, and
 * openLink sends a Uri to an external viewer or to WebviewFallback. The only shared state is the
 * DecimalFormat that getAbbreviatedCountString creates on first use, which capNumber relies on.
 * The two top-level extensions at the end delegate to the companion so callers can use receiver
 * syntax.
 */
package com.ixletix.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductSize
import com.ixletix.core.util.CustomArrayList
import com.ixletix.core.util.Tracking
import com.ixletix.customtabs.WebviewFallback
import com.ixletix.fcm.NotificationType
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.HashMap
import java.util.Locale

class UtilsKt {
    companion object {
        /**
         * Created on the first call to getAbbreviatedCountString and reused afterward; its
         * rounding mode is set to DOWN again on every call.
         */
        private var stringFormator: DecimalFormat? = null

        /**
         * Given a HTML as a [String], retrieves an [android.text.Spanned] that can be consumed by
         * any [android.widget.TextView].
         *
         * @param [source] which is a [String] representing HTML.
         *
         * @return [Spanned]
         */
        @JvmStatic
        fun fromHtml(source: String): Spanned =
            Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT)

        /**
         * Given a [source], an [imageGetter], and a [Html.TagHandler], constructs a [Spanned]
         * that can be consumed by any [android.widget.TextView].
         *
         * @param [source] which is a [String] representing HTML.
         * @param [imageGetter] which is the [android.text.Html.ImageGetter] to be associated with
         * the resulting [Spanned].
         * @param [tagHandler] which is the [android.text.Html.TagHandler] to be associated with
         * the resulting [Spanned].
         *
         * @return [Spanned]
         */
        @JvmStatic
        fun fromHtml(source: String, imageGetter: Html.ImageGetter?, tagHandler: Html.TagHandler): Spanned =
            Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT, imageGetter, tagHandler)

        /**
         * Maps a category slug to its display label; any slug other than the four listed falls
         * back to "Women".
         */
        @JvmStatic
        fun getDisplayCat(currentCat: String): String =
            when (currentCat) {
                "men" -> "Men"
                "living" -> "Home"
                "kids-and-baby" -> "Kids"
                "women" -> "Women"
                else -> "Women"
            }

        /**
         * Returns a lowercase two-letter country code, preferring the SIM's country and then the
         * network's; every other outcome, including any exception from the telephony service,
         * gives an empty string.
         */
        @JvmStatic
        fun getNetworkCountry(context: Context): String {
            try {
                val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // A SIM value such as "US" is accepted and returned as "us"; a null value or one
                // that is not two characters long moves on to the network check.
                return with(manager.simCountryIso) {
                    when {
                        this != null && length == 2 ->
                            this.toLowerCase(Locale.US)
                        else -> {
                            // CDMA networks don't report a reliable network country
                            manager.run {
                                // On a CDMA phone the network value is skipped, so the chain goes
                                // straight to the empty-string fallback.
                                if (phoneType != android.telephony.TelephonyManager.PHONE_TYPE_CDMA) {
                                    networkCountryIso
                                } else
                                    null
                            }
                                    ?.run {
                                        // A network value that is not exactly two characters long
                                        // also yields an empty string rather than null.
                                        if (length == 2)
                                            this.toLowerCase(Locale.US)
                                        else
                                            ""
                                    }
                                    ?: ""
                        }
                    }
                }
            } catch (e: Exception) {
                return ""
            }
        }

        /**
         * Returns null when the URL has no utm_campaign parameter; a value that is present comes
         * back decoded by Uri.
         */
        @JvmStatic
        fun tryGetUtmCampaign(url: String): String? =
            Uri.parse(url).getQueryParameter("utm_campaign")

        @JvmStatic
        fun withCommonParams(url: String): String =
            Uri.parse(url).let {
                it.buildUpon().apply {
                    if (TextUtils.isEmpty(it.getQueryParameter("app")))
                        appendQueryParameter("app", "true")
                    if (TextUtils.isEmpty(it.getQueryParameter("gate")))
                        appendQueryParameter("gate", "false")
                }.build().toString()
            }

        /**
         * Opens url in WebviewFallback when internal is true, otherwise through an ACTION_VIEW
         * intent that any matching app may handle.
         */
        @JvmStatic
        fun openLink(
            ctx: Context,
            url: String,
            handleInterstitial: Boolean = true,
            internal: Boolean = false
        ) {
            val uri = if (handleInterstitial)
                // When handleInterstitial is false, the URL is opened exactly as parsed.
                Uri.parse(url).appendingInterstitialParamsIfNeeded
            else
                Uri.parse(url)

            Log.d("UtilsKt", "openLink (internal=$internal): $uri")

            if (internal)
                // ctx is cast to Activity here and in the fallback below, so every in-app path
                // needs an Activity context.
                WebviewFallback().openUri(ctx as Activity, uri, true)
            else {
                val intent = Intent(Intent.ACTION_VIEW).also {
                    it.data = uri
                }
                try {
                    ctx.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app can handle the intent, so a Metric event of type
                    // noExternalBrowserFound is logged and the same uri is then opened in the app.
                    val params = HashMap<String, String>().also {
                        it["type"] = "noExternalBrowserFound"
                    }
                    Tracking.logUserEvent("Metric", params)
                    WebviewFallback().openUri(ctx as Activity, uri, true)
                }
            }
        }

        /**
         * If [number] == 1, then returns "1 <singular label>"
         *
         *
         * if [number] == -1 then returns null
         *
         *
         * Otherwise returns "<number> <plural label>", but with prefixed numbers abbreviated, e.g.
         * "2,300" would be abbreviated to "2.3K" -- see [getAbbreviatedCountString].
         *
         */
        fun capNumber(number: Int, singularLabel: String, pluralLabel: String): String? = when (number) {
            // Zero and negative values other than -1 go to the plural branch; e.g. 0 gives "0
            // <plural label>" and 2300 gives "2.3K <plural label>".
            1 ->
                String.format("%1\$d %2\$s", 1, singularLabel)
            -1 ->
                null
            else ->
                String.format("%1\$s %2\$s", getAbbreviatedCountString(number.toDouble()), pluralLabel)
        }

        fun getAbbreviatedCountString(count: Int): String = getAbbreviatedCountString(count.toDouble())

        /**
         * Truncates rather than rounds, since the rounding mode is DOWN and the pattern keeps at
         * most one decimal: 2,399 gives "2.3K", 2,000 gives "2K", 1,550,000 gives "1.5M", and
         * 999.9 gives "999" through toInt.
         */
        fun getAbbreviatedCountString(doubleValue: Double): String {
            stringFormator = stringFormator ?: DecimalFormat("#.#")
            stringFormator?.roundingMode = RoundingMode.DOWN
            return when {
                doubleValue < 1000 ->
                    // under a thousand
                    doubleValue.toInt().toString()
                doubleValue < 1000 * 1000 ->
                    // under a million
                    stringFormator?.format(doubleValue / 1000) + "K"
                // The limits use Int arithmetic, and 1000 * 1000 * 1000 still fits in an Int, so
                // exactly one billion already takes the ">1B" branch.
                doubleValue < 1000 * 1000 * 1000 ->
                    // under a billion
                    stringFormator?.format(doubleValue / (1000 * 1000)) + "M"
                else ->
                    // a billion or more
                    ">1B"
            }
        }

        // capitalizes the first letter of each space-separated word
        @JvmStatic
        fun capitalizeWords(s: String): String = s.split(" ")
                .map { token ->
                    token.takeIf { it.isNotEmpty() }
                            ?.let { token.substring(0, 1).toUpperCase(Locale.ROOT) + token.substring(1) }
                            ?: token
                }
                .joinToString(" ")

        /**
         *
         * Allows to set a [ClickableSpan] for a substring of a [SpannableStringBuilder], by executing [onClickListener]
         * when a click is performed.
         *
         * @param [clickablePart] which is the string that will be associated with the [ClickableSpan].
         * @param [onClickListener] is what it will be executed when the [clickablePart] is clicked.
         *
         * @return this [SpannableStringBuilder] with the new [ClickableSpan].
         */
        fun SpannableStringBuilder.withClickableSpan(
            clickablePart: String,
            onClickListener: () -> Unit
        ): SpannableStringBuilder {
            // The span reacts to taps only when the TextView showing this text has a movement
            // method such as LinkMovementMethod.
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClickListener()
                }
            }

            // Only the first occurrence of clickablePart gets the span, so the builder must
            // already contain that text.
            val checkoutIndex = indexOf(clickablePart)
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the clickable
            // range.
            setSpan(clickableSpan, checkoutIndex, checkoutIndex + clickablePart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Returning the receiver lets calls be chained, one per clickable part.
            return this
        }

        // covers every clickable span with an underline span that draws no underline
        fun Spannable.removeAllUrlSpanUnderline() {
            // URLSpan is a ClickableSpan, so links produced by fromHtml are covered too; each call
            // adds a new set of spans over the same ranges.
            val spans = this.getSpans(0, this.length, ClickableSpan::class.java)
            spans.forEach {
                setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(tp: TextPaint) {
                        tp.isUnderlineText = false
                    }
                },
                        getSpanStart(it),
                        getSpanEnd(it),
                        0)
            }
        }

        /**
         * Handles click events for the [URLSpan] in the [TextView].
         *
         * @param [onClicked] is a [Function1] that will receive the value of [URLSpan.getURL].
         */
        fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null) {
            // valueOf reuses the text when it is already a SpannableStringBuilder and copies it
            // otherwise; each URLSpan is then swapped for a ClickableSpan over the same range.
            val strBuilder = SpannableStringBuilder.valueOf(text)
            val urls = strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java)

            urls.forEach { span ->
                strBuilder.apply {
                    // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the link's start join the
                    // span, while text added at its end stays outside it.
                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onClicked?.invoke(span.url)
                        }
                    }, getSpanStart(span), getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // With the URLSpan removed, its own click handling no longer opens the link,
                    // so only onClicked runs; a null onClicked makes the link do nothing when
                    // tapped.
                    removeSpan(span)
                }
            }

            text = strBuilder
            // LinkMovementMethod passes touches on the TextView to the ClickableSpan objects;
            // without it the new spans never receive clicks.
            movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * Matches when the path contains any interstitial path anywhere in it, ignoring case; e.g.
         * "/US/Action/apiVisitRetailer/42" matches, and a Uri without a path returns false.
         */
        fun uriIsInterstitial(uri: Uri): Boolean {
            val interstitialTypes = getInterstitialPaths()
            return interstitialTypes
                    .firstOrNull { uri.path?.contains(it, true) ?: false }
                    .let { it != null }
        }

        /**
         * params holds the names already on the URL; the key is appended only when absent, so an
         * existing key is left as it is.
         */
        fun trySetNewQuery(
            key: String,
            value: String,
            builder: Uri.Builder,
            params: Set<String>
        ) {
            if (!params.contains(key))
                builder.appendQueryParameter(key, value)
        }

        /**
         * Builds an ad cell only when an image URL exists, preferring mobileUrl over desktopUrl;
         * if both are null or empty the result is null, even when a title and a redirect are
         * given.
         */
        fun getAdProduct(
            title: String?,
            mobileUrl: String?,
            desktopUrl: String?,
            redirectUrlString: String?
        ): Product? {
            val imageUrl = when {
                !mobileUrl.isNullOrEmpty() -> mobileUrl
                !desktopUrl.isNullOrEmpty() -> desktopUrl
                else -> null
            }

            return imageUrl?.let {
                Product().apply {
                    isAdCell = true
                    adTitle = title
                    adImageUrl = imageUrl

                    adRedirectUrl = redirectUrlString?.let {
                        try {
                            val uri = Uri.parse(it)

                            // The tag is added unless utm_source already equals product_cell_ad; a
                            // URL with a different utm_source keeps that value and gets this one
                            // appended after it.
                            if (uri.getQueryParameter("utm_source") != "product_cell_ad")
                                uri
                                        .buildUpon()
                                        .appendQueryParameter("utm_source", "product_cell_ad")
                                        .build()
                            else
                                uri
                        } catch (e: Exception) {
                            // Any exception while parsing or building leaves adRedirectUrl null
                            // instead of failing the whole ad.
                            null
                        }
                    }
                }
            }
        }

        /**
         * Sorts by canonicalSize id, read as an Int, ascending, but only when there are two or
         * more sizes and all of them have a canonicalSize; otherwise the same list instance comes
         * back unsorted.
         */
        @JvmStatic
        fun sortProductSizes(productSizes: CustomArrayList<ProductSize>): CustomArrayList<ProductSize> {
            return if(productSizes.size > 1) {
                if(!productSizes.any { it.canonicalSize == null }) {
                    val sortedArray = CustomArrayList<ProductSize>()
                    // The !! cannot fail here, because the any check above has ruled out a null
                    // canonicalSize.
                    sortedArray.addAll(productSizes.sortedBy { it.canonicalSize!!.id.toInt() })
                    return sortedArray
                } else {
                    productSizes
                }
            } else {
                productSizes
            }
        }

        /**
         * Drops the product with productId, then orders the rest by cash-back rate, highest first,
         * with a missing cash back counted as 0.0. Ties go to the lowest effective price, then to
         * the lower id.
         */
        @JvmStatic
        fun sortProductGroupingResponse(productGroupingResponse: ArrayList<Product>, productId: Long): ArrayList<Product> {
            val arr = ArrayList<Product>()
            for(ele in productGroupingResponse) {
                if(ele.id != productId) arr.add(ele)
            }

            val sortedArr = arr.sortedWith( Comparator( function = fun(product1: Product, product2: Product): Int {
                val product1CashBackRate = product1.cashBack?.currentRate ?: 0.0
                val product2CashBackRate = product2.cashBack?.currentRate ?: 0.0

                return if(product1CashBackRate == product2CashBackRate) {
                    // Effective price is salePrice when the product is on sale and price
                    // otherwise; e.g. at equal rates, a 30.0 item on sale at 20.0 comes before a
                    // 25.0 item that is not on sale.
                    val product1Price = if(product1.isProductonSale) product1.salePrice else product1.price
                    val product2Price = if(product2.isProductonSale) product2.salePrice else product2.price
                    if(product1Price == product2Price) {
                        if (product1.id < product2.id) -1 else 1
                    } else {
                        if (product1Price < product2Price) -1 else 1
                    }
                } else {
                    if(product1CashBackRate > product2CashBackRate) -1 else 1
                }
            }))

            // This sets context on the Product objects themselves, which are the same objects held
            // by the input list.
            sortedArr.forEach { it.context = "productGrouping" }

            // Copies the result into a new mutable ArrayList, because sortedWith returns a
            // read-only List.
            val copyRef = ArrayList<Product>()
            copyRef.addAll(sortedArr)

            return copyRef
        }

        /**
         * Counts distinct retailer ids other than the product's own; e.g. ids 7, 7, 9 with the
         * product at 9 give one retailer and "Available at 1 Other Store", while an empty or
         * same-retailer list gives "Also Available".
         */
        @JvmStatic
        fun getProductGroupingTitle(productGroupingResponse: ArrayList<Product>, product: Product): String {
            // use hash set to get an accurate count of the retailers the product is available at
            val retailers = HashSet<Any>()
            productGroupingResponse.forEach {
                if(it.retailer.id != product.retailer.id) {
                    retailers.add(it.retailer.id)
                }
            }

            return when (retailers.size) {
                1 -> { "Available at ${retailers.size} Other Store" }
                0 -> { "Also Available" }
                else ->  { "Available at ${retailers.size} Other Stores" }
            }
        }

        /**
         * True when at least one NotificationType entry has a value equal to notificationType; any
         * string no entry matches gives false.
         */
        @JvmStatic
        fun isKnownNotificationType(notificationType: String?): Boolean {
            val matches = NotificationType.values().filter {
                it.value == notificationType
            }

            return matches.isNotEmpty()
        }

        /**
         * Returns the old action paths followed by the new interstitial paths, four entries in
         * all, as a new array on each call.
         */
        fun getInterstitialPaths(): Array<String> {
            return getOldInterstitialPaths() + getNewInterstitialPath()
        }

        fun getOldInterstitialPaths(): Array<String> = arrayOf(
                "/action/apiVisitRetailer",
                "/action/loadRetailerProductPage"
        )

        fun getNewInterstitialPath(): Array<String> = arrayOf(
                "/interstitial/apiVisitRetailer",
                "/interstitial/loadRetailerProductPage"
        )
    }
}

/**
 * Lets Kotlin callers write text.capitalizeWords(); it splits on single spaces and upper-cases
 * each word's first letter with Locale.ROOT, so repeated spaces are kept.
 */
fun String.capitalizeWords(): String = UtilsKt.capitalizeWords(this)

/**
 * Receiver form of fromHtml(source), using compact HTML mode with no image getter or tag handler.
 */
fun String.fromHtml(): Spanned = UtilsKt.fromHtml(this)
