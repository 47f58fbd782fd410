/*
 * A singleton that holds app-wide locale and legal-link state, plus helpers for brand navigation,
 * retailer exclusions, reading JSON assets, display names and cached favorites. initLocation picks
 * a Locale from the cached value, from one-time EU and Japan checks, or from the device country.
 * It then sets the mutable globals isGDPR, isCanada, locale, position, localeCode and the
 * formatted URLs, which isUSLocale, isEnglishSpeakingLocale and supportsAttribution later read.
 * Brand clicks reset the shared ProductQuery.getInstance() before starting ProductGridActivity.
 * Retailer exclusions are loaded once from a locale-specific asset and then kept in
 * ApplicationObjectsCollectionPool.
 */
package com.ixletix.helper

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.LongSparseArray

import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.ixletix.ApplicationClass
import com.ixletix.R
import com.ixletix.activity.ProductViewPagerActivity
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.Locale
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.Brand
import com.ixletix.core.model.ExcludedRetailers
import com.ixletix.core.model.Product
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.SearchFilter
import com.ixletix.core.model.User
import com.ixletix.core.product.model.ProductSearchResponse
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.ui.productgrid.ProductGridActivity

import java.io.InputStream

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

object IxleTixUtils {

    /**
     * Two-letter country codes compared against the device locale's country in initLocation; a
     * match selects Locale.UKEURO.
     */
    private val euCountries = arrayListOf(
        "AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB",
        "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO",
        "PL", "PT", "RO", "SE", "SI", "SK"
    )

    /**
     * Compares the stored localName, so this is false until init or initLocation has set locale.
     */
    @JvmStatic
    fun isUSLocale(): Boolean =
        locale != null && locale == Locale.US.localName

    /**
     * True only for US, AU, CA and UK; UKEURO and any other locale give false, as does an unset
     * locale.
     */
    @JvmStatic
    val isEnglishSpeakingLocale: Boolean
        get() = locale != null && (
                locale == Locale.US.localName
                        || locale == Locale.AU.localName
                        || locale == Locale.CA.localName
                        || locale == Locale.UK.localName)

    @JvmField
    var ALPHABETS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    /**
     * Holds the chosen Locale's localName; it stays null until init or initLocation runs.
     */
    @JvmField
    var locale: String? = null

    /**
     * Holds the chosen Locale's position value, copied alongside locale.
     */
    @JvmField
    var position: Int = 0

    /**
     * Set by initLocation when the locale is UK or UKEURO; when true, supportsAttribution depends
     * on stored cookie consent.
     */
    @JvmField
    var isGDPR = false

    @JvmField
    var isCanada = false

    /**
     * Assigned only by init, from Locale.hostName; initLocation leaves it unchanged.
     */
    var shoppingSite: String? = null

    /**
     * These four links are filled from string resources by initLocation; the terms, privacy and
     * contact templates are then formatted with localeCode.
     */
    @JvmField
    var cookiePolicyUrl: String? = null

    @JvmField
    var tosUrl: String? = null

    @JvmField
    var privacyPolicyUrl: String? = null

    @JvmField
    var contactUsUrl: String? = null

    @JvmField
    val PID_KEY = "pid"

    @JvmField
    val USER_ID_KEY = "userId"

    @JvmField
    val EXTRA_KEY = "extra"

    @JvmField
    val SITE_KEY = "site"

    @JvmField
    val PROJECT_KEY = "project"

    @JvmField
    val GENDER_KEY = "gender"

    @JvmField
    val TRANSACTION_ID_KEY = "mobileTransactionID"

    /**
     * Cookie category names kept as plain constants.
     */
    @JvmField
    public val COOKIE_ESSENTIAL = "ESSENTIAL"

    @JvmField
    public val COOKIE_PERFORMANCE = "PERFORMANCE"

    @JvmField
    public val COOKIE_FUNCTIONAL = "FUNCTIONAL"

    @JvmField
    public val COOKIE_TARGETING = "TARGETING"

    @JvmField
    public val COOKIE_ALL = "ALL"

    /**
     * Session timeout to be applied
     */
    var SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L

    @JvmField
    val CHANNEL_ID = "Alerts"

    @JvmField
    val APP_VERSION_KEY = "appVersion"

    /**
     * Holds Locale.local for the chosen locale and is the format argument for the legal and
     * contact URLs.
     */
    var localeCode: String? = null

    /**
     * Filled by initLocation straight from resources, with no locale formatting.
     */
    @JvmField
    var rakTosUrl: String? = null

    @JvmField
    var rakPrivacyPolicyUrl: String? = null

    @JvmField
    var isLocationChange = false

    @JvmField
    val ONBOARDING_BRANDS = "OnBoardingBrandsList"

    /**
     * Pool key under which handleBrandClick expects a LongSparseArray of ProductQuery keyed by
     * brand id.
     */
    @JvmField
    val BRAND_QUERY_LIST = "BrandQueryList"

    @JvmField
    val SUGGESTION_BRAND = "BRAND"

    @JvmField
    val SUGGESTION_CATEGORY = "CATEGORY"

    @JvmField
    val SUGGESTION_COLOR = "COLOR"

    @JvmField
    val SUGGESTION_FTS = "KEYWORD"

    /**
     * Pool key for the cached exclusion list built by getRetailerExclusions.
     */
    @JvmField
    val RETAILER_EXCLUSIONS = "retailerExclusions"

    /**
     * Category ids
     * */
    @JvmField
    val HOME = "living"

    /**
     * Also the default shopping-profile category when no gender preference is stored.
     */
    @JvmField
    val FEMALE = "women"

    @JvmField
    val MALE = "men"

    @JvmField
    val KIDS = "kids-and-baby"

    /**
     * Sets only locale, shoppingSite and position; isGDPR, isCanada, localeCode and the URLs keep
     * whatever initLocation last assigned.
     */
    fun init(newLocale: Locale) {
        this.locale = newLocale.localName
        this.shoppingSite = newLocale.hostName
        this.position = newLocale.position
    }

    /**
     * Decides the app locale once per call, caches it through the application facade, derives the
     * flags and links, and finally requests the app config.
     */
    @JvmStatic
    fun initLocation() {
        val authFacade =
            IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "IxleTixUtils") as IAuthenticationFacade
        val facade =
            IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "IxleTixUtils") as IApplicationFacade

        // Starts from the cached locale; on a first run this is null, which leads to device-based
        // detection below.
        var localeToUse: Locale? = facade.cacheLocale
        val euLocaleChecked =
            SharedPreferenceHelper.get("App Properties", "eu_locale_checked", false)
        // The EU check runs once, because the flag is written below whether or not the country
        // matched; later launches take the Japan branch instead.
        if (!euLocaleChecked) {
            val userLocale = Utils.getUserLocale(ApplicationClass.context!!)
            // For example, a device country of "DE" is in the list, so UKEURO is cached, an
            // impression is tracked and eu_locale_switched is recorded.
            if (euCountries.contains(userLocale.country)) {
                localeToUse = Locale.UKEURO
                facade.setLocaleCache(localeToUse)
                val trackingMap = java.util.HashMap<String, String>()
                trackingMap["type"] = "mobileApp.switchedToEU"
                Tracking.logUserEvent("Impression", null, trackingMap)
                SharedPreferenceHelper.put(
                    "App Properties",
                    "eu_locale_switched",
                    true
                )
            }
            SharedPreferenceHelper.put("App Properties", "eu_locale_checked", true)
        } else {
            //Forcibly switch Japan users to US
            val jpLocaleChecked = SharedPreferenceHelper.get(
                "App Properties",
                "jp_locale_checked",
                false
            )
            // The Japan check only runs on launches after the EU check has finished, so the first
            // launch never switches Japanese users.
            if (!jpLocaleChecked) {
                val userLocale = Utils.getUserLocale(ApplicationClass.context!!)
                // Both sides render the country name in the default display language, so the match
                // holds whatever that language is.
                if (userLocale.displayCountry.equals(
                        java.util.Locale.JAPAN.displayCountry,
                        true
                    )
                ) {
                    localeToUse = Locale.US
                    facade.setLocaleCache(localeToUse)
                    val trackingMap = java.util.HashMap<String, String>()
                    trackingMap["type"] = "mobileApp.switchedToJP"
                    Tracking.logUserEvent("Impression", null, trackingMap)
                    SharedPreferenceHelper.put(
                        "App Properties",
                        "jp_locale_switched",
                        true
                    )
                }
                // Marked as checked even when no switch happened, so the test runs at most once.
                SharedPreferenceHelper.put("App Properties", "jp_locale_checked", true)
            }
        }
        // Device detection runs only when neither the cache nor a one-time check produced a
        // locale.
        if (localeToUse == null) {
            val userLocale = Utils.getUserLocale(ApplicationClass.context!!)
            // Order matters: GB is tested before euCountries, which also contains GB, so a device
            // country of "GB" resolves to UK here rather than UKEURO.
            if (userLocale.displayCountry.equals(
                    java.util.Locale.UK.displayCountry,
                    true
                )
                || userLocale.country == "GB"
            ) {
                localeToUse = Locale.UK
            } else if (userLocale.displayCountry.equals(
                    java.util.Locale.FRANCE.displayCountry,
                    true
                )
            ) {
                localeToUse = Locale.UKEURO
            } else if (userLocale.displayCountry.equals("Deutschland", true)) {
                localeToUse = Locale.UKEURO
            } else if (euCountries.contains(userLocale.country)) {
                localeToUse = Locale.UKEURO
            } else if (userLocale.displayCountry.equals("Australia", true)
                || userLocale.country == "AU"
            ) {
                localeToUse = Locale.AU
            } else if (userLocale.displayCountry.equals(
                    java.util.Locale.CANADA.displayCountry,
                    true
                )
            ) {
                localeToUse = Locale.CA
            } else {
                localeToUse = Locale.US
            }
            // Cached so that later calls start from this locale and skip detection.
            facade.setLocaleCache(localeToUse)
        }

        // Both flags are derived from the final choice, whatever branch produced it.
        isGDPR = localeToUse == Locale.UK || localeToUse == Locale.UKEURO

        isCanada = localeToUse == Locale.CA

        // localeToUse is non-null at this point, because every branch above assigns it.
        locale = localeToUse.localName
        position = localeToUse.position
        localeCode = localeToUse.local


        //Cookie Policy, Terms of Service, Privacy Policy and Contact us links
        val context = ApplicationClass.context!!
        cookiePolicyUrl = context.getString(R.string.cookie_policy_url)

        tosUrl = context.getString(R.string.terms_service_url)

        privacyPolicyUrl = context.getString(R.string.privacy_policy_url)

        contactUsUrl = context.getString(R.string.contact_us_url)

        // The terms and privacy templates receive localeCode unchanged.
        tosUrl = String.format(tosUrl!!, localeCode)

        privacyPolicyUrl = String.format(privacyPolicyUrl!!, localeCode)

        // The second pair of links is used exactly as stored in resources.
        rakTosUrl = context.getString(R.string.rak_tos_url)

        rakPrivacyPolicyUrl = context.getString(R.string.rak_privacy_policy_url)

        // The contact code is lowercased and underscores become hyphens, so a code of the form
        // xx_YY becomes xx-yy.
        contactUsUrl =
            String.format(
                contactUsUrl!!,
                localeCode?.lowercase(java.util.Locale.getDefault())?.replace("_", "-")
            )

        //Get global configurations here.
        authFacade.getAppConfig(true)
    }

    /**
     * Prepares the shared ProductQuery for the brand, then opens the product grid. With a gender
     * preference the query is always rebuilt; otherwise category ids come from a cached brand
     * query when one exists.
     */
    @JvmStatic
    fun handleBrandClick(context: Context, brand: Brand, genderPreference: String?) {

        val productGridIntent = Intent(context, ProductGridActivity::class.java)

        if (!TextUtils.isEmpty(genderPreference)) {
            getProductQueryForBrand(context, brand, genderPreference)
        } else {
            var brandQueries: LongSparseArray<ProductQuery>? = null
            val data =
                ApplicationObjectsCollectionPool.getInstance().get(BRAND_QUERY_LIST)
            if (data != null) {
                // Unchecked cast; any other object type stored under this key would throw
                // ClassCastException.
                brandQueries = data as (LongSparseArray<ProductQuery>)
            }

            var currentBrandQuery: ProductQuery? = null
            if (brandQueries != null && brandQueries.size() > 0) {
                // Looks up by brand id; a missing entry gives null and sends the code to the
                // rebuild path.
                currentBrandQuery = brandQueries[brand.id]
            }

            val query: ProductQuery = ProductQuery.getInstance()

            // Applies the same filters as getProductQueryForBrand, but copies both category ids
            // from the cached brand query instead of using gender or profile values.
            if (currentBrandQuery != null) {
                query.clearFilters()
                query.withFilter(brand.filterId)
                query.withFilter("t0")
                query.textSearch = ""
                query.addRetailerExclusions(getRetailerExclusions(context))
                query.categoryId = currentBrandQuery.categoryId
                query.previousCategoryId = currentBrandQuery.previousCategoryId
            } else {
                getProductQueryForBrand(context, brand, genderPreference)
            }
        }

        // The title extra is added only when the brand name is non-empty; the brand id is passed
        // as a string.
        productGridIntent.putExtra("isSection", true)
        productGridIntent.putExtra("isBrand", true)
        if (!TextUtils.isEmpty(brand.name)) {
            productGridIntent.putExtra("title", brand.name)
        }

        productGridIntent.putExtra("brandId", brand.id.toString())

        context.startActivity(productGridIntent)
    }

    /**
     * Resets the shared product query to the given brand, falling back to the
     * saved shopping profile category when no gender preference is given.
     * */
    private fun getProductQueryForBrand(
        context: Context,
        brand: Brand,
        genderPreference: String?
    ) {
        // Mutates the singleton query in place, so every holder of ProductQuery.getInstance() sees
        // the reset.
        val query: ProductQuery = ProductQuery.getInstance()

        query.clearFilters()
        query.withFilter(brand.filterId)
        query.withFilter("t0")
        // Exclusions come from the pool cache or the locale asset.
        query.addRetailerExclusions(getRetailerExclusions(context))
        query.textSearch = ""

        if (!TextUtils.isEmpty(genderPreference)) {
            query.previousCategoryId = genderPreference
        } else {
            // Without a preference, the stored shopping-profile category is used, defaulting to
            // FEMALE when none is saved.
            query.previousCategoryId = SharedPreferenceHelper.get(
                "Shopping_Profile", "sp_category_id",
                IxleTixUtils.FEMALE
            )
        }
    }

    /**
     * Returns the pooled list when present. Otherwise it parses
     * json/excluded_retailers_<locale>.json with Gson and pools the result. A missing or
     * unreadable asset returns a fresh empty list that is not cached, so the next call tries the
     * asset again.
     */
    @JvmStatic
    fun getRetailerExclusions(context: Context): ArrayList<String> {
        var retailerExclusions: ArrayList<String>? = null
        if (ApplicationObjectsCollectionPool.getInstance().get(RETAILER_EXCLUSIONS) != null) {
            retailerExclusions =
                ApplicationObjectsCollectionPool.getInstance()
                    .get(RETAILER_EXCLUSIONS) as ArrayList<String>
        }
        if (retailerExclusions == null) {
            val excludedRetailersString = getJsonStringFromAsset(
                context, "json/" +
                        "excluded_retailers_"
            )
            if (excludedRetailersString != null) {
                val gson_ = GsonBuilder().create()
                val excludedRetailers =
                    gson_.fromJson(excludedRetailersString, ExcludedRetailers::class.java)

                retailerExclusions = excludedRetailers.excludedRetailers
                ApplicationObjectsCollectionPool.getInstance()
                    .put(RETAILER_EXCLUSIONS, retailerExclusions)
            } else {
                return arrayListOf()
            }
        }
        return retailerExclusions!!
    }

    /**
     * Reads json/browseDepartments_ followed by CoreUtils.locale.local and ".json".
     */
    @JvmStatic
    fun getDepartmentStringFromAsset(context: Context): String? =
        getJsonStringFromAsset(context, "json/" + "browseDepartments_")

    /**
     * Reads one fixed file that does not vary by locale.
     */
    @JvmStatic
    fun getTrendingContentStringFromAsset(context: Context): String? {
        var json: String? = null
        try {
            val inputStream = context.assets.open("json/trendingContent.json")

            // The buffer is sized from available() and filled by a single read call.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            json = String(buffer, charset = Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Get trending searches from json
     * */
    @JvmStatic
    fun getTrendingSearchesStringFromAsset(context: Context, gender: String): String? {

        var json: String? = null
        try {
            // The gender string prefixes the file name, for example "women" gives
            // json/womenTrendingSearches.json.
            val inputStream = context.assets.open("json/$gender" + "TrendingSearches.json")

            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            json = String(buffer, charset = Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Get top brands from json
     * */
    @JvmStatic
    fun getTopBrandsStringFromAsset(context: Context, gender: String): String? {
        var json: String? = null
        try {
            // For example, "men" gives json/menTopBrands.json.
            val inputStream = context.assets.open("json/$gender" + "TopBrands.json")

            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            json = String(buffer, charset = Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }


    /**
     * Builds the path as prefix plus CoreUtils.locale.local plus ".json", so it follows CoreUtils'
     * locale rather than this object's localeCode; any failure yields null.
     */
    fun getJsonStringFromAsset(context: Context, assetPrefix: String): String? {
        var json: String? = null
        try {
            val inputStream: InputStream =
                context.assets.open(
                    assetPrefix + CoreUtils.locale.local + ".json"
                )

            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            json = String(buffer, charset = Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Precedence is first name (with the last name appended when present), then handle, then
     * email, else "". For example, first name "Ann" with an empty last name gives "Ann".
     */
    @JvmStatic
    fun getUserDisplayName(user: User): String {
        var displayName = ""
        if (!TextUtils.isEmpty(user.firstName)) {
            displayName = user.firstName!!
            if (!TextUtils.isEmpty(user.lastName)) {
                displayName += " " + user.lastName!!
            }
        } else if (!TextUtils.isEmpty(user.handle)) {
            displayName = user.handle!!
        } else if (!TextUtils.isEmpty(user.email)) {
            displayName = user.email!!
        }
        return displayName
    }

    /**
     * Returns the preferred filter's name when non-empty, then the fallback's, else "".
     */
    @JvmStatic
    fun getProductCardName(
        preferred: SearchFilter?, fallback: SearchFilter?
    ): String {
        if (preferred != null
            && !TextUtils.isEmpty(preferred.name)
        ) {
            return preferred.name
        } else if (fallback != null
            && !TextUtils.isEmpty(fallback.name)
        ) {
            return fallback.name
        }
        return ""
    }

    /**
     * Copies the favorite fields into the matching product of the cached search response for the
     * product's brand. The pool key is the class simple name plus the brand id, for example
     * ProductSearchResponse42 for brand 42. A null product or brand, no cached response, or no id
     * match leaves everything unchanged.
     */
    @JvmStatic
    fun updateCachedBrandResponse(product: Product?) {
        var responseObject: ProductSearchResponse? = null
        if (product?.brand == null) return
        val data = ApplicationObjectsCollectionPool
            .getInstance()[ProductSearchResponse::class.java.simpleName + product.brand.id]
        if (data != null) {
            responseObject = data as ProductSearchResponse
        }

        if (responseObject != null) {
            val products: List<Product> = responseObject.getProducts()

            var index: Int = -1
            for (item in products) {
                if (item.id == product.id) {
                    index = products.indexOf(item)
                    break
                }
            }
            if (index != -1) {
                // Edits the cached object in place, so anything already holding that response sees
                // the new favorite state.
                val favoriteProduct = responseObject.getProducts()[index]
                favoriteProduct.favoriteImageId = product.favoriteImageId
                favoriteProduct.isFavorited = product.isFavorited
                favoriteProduct.favoriteListId = product.favoriteListId
            }
        }
    }

    @JvmStatic
    fun getProductViewPagerIntent(context: Context?): Intent {
        return Intent(context, ProductViewPagerActivity::class.java)
    }

    /**
     * Outside GDPR locales this is always true; under GDPR it reads the stored performance-cookie
     * consent, which is false when it was never saved.
     */
    val supportsAttribution
        get() = if (isGDPR) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(CoreUtils.appContext)
            prefs.getBoolean(CookieUtils.COOKIE_KEY_PERFORMANCE, false)
        } else true

}
