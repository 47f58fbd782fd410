/*
 * Fills in default product query parameters without overwriting values the caller already set.
 */
package com.ixletix.core.util

import com.ixletix.core.CoreUtils
import java.util.HashMap

class ParamHelper {
    companion object {
        @JvmStatic
        fun addProductRelatedParams(params: HashMap<String, String>) {
            if (!params.containsKey("locales")) {
                params["locales"] = "all"
            }
            val currency = CoreUtils.locale.currency
            // Currency is skipped when the locale has none or it is empty.
            if (!params.containsKey("currency") && currency != null && currency.isNotEmpty()) {
                params["currency"] = currency
            }
        }
    }
}
