/*
 * Standalone helpers with no shared state: one capitalizes the words of a string, one counts
 * unread entries in a notification response, and one recovers image dimensions encoded in a URL
 * path, returning null when the path does not fit.
 */
package com.ixletix.core.util

import android.net.Uri
import android.util.Size
import com.ixletix.core.sales.model.SalesNotificationResponse
import java.util.Locale

class CoreUtilsKt {
    companion object {
        @JvmStatic
        fun capitalizeWords(s: String): String {
            // Splits on each single space, so runs of spaces give empty words that pass through
            // unchanged and the spacing survives; only the first character changes, e.g. "hello
            // wORLD" becomes "Hello  WORLD".
            return s.split(' ').map { word ->
                if (word.isNotEmpty()) {
                    word[0].toString().toUpperCase(Locale.ROOT) + word.substring(1)
                } else {
                    word
                }
            }.joinToString (" ")
        }

        @JvmStatic
        fun getUnreadCountFromUnreadNotificationResponse(response: SalesNotificationResponse): Int {
            // A null or empty list gives 0; otherwise only entries whose unread flag is true are
            // counted.
            return if (response.notifications != null && !response.notifications.isEmpty()) {
                response.notifications.filter { it.unread }.size
            } else 0
        }

        /**
         * Reads the size from the second-to-last path segment, written as "width-height" in hex.
         */
        fun getImageSizeFromUrl(url: String): Size? {
            val uri = Uri.parse(url)
            // At least three segments are required; e.g. "/a/1f4-c8/x.jpg" yields "1f4-c8", parsed
            // as 500 by 200, while non-hex text or a zero or negative side returns null.
            return if (uri.pathSegments.size < 3) {
                null
            } else {
                val path = uri.pathSegments[uri.pathSegments.size - 2]
                val parts = path.split("-")
                if (parts.size != 2) {
                    null
                } else {
                    val widthString = parts[0]
                    val heightString = parts[1]
                    try {
                        val width = widthString.toInt(16)
                        val height = heightString.toInt(16)
                        if (width > 0 && height > 0) {
                            Size(width, height)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }
    }
}
