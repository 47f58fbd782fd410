/*
 * Builds a tracking redirect link for a featured deal or a retailer and opens it with
 * UtilsKt.openLink. Both present overloads feed the same private url builder, which picks the
 * destination address, adds utm parameters and appends one "extra" parameter holding a JSON object
 * from extraParamsQueryItem. The deal's start date, formatted as yyyyMMdd, is used twice: as
 * utm_campaign and inside the JSON extras.
 */
package com.ixletix.ui.home

import android.content.Context
import android.net.Uri
import com.google.gson.JsonObject
import com.ixletix.core.model.FeaturedDeal
import com.ixletix.core.model.Retailer
import com.ixletix.helper.UtilsKt
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class DealsUrlHandler {
    companion object {
        fun present(
            deal: FeaturedDeal,
            source: String,
            index: Int,
            context: Context
        ) {
            val url = url(
                retailer = deal.retailer,
                deal = deal,
                source = source,
                index = index
            )
            // A null or empty result means no usable destination, so nothing is opened.
            if (!url.isNullOrEmpty()) {
                UtilsKt.openLink(
                    ctx = context,
                    url = url
                )
            }
        }

        fun present(
            retailer: Retailer,
            source: String,
            index: Int,
            context: Context
        ) {
            val url = url(
                retailer = retailer,
                deal = null,
                source = source,
                index = index
            )
            // The deal is null here, so url never takes its early null return and this check
            // always passes.
            if (!url.isNullOrEmpty()) {
                UtilsKt.openLink(
                    ctx = context,
                    url = url
                )
            }
        }

        private fun url(
            retailer: Retailer,
            deal: FeaturedDeal?,
            source: String,
            index: Int
        ): String? {
            // Only an empty-string deal url counts here: a null deal url makes the comparison
            // false, so such a deal falls through and uses the retailer address.
            if (deal != null && deal.url?.isEmpty() == true && retailer.mainUrl.isNullOrEmpty()) {
                // We don't have a url we can prise open.
                return null
            }

            val urlBuilder = Uri.parse("https://www.retail-visits.example/interstitial/apiVisitRetailer").buildUpon()
            val url = if (!retailer.mainUrl.isNullOrEmpty()) {
                retailer.mainUrl?.replace("http://", "https://")
            } else {
                "https://${retailer.hostDomain}"
            }
            // A non-empty deal url takes priority over the retailer address; Uri.Builder
            // percent-encodes the value.
            urlBuilder.appendQueryParameter(
                "url",
                deal?.url?.takeIf { it.isNotEmpty() } ?: url
            )
            urlBuilder.appendQueryParameter("utm_medium", "app")
            urlBuilder.appendQueryParameter("utm_source", source)
            // utm_campaign is added only for a deal that has a start date.
            if (deal != null) {
                val analyticsString = deal.startDateAnalyticString()
                if (!analyticsString.isNullOrEmpty()) {
                    urlBuilder.appendQueryParameter("utm_campaign", analyticsString)
                }
            }
            // The extra parameter is always appended, even for a retailer with no deal.
            val extraParamsItem = extraParamsQueryItem(index, deal)
            urlBuilder.appendQueryParameter(extraParamsItem.first, extraParamsItem.second)
            return urlBuilder.build().toString()
        }

        /**
         * With index 3 and no deal the value is the JSON text of shopping.context=deals and
         * position=3; key order follows HashMap iteration and is not fixed.
         */
        private fun extraParamsQueryItem(index: Int, deal: FeaturedDeal?): Pair<String, String> {
            val extras = HashMap<String, String>()
            extras["shopping.context"] = "deals"
            extras["position"] = index.toString()
            if (deal != null) {
                extras["dealType"] = deal.type.toString()
                extras["deal.id"] = deal.id.toString()
                // A deal without a date stores the text "null" here, because toString is called on
                // a null String?.
                extras["deal.startDate"] = deal.startDateAnalyticString().toString()
                // The sponsoring retailer's id is recorded only for featured ads.
                if (deal.isFeaturedAd) {
                    extras["sponsored_retailer_id"] = deal.retailer.id.toString()
                }
            }

            val extra = JsonObject()
            if (extras.isNotEmpty()) {
                for (kv in extras) {
                    extra.addProperty(kv.key, kv.value)
                }
            }

            return Pair("extra", extra.toString())
        }

        private fun FeaturedDeal.startDateAnalyticString(): String? {
            // featuredStartDate is preferred over startDate; the timestamp is in seconds, so it is
            // multiplied by 1000 for Date, and the format uses the device's default time zone.
            val date = this.featuredStartDate ?: this.startDate
            val timeStamp = date?.timestamp ?: return null
            return SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(timeStamp * 1000))
        }
    }
}
