/*
 * Holds app-wide helpers: a tablet check and the screen orientation that follows from it, HTML
 * text for a TextView, and the table from int tags to new fragment instances. Activities pass a
 * tag to getFragment. Settings entries first go through FragmentTag.valueOf, which turns their
 * string name into that tag. getFragment returns null for a tag with no case, so callers must
 * handle null.
 */
package com.ixletix.helper

import android.content.pm.ActivityInfo
import android.widget.TextView
import com.ixletix.ApplicationClass
import com.ixletix.fragment.BaseFragment
import com.ixletix.fragment.ChangePasswordFragment
import com.ixletix.fragment.FavoriteBrandFilterFragment
import com.ixletix.fragment.FavoriteCategoryFilterFragment
import com.ixletix.fragment.FavoriteColorFilterFragment
import com.ixletix.fragment.FavoriteKeywordsFilterFragment
import com.ixletix.fragment.FavoriteStoreFilterFragment
import com.ixletix.fragment.FilterBrandFragment
import com.ixletix.fragment.FilterCategoryFragment
import com.ixletix.fragment.FilterColorFragment
import com.ixletix.fragment.FilterDiscountFragment
import com.ixletix.fragment.FilterKeywordsFragment
import com.ixletix.fragment.FilterPriceFragment
import com.ixletix.fragment.FilterShoeSizeFragment
import com.ixletix.fragment.FilterStoreFragment
import com.ixletix.fragment.ForgotPasswordFragment
import com.ixletix.fragment.HomeTabAlertsFragment
import com.ixletix.fragment.LocationFragment
import com.ixletix.fragment.LoginFragment
import com.ixletix.fragment.NotificationSetting
import com.ixletix.fragment.PreferredCategoryFragment
import com.ixletix.fragment.SalesAlertsProductSettingFragment
import com.ixletix.fragment.SettingListFragment
import com.ixletix.fragment.SignUpFragment
import com.ixletix.fragment.UserDetailFragment
import com.ixletix.fragment.WebViewFragment
import com.ixletix.ui.home.HomeTabDealsFragment
import com.ixletix.ui.home.HomeTabFavoritesFragment
import com.ixletix.ui.home.HomeTabShopFragment
import com.ixletix.ui.trends.TrendFeedFragment

/**
 * Device checks and the int tags by which activities and fragments ask for a fragment.
 */
object AndroidUtils {

    /** Phones stay in portrait; tablets follow the sensor. */
    @JvmField
    val ORIENTATION_FLAG = if (isTablet()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /**
     * A device counts as a tablet when its smallest width is at least 600dp, read from the
     * application context's configuration; a 411dp-wide phone, for example, is not one.
     * ORIENTATION_FLAG reads this once, when the object is first used.
     */
    @JvmStatic
    fun isTablet(): Boolean =
        ApplicationClass.context.resources.configuration.smallestScreenWidthDp >= 600

    /** Returns a new fragment for the tag, or null for a tag with no fragment. */
    @JvmStatic
    fun getFragment(tag: Int): BaseFragment? = when (tag) {
        // Each call builds a fresh fragment, so the same tag can be used again without sharing
        // state. Tags 14, 15, 17, 19, 21, 22, 24, 26, 28, 31 and 33 have no case and give null.
        1 -> FilterKeywordsFragment()
        2 -> FilterCategoryFragment()
        3 -> FilterBrandFragment()
        4 -> FavoriteKeywordsFilterFragment()
        5 -> FavoriteBrandFilterFragment()
        6 -> FavoriteStoreFilterFragment()
        7 -> FavoriteColorFilterFragment()
        8 -> FavoriteCategoryFilterFragment()
        9 -> FilterPriceFragment()
        10 -> FilterStoreFragment()
        11 -> FilterShoeSizeFragment()
        12 -> FilterColorFragment()
        13 -> FilterDiscountFragment()
        16 -> ForgotPasswordFragment()
        18 -> LoginFragment()
        27 -> SignUpFragment()
        20 -> HomeTabAlertsFragment()
        23 -> SettingListFragment()
        25 -> HomeTabShopFragment()
        29 -> UserDetailFragment()
        30 -> SalesAlertsProductSettingFragment()
        32 -> HomeTabFavoritesFragment()
        34 -> TrendFeedFragment()
        35 -> HomeTabDealsFragment()
        36 -> NotificationSetting()
        37 -> LocationFragment()
        38 -> WebViewFragment()
        39 -> ChangePasswordFragment()
        40 -> PreferredCategoryFragment()
        else -> null
    }

    @JvmStatic
    fun setHTMLText(textView: TextView, html: String) {
        textView.text = Utils.fromHtml(html)
    }

    /** Maps the settings list's entry tags to fragment tags; -1 means none. */
    object FragmentTag {
        /**
         * Matching is exact and case-sensitive, so "signup" gives -1. Both -1 and 26 give null
         * from getFragment.
         */
        @JvmStatic
        fun valueOf(tag: String): Int = when (tag) {
            "SIGNUP" -> 27
            "USERDETAIL" -> 29
            "COOKIE" -> 26
            "NOTIFICATIONS" -> 36
            "LOCATION" -> 37
            "WEBVIEW" -> 38
            "CHANGEPASSWORD" -> 39
            "SHOPPINGPREFERENCE" -> 40
            else -> -1
        }
    }
}
