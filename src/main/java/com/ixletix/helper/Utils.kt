/*
 * Collects Android UI helpers: dp-to-pixel conversion, HTML parsing, count abbreviation and
 * styling of a substring inside a TextView. The span helpers find the first match, attach spans to
 * the view's existing Spannable or to a copy set back on the view, and for clickable spans install
 * LinkMovementMethod. A lazily built number formatter and a font cache keyed by asset name are the
 * shared state.
 */
package com.ixletix.helper

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.TextView
import com.ixletix.model.FilterOption
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Hashtable
import java.util.Locale
import kotlin.jvm.JvmStatic

object Utils {

    /**
     * Built on first use by getAbbreviatedCountString and reused by every later call.
     */
    private var stringFormator: DecimalFormat? = null

    /**
     * Maps a font asset name to its loaded Typeface, guarded by synchronizing on itself in
     * getFont.
     */
    private val cache = Hashtable<String, Typeface>()

    /**
     * @param dp      - dps to convert to pixels
     * @param context - the context
     * @return the number of pixels, as an int
     * @see TypedValue.COMPLEX_UNIT_DIP
     */
    @JvmStatic
    fun DpToPx(dp: Int, context: Context): Int {
        // Rounds the density-scaled float to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5,
        // which becomes 5.
        return Math.round(DpToPx(dp.toFloat(), context))
    }

    private fun DpToPx(dp: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.resources.displayMetrics)
    }

    fun fromHtml(source: String?): Spanned {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT)
    }

    fun fromHtml(source: String?, imageGetter: Html.ImageGetter?, tagHandler: Html.TagHandler?): Spanned {
        return  Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT,  imageGetter, tagHandler)
    }

    @JvmStatic
    fun getUserLocale(context: Context): Locale {
        return context.resources.configuration.locales[0]
    }

    @JvmStatic
    fun capNumber(number: Int, singularLabel: String?, pluralLabel: String?): String? {
        // -1 yields null instead of text, 1 uses the singular label, and every other value, 0
        // included, is abbreviated with the plural label, e.g. 2500 gives "2.5K" and the plural.
        return when (number) {
            -1 -> null
            1 -> String.format("%1\$d %2\$s", 1, singularLabel)
            else -> String.format("%1\$s %2\$s", getAbbreviatedCountString(number.toDouble()), pluralLabel)
        }
    }

    @JvmStatic
    fun getAbbreviatedCountString(count: Int): String = getAbbreviatedCountString(count.toDouble())

    @JvmStatic
    fun getAbbreviatedCountString(doubleValue: Double): String {
        var typeSuffix = ""
        if (stringFormator == null) {
            stringFormator = DecimalFormat("#.#")
            // DOWN truncates instead of rounding, so 1999 gives "1.9K" rather than "2K"; the
            // pattern drops a trailing zero, so 1000 gives "1K", and the decimal separator follows
            // the default locale.
            stringFormator!!.roundingMode = RoundingMode.DOWN
        }

        // Below 1000 the value is just truncated to an integer, so 999.9 gives "999"; negative
        // values land here too.
        if (doubleValue < 1000) {
            typeSuffix = doubleValue.toInt().toString()
        } else if (doubleValue < 1000000) {
            // 999999 gives "999.9K", since the million branch starts only at 1000000.
            typeSuffix = stringFormator!!.format(doubleValue / 1000) + "K"
        } else if (doubleValue < 1000000000) {
            typeSuffix = stringFormator!!.format(doubleValue / 1000000) + "M"
        } else {
            // One billion or more is not scaled but shown as a fixed marker.
            typeSuffix = ">1B"
        }

        return typeSuffix
    }

    @JvmStatic
    fun createTempObject(filterName: String?): FilterOption {
        val filterOption = FilterOption()
        // Throws if filterName is null; all other fields keep their FilterOption defaults.
        filterOption.filterName = filterName!!
        return filterOption
    }

    @JvmStatic
    fun clickifyLinks(view: TextView, clickableText: String, listener: ClickSpan.OnClickListener?, linkColor: Int) {
        val text = view.text
        val string = text.toString()
        val span = ClickSpan(listener)

        // Only the first occurrence is styled; end is computed before the miss check but is never
        // used when start is -1.
        val start = string.indexOf(clickableText)
        val end = start + clickableText.length
        if (start == -1) return

        // Existing Spannable text is changed in place, so the view shows the spans without its
        // text being reassigned.
        if (text is Spannable) {
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        } else {
            // Otherwise the spans go on a SpannableString copy, which is then set back on the
            // view.
            val s = SpannableString.valueOf(text)
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            s.setSpan(ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = s
        }

        val m = view.movementMethod
        // Without LinkMovementMethod the view does not route taps to spans; an already installed
        // one is kept.
        if (m == null || m !is LinkMovementMethod) {
            view.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    /**
     * Same lookup as clickifyLinks, but adds only a color span and leaves the movement method
     * alone.
     */
    @JvmStatic
    fun colorText(view: TextView, clickableText: String, linkColor: Int) {
        val text = view.text
        val string = text.toString()

        val start = string.indexOf(clickableText)
        val end = start + clickableText.length
        if (start == -1) return

        if (text is Spannable) {
            val span = ForegroundColorSpan(linkColor)
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val s = SpannableString.valueOf(text)
            s.setSpan(ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = s
        }

    }

    /**
     * Same behavior as clickifyLinks with the color argument first; not exposed as a JVM static.
     */
    fun clickifyString(view: TextView, color: Int, clickableText: String, listener: ClickSpan.OnClickListener?) {
        val text = view.text
        val string = text.toString()
        val span = ClickSpan(listener)

        val start = string.indexOf(clickableText)
        val end = start + clickableText.length
        if (start == -1) return

        if (text is Spannable) {
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        } else {
            val s = SpannableString.valueOf(text)
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            s.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = s
        }

        val m = view.movementMethod
        if (m == null || m !is LinkMovementMethod) {
            view.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    fun getFont(c: Context, name: String): Typeface? {
        // Checking and filling the cache under one lock stops concurrent callers from loading the
        // same font twice.
        synchronized(cache) {
            if (!cache.containsKey(name)) {
                val t: Typeface?
                t = Typeface.createFromAsset(c.assets, "fonts/$name")
                cache[name] = t
            }
            return cache[name]
        }
    }

    @JvmStatic
    fun countOccurrences(haystack: String, needle: Char): Int {
        var count = 0
        for (i in 0 until haystack.length) {
            if (haystack[i] == needle) {
                count++
            }
        }

        return count
    }
}
