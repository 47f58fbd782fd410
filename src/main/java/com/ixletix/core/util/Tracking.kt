/*
 * Builds user-tracking events and posts them as JSON to a tracking endpoint, keeping session,
 * visitor, install and attribution state in the "App_Tracking" shared preferences. Every public
 * logging helper ends in logUserEvent(eventType, productId, userParams), which checks
 * CoreUtils.canTrack and builds a UserEvent from app, locale, device, attribution and user state.
 * It then merges the caller's string params into the serialized event and enqueues an asynchronous
 * OkHttp POST. The Adjust attribution callback set up in setupAdjust stores medium, source and
 * campaign for later events, then tries to log AppInstall once a user is loaded. tryLogAppOpen
 * starts a new session id after the timeout and logs AppOpen only when the id changed.
 */
package com.ixletix.core.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.model.ShopSenseAccount
import com.ixletix.core.model.tracking.Attribution
import com.ixletix.core.request.RetroRequestBuilder
import com.ixletix.core.model.tracking.Device
import com.ixletix.core.model.tracking.Funnel
import com.ixletix.core.model.tracking.Shopping
import com.ixletix.core.model.tracking.TrackingProduct
import com.ixletix.core.model.tracking.TrackingUser
import com.ixletix.core.model.tracking.UserEvent
import com.ixletix.core.model.tracking.UserEventWrapper

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.bson.types.ObjectId
import org.json.JSONObject

import timber.log.Timber

/**
 * Helper class to package and send user tracking info to the tracking service
 */
object Tracking {
    private const val TAG = "AppTracking"
    /**
     * Shared HTTP client, created by initUserEventParams or lazily on the first send.
     */
    private var client: OkHttpClient? = null
    /**
     * 1,800,000 ms is 30 minutes; getValidUserEventSessionId compares elapsed time against it, and
     * it is a var so the timeout can be changed at runtime.
     */
    var SESSION_TIMEOUT_MILLIS: Long = 1800000

    //events for tracking
    const val EVENT_APP_INSTALL = "AppInstall"
    const val EVENT_APP_OPEN = "AppOpen"
    const val EVENT_FAVORITE = "Favorite"
    const val EVENT_UNFAVORITE = "Unfavorite"
    const val EVENT_PAGEVIEW = "PageView"
    const val EVENT_CLICKLINK = "ClickLink"
    const val EVENT_IMPRESSION = "Impression"
    const val EVENT_INTERACTION = "Interaction"
    const val EVENT_SORT = "Sort"
    const val EVENT_METRIC = "Metric"
    const val EVENT_SEARCH = "Search"
    const val EVENT_USERLOGIN = "Login"
    const val EVENT_USERLOGOUT = "Logout"
    //common rewards event
    const val EVENT_ACTIVATE_REWARDS = "ActivateRewards"
    const val EVENT_OPEN_NOTIFICATION = "OpenNotification"
    const val EVENT_USERSIGNUP = "UserSignUp"

    //properties for tracking
    const val PROPERTY_FTS = "fts"
    const val PROPERTY_PAGENAME = "page.name"
    const val PROPERTY_POSITION = "position"
    const val PROPERTY_PAGE_POSITION = "page_position"
    const val PROPERTY_TYPE = "type"
    const val PROPERTY_ORIGINTAB = "originTab"
    const val PROPERTY_SORT = "sort"
    const val PROPERTY_NAME = "name"
    const val SEARCH_CAT_ID = "search.categoryId"
    const val PROPERTY_SIGNUPMETHOD = "signUpMethod"
    const val REGID_KEY = "regId"
    /**
     * Set to true in memory when an AppInstall event passes the once-only check; nothing in this
     * object resets it.
     */
    var trackedAppInstall = false

    /**
     * Writes a freshly generated ObjectId as the visitor id on every call, replacing any earlier
     * one, and replaces the shared client.
     */
    @kotlin.jvm.JvmStatic
    fun initUserEventParams() {
        SharedPreferenceHelper.put("App_Tracking", "visitorID", ObjectId.get().toString());
        client = OkHttpClient();
    }

    /**
     * Convenience overload that sends the event without a product.
     */
    @kotlin.jvm.JvmStatic
    fun logUserEvent(eventType: String, params: Map<out String?, Any?> = hashMapOf()) {
        logUserEvent(eventType, null, params)
    }

    /**
     * Central sender: every other logging helper here calls it, and it returns without sending
     * when tracking is off, an AppInstall was already logged, or a PageView lacks a page name.
     */
    @kotlin.jvm.JvmOverloads
    @kotlin.jvm.JvmStatic
    fun logUserEvent(eventType: String, productId: Long?, userParams: Map<out String?, Any?>? = hashMapOf())  {
        // Copies the caller's entries into a String map, dropping null keys or values, so
        // {"position": 3, "x": null} becomes {"position": "3"} and the caller's map is never
        // modified.
        val params: MutableMap<String, String> = HashMap()
        userParams?.forEach { (k, v) -> if (k != null && v != null) params[k] = v.toString() }
        // With tracking disabled nothing is sent and no install flag is written.
        if (!CoreUtils.canTrack) {
            return
        }

        val appContext: Context = CoreUtils.appContext;
        // AppInstall is sent at most once: install_logged is persisted before the request is
        // enqueued, so a failed send is not retried.
        if (eventType == EVENT_APP_INSTALL) {
            if (attributionTracked()) {
                return;
            } else {
                SharedPreferenceHelper.put("App_Tracking", "install_logged", true);
                trackedAppInstall = true;
            }
        }

        if (eventType == EVENT_PAGEVIEW) {
            // "name" is copied into "page.name" when "page.name" is missing, and "funnel" is removed
            // further down (in a copy of the caller's map).
            val pagename = params["name"]
            if (!pagename.isNullOrEmpty() && !params.containsKey(PROPERTY_PAGENAME)) {
                params.get("name")?.let { params.put(PROPERTY_PAGENAME, it) }
            }
            // A PageView with neither "page.name" nor a non-empty "name" is dropped with a
            // warning.
            if (!params.containsKey(PROPERTY_PAGENAME)) {
                Log.w(TAG, "logUserEvent: All PageView events should log the 'page.name' property")
                return
            }
        }

        val userEvent = UserEvent()
        userEvent.eventType = eventType
        userEvent.platform = "android"
        userEvent.app = CoreUtils.appName
        userEvent.version = getAppName(appContext)
        userEvent.timestamp = System.currentTimeMillis()
        // The visitor id is an empty string until initUserEventParams has run.
        userEvent.visitorId = SharedPreferenceHelper.get("App_Tracking", "visitorID", "")
        // Only reads the stored session id; rotation happens in tryLogAppOpen.
        userEvent.sessionId = getSessionId()

        Timber.tag(TAG).d("logUserEvent: visitorId = ${userEvent.visitorId}");
        Timber.tag(TAG).d("logUserEvent: sessionId = ${userEvent.sessionId}");

        if (!TextUtils.isEmpty(CoreUtils.shoppingContext)) {
            val shopping = Shopping()
            shopping.context = CoreUtils.shoppingContext.lowercase(Locale.getDefault())
            userEvent.shopping = shopping
        }

        val settingsCountry: String
        val applicationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "IxleTixUtils") as IApplicationFacade
        val appLocale = applicationFacade.getCacheLocale();

        // The cached locale is split at the first underscore: "en_GB" gives language "en" and
        // country "GB"; "hi_IN" reports country "US" while settingsCountry keeps "IN"; a value
        // with no underscore leaves all three empty.
        val underscoreIndex = appLocale.local.indexOf('_')
        if (underscoreIndex == -1) {
            userEvent.language = ""
            userEvent.country = ""
            settingsCountry = ""
        } else {
            settingsCountry = appLocale.local.substring(underscoreIndex + 1)
            userEvent.language = appLocale.local.substring(0, underscoreIndex)
            userEvent.country = if (settingsCountry != "IN") settingsCountry else "US"
        }

        val device = Device()
        val deviceType = CoreUtils.deviceType
        // A "phone" device type is reported as "mobile"; any other type is passed through
        // unchanged.
        device.type = if ("phone" == deviceType) "mobile" else deviceType
        device.model = getDeviceName()
        // For example "34 (14)": SDK level, then the release name.
        device.version = "${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})"
        // Lowercased country of the first locale in the resource configuration.
        device.localeCountry = getUserLocale(appContext).getCountry().lowercase(Locale.US)
        device.networkCountry = getNetworkCountry(appContext)
        device.settingsCountry = settingsCountry
        userEvent.device = device
        val attribution = Attribution()

        val campaign = SharedPreferenceHelper.get("App_Tracking", "campaign","" )
        val source =  SharedPreferenceHelper.get("App_Tracking", "source","" )
        //medium can be organic for start
        var medium =  SharedPreferenceHelper.get("App_Tracking", "medium","" )

        // A missing or "unknown" medium is reported as "Organic"; campaign and source are only set
        // when non-empty.
        if (medium.isNullOrEmpty() || medium == "unknown") {
            medium = "Organic"
        }

        attribution.medium = medium
        if (!TextUtils.isEmpty(campaign)) {
            attribution.campaign = campaign!!
        }

        if (!TextUtils.isEmpty(source)) {
            attribution.source = source!!
        }

        userEvent.attribution = attribution

        // Reattribution is attached only when a reattribution medium is stored; these keys are not
        // written anywhere in this object.
        val reAttribCampaign:String? =  SharedPreferenceHelper.get("App_Tracking", "reattribution_campaign","" )
        val reAttribSource:String? =  SharedPreferenceHelper.get("App_Tracking", "reattribution_source","" )
        val reAttribMedium:String? =  SharedPreferenceHelper.get("App_Tracking", "reattribution_medium","" )

        if (!reAttribMedium.isNullOrEmpty()) {
            val reAttribution = Attribution()
            //medium can be organic for start
            reAttribution.medium = reAttribMedium

            reAttribCampaign?.let {
                if (!reAttribCampaign.isNullOrEmpty()) {
                    reAttribution.campaign = reAttribCampaign
                }
            }

            reAttribSource?.let {
                if (!reAttribSource.isNullOrEmpty()) {
                    reAttribution.source = reAttribSource
                }
            }

            userEvent.reattribution = reAttribution
        }

        // The product block is added only when a productId is given.
        productId?.let {
            val product = TrackingProduct()
            product.id = it;
            userEvent.product = product;
        }

        val appFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "IxleTixUtils") as IApplicationFacade
        val userResponse = appFacade.getUserResponse()

        val account: ShopSenseAccount?

        val trackUser: TrackingUser?
        if (userResponse != null && userResponse.user != null) {
            // The user block is built only when the facade has a user response with a user;
            // otherwise the event carries no user section.
            trackUser = TrackingUser()
            trackUser.id = userResponse.user!!.id.toInt()
            // Anonymous users are "anon"; otherwise the cached Facebook flag is checked before the
            // Google flag, and "email" is the fallback.
            trackUser.type =
                    if (userResponse.user!!.isAnonymous)
                        "anon"
                    else
                       if (SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false))
                        "fb"
                       else
                        if (SharedPreferenceHelper.get("Cached_Password", "isGoogleUser", false))
                            "google"
                        else
                            "email"

            trackUser.apiType = userResponse.user!!.type
            trackUser.rewardsStatus = userResponse.user!!.rewardsStatus
            // Agent and contract fields are filled only for apps other than "ixletix".
            // contractType falls back to "unknown" when the user has no account.
            if ("ixletix" != CoreUtils.appName) {
                trackUser.isAgent = userResponse.user!!.isAgent()
                val shopSenseAccount = userResponse.user!!.shopSenseAccount
                if (shopSenseAccount != null) {
                    account = shopSenseAccount
                } else {
                    account = null
                }

                trackUser.contractType = account?.analyticsContractName ?: "unknown"
            }

            // These flags come from preferences with false or "unknown" defaults, so a missing
            // entry never fails.
            trackUser.isCCPARegion = SharedPreferenceHelper.get("App Properties", "detected_ccpa_region", false)
            trackUser.interest = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id","unknown")
            trackUser.isHasDeviceToken = !TextUtils.isEmpty(SharedPreferenceHelper.get("App Properties", "regId", ""))

            trackUser.isHasEmailAddress = !userResponse.user!!.email.isNullOrEmpty()
            // For each counter, a value in the in-memory pool wins and is copied to preferences,
            // so later events can fall back to the last known value, or 0 if none was ever stored.
            // A pool value must be an Int or the cast throws.
            if (ApplicationObjectsCollectionPool.getInstance().contains("numFavorites")) {
                trackUser.numFavorites =
                        ApplicationObjectsCollectionPool.getInstance().get("numFavorites") as Int

                SharedPreferenceHelper.put("User_Event_Stats", "numFavorites", ApplicationObjectsCollectionPool.getInstance().get("numFavorites"));
            } else {
                trackUser.numFavorites = SharedPreferenceHelper.get("User_Event_Stats", "numFavorites",0)

            }

            if (ApplicationObjectsCollectionPool.getInstance().contains("numFavoriteLists")) {
                trackUser.numFavoriteLists =
                        ApplicationObjectsCollectionPool.getInstance().get("numFavoriteLists") as Int

                SharedPreferenceHelper.put("User_Event_Stats", "numFavoriteLists", ApplicationObjectsCollectionPool.getInstance().get("numFavoriteLists"));
            } else {
                trackUser.numFavoriteLists = SharedPreferenceHelper.get("User_Event_Stats", "numFavoriteLists",0)
            }

            if (ApplicationObjectsCollectionPool.getInstance().contains("numBrands")) {
                trackUser.numBrands =
                        ApplicationObjectsCollectionPool.getInstance().get("numBrands") as Int

                SharedPreferenceHelper.put("User_Event_Stats", "numBrands", ApplicationObjectsCollectionPool.getInstance().get("numBrands"));
            } else {
                trackUser.numBrands = SharedPreferenceHelper.get("User_Event_Stats", "numBrands",0)
            }

            if (ApplicationObjectsCollectionPool.getInstance().contains("numIPSAs")) {
                trackUser.numIPSA =
                        ApplicationObjectsCollectionPool.getInstance().get("numIPSAs") as Int

                SharedPreferenceHelper.put("User_Event_Stats", "numIPSAs", ApplicationObjectsCollectionPool.getInstance().get("numIPSAs"));
            } else {
                trackUser.numIPSA = SharedPreferenceHelper.get("User_Event_Stats", "numIPSAs", 0)
            }

            if (ApplicationObjectsCollectionPool.getInstance().contains("numQSAs")) {
                trackUser.numQSA =
                        ApplicationObjectsCollectionPool.getInstance().get("numQSAs") as Int

                SharedPreferenceHelper.put("User_Event_Stats", "numQSAs", ApplicationObjectsCollectionPool.getInstance().get("numQSAs"));
            } else {
                trackUser.numQSA = SharedPreferenceHelper.get("User_Event_Stats", "numQSAs", 0)
            }

            trackUser.isOsNotificationsOn = SharedPreferenceHelper.get("App Properties", "os_notifications_on",false)
            trackUser.authLevel = userResponse.user!!.authLevel

            // authVersion is 3 only for a token-based, non-legacy session; otherwise it is 0.
            trackUser.authVersion = if (userResponse.hasToken() && !userResponse.isLegacyAuth) 3 else 0
            userEvent.user = trackUser
        }

        // A "funnel" param must hold a JSON string, which Gson parses into a Funnel. It is then
        // removed so it is not also added as a flat string property.
        if (params.containsKey("funnel")) {
            val gson = Gson()
            userEvent.funnel = gson.fromJson(params["funnel"], Funnel::class.java)
            params.remove("funnel")
        }

        val eventWrapper = UserEventWrapper()
        eventWrapper.addEvent(userEvent)
        val gson = Gson()
        // The wrapper is serialized to a tree so the caller's params can be added to its single
        // event as top-level properties. Gson's JsonObject replaces an existing member, so a param
        // named like a serialized field overrides it.
        val reqBody = gson.toJsonTree(eventWrapper, UserEventWrapper::class.java)
        val event = reqBody.asJsonObject.getAsJsonArray("events").get(0)
        for ((key, value) in params) {
            event.asJsonObject.addProperty(key, value)
        }

        // Added after the caller's params, so these values and "tests" replace any param with the
        // same name.
        event.asJsonObject.addProperty("mobileApp.server", CoreUtils.server)
        event.asJsonObject.addProperty("client.pid", if (CoreUtils.appName == "ixletix") "android_app_v1" else "android_linkit_v1")
        val tests = JsonObject()
        tests.addProperty("banner-dismissed", SharedPreferenceHelper.get("App_Tracking", "banner_dismissed",false))
        event.asJsonObject.add("tests", tests)
        val json = gson.toJson(reqBody);
        val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
        // Lazily creates the client when initUserEventParams was never called.
        if (client == null) {
            client = OkHttpClient()
        }

        // Uses RetroRequestBuilder.serverUrl plus "track/v1/user" when it is set. Otherwise it
        // picks a fixed host by app name, and for other apps by whether the server is "dev".
        val trackingUrl = RetroRequestBuilder.serverUrl?.let { it + "track/v1/user" } ?: if (CoreUtils.appName == "ixletix") "https://tracking.first-brand.example/track/v1/user" else if (CoreUtils.server == "dev") "https://tracking.second-brand-qa.example/track/v1/user" else "https://tracking.second-brand.example/track/v1/user"
        var body: RequestBody = json.toRequestBody(JSON)
        // The User-Agent is built from the app version name and the device model computed above.
        var request: Request = Request.Builder()
                .url(trackingUrl)
                .header("Accept", "application/json")
                .header("Accept-Encoding", "gzip, deflate")
                .header("X-SS-APP", "platform=android,appName=firstbrand,appVersion=v1")
                .header("User-Agent", "FirstBrand/" + userEvent.version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + device.model + ")")
                .post(body)
                .build()
        val okHttpClient = client;
        if (okHttpClient != null) {
            val trackingCall = okHttpClient.newCall(request);
            if (trackingCall != null) {
                // The send is fire-and-forget: a response body is closed to release the connection
                // without being read, and a failure is only printed, with no retry.
                trackingCall.enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        val body = response.body;
                        if (body != null) {
                            body.close();
                        }

                    }

                    override fun onFailure(call: Call, e: IOException) {
                        e.printStackTrace();
                    }
                });
            }
        }

    }

    /**
     * Returns the stored session id, or an empty string before any session has started.
     */
    private fun getSessionId(): String {
        return "${SharedPreferenceHelper.get("App_Tracking", "sessionID","")}"
    }

    /**
     * Starts a new session when no timestamp is stored or the stored one is more than the timeout
     * old. The timestamp is written only on rotation, so a session started at t is kept at t+29
     * min and replaced at t+31 min, however active the user was.
     */
    private fun getValidUserEventSessionId(): String? {
        var sessionTimestamp = SharedPreferenceHelper.get("App_Tracking", "session_timestamp",0L)
        val currentTimestamp = System.currentTimeMillis();
        if (sessionTimestamp == 0L || currentTimestamp - sessionTimestamp > SESSION_TIMEOUT_MILLIS) {
            SharedPreferenceHelper.put("App_Tracking", "sessionID", ObjectId.get().toString())
            SharedPreferenceHelper.put("App_Tracking", "session_timestamp",currentTimestamp)
        }

        return SharedPreferenceHelper.get("App_Tracking", "sessionID","")
    }

    /**
     * When the model already starts with the manufacturer, as in manufacturer "motorola" and model
     * "motorola edge", the result is "Motorola Edge". Otherwise it is the capitalized
     * manufacturer, an underscore and the raw model, e.g. "Samsung_SM-G991B".
     */
    @kotlin.jvm.JvmStatic
    fun getDeviceName(): String? {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer) || model.startsWith(manufacturer.uppercase(Locale.ROOT))) capitalize(
            model
        ) else capitalize(manufacturer) + "_" + model
    }

    /**
     * Returns the package's versionName, not a name. A null versionName becomes the text "null",
     * and a missing package is rethrown as a RuntimeException.
     */
    private fun getAppName(context: Context): String? {
        return try {
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            "$version"
        } catch (e: PackageManager.NameNotFoundException) {
            throw java.lang.RuntimeException("Could not get package name: $e")
        }
    }

    /**
     * Prefers the two-letter SIM country ISO code and otherwise uses the network country code,
     * except on CDMA phones. All results are lowercase, and an invalid value or any exception
     * gives an empty string.
     */
    private fun getNetworkCountry(context: Context): String? {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountry = tm.simCountryIso;
            if (simCountry != null && simCountry.length == 2) {
                return simCountry.lowercase(Locale.US)
            } else {
                return if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                    val networkCountry = tm.networkCountryIso;
                    if (networkCountry != null && networkCountry.length == 2) {
                        networkCountry.lowercase(Locale.US)
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Uses the first entry of the configuration's locale list as the user's locale.
     */
    fun getUserLocale(context: Context): Locale {
        val resources = context.resources
        val configuration = resources.configuration
        return configuration.locales[0]
    }

    /**
     * Uppercases the first letter at the start of the text and after each whitespace, leaving
     * other characters as they are. Non-letters do not use up the pending capital, so "3d view"
     * becomes "3D View"; empty text is returned unchanged.
     */
    private fun capitalize(text: String): String? {
        if (TextUtils.isEmpty(text)) {
            return text
        } else {
            val chars = text.toCharArray()
            var capitalizeNext = true
            val phrase = StringBuilder()
            for (index in chars.indices) {
                var c = chars[index]
                if (capitalizeNext && Character.isLetter(c)) {
                    c = Character.toUpperCase(c)
                    capitalizeNext = false
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }

                phrase.append(c)
            }

            return phrase.toString()
        }
    }

    /**
     * Splits on "&" and keeps only pairs whose "=" is neither first nor last, decoding both sides
     * as UTF-8. For example "a=1&=2&b=&c=x%20y" gives {a=1, c=x y}; a repeated key keeps its first
     * position but takes the later value.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun splitQuery(url: String): Map<String?, String?>? {
        val query_pairs: MutableMap<String?, String?> = LinkedHashMap<String?, String?>()
        val pairs = url.split("&".toRegex()).toTypedArray()
        for (pair in pairs) {
            val idx = pair.indexOf("=")
            if (idx > 0 && idx < pair.length - 1) {
                query_pairs[URLDecoder.decode(pair.substring(0, idx), "UTF-8")] =
                        URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
            }
        }
        return query_pairs
    }

    /**
     * Reads the install_logged flag that logUserEvent writes when it accepts an AppInstall event.
     */
    @kotlin.jvm.JvmStatic
    fun attributionTracked(): Boolean {
        return SharedPreferenceHelper.get("App_Tracking", "install_logged",false)
    }

    /**
     * True only when the facade has a loaded user and the Adjust attribution callback has already
     * set adjust_checked.
     */
    private fun canLogAppEvent(): Boolean {
        val applicationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "IxleTixUtils") as IApplicationFacade
        val userResponse = applicationFacade.getUserResponse()
        val adjustChecked = SharedPreferenceHelper.get("App_Tracking", "adjust_checked", false);
        return userResponse != null && userResponse.user != null && adjustChecked
    }

    /**
     * Called from the attribution callback; logs AppInstall only when none was logged and both the
     * user and the attribution are available.
     */
    @kotlin.jvm.JvmStatic
    fun tryLogAppInstall() {
        if (!attributionTracked() && canLogAppEvent()) {
            logUserEvent("AppInstall", null)
        }
    }

    /**
     * Compares the stored session id before and after a possible rotation. The ids differ only
     * when a new session began, including the first launch when the stored id was empty, and only
     * then is AppOpen logged. Exceptions are printed and swallowed.
     */
    @kotlin.jvm.JvmStatic
    fun tryLogAppOpen() {
        val sessionId = SharedPreferenceHelper.get("App_Tracking", "sessionID", "");

        try {
            val now = getValidUserEventSessionId()
            if (now != sessionId) {
                logUserEvent(EVENT_APP_OPEN, null)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Configures Adjust for production with error-level logging and event buffering, and calls
     * Adjust.onCreate only after the configuration is complete.
     */
    @kotlin.jvm.JvmStatic
    fun setupAdjust(appToken: String, context: Context) {
        val config = AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setLogLevel(LogLevel.ERROR)
        config.setEventBufferingEnabled(true)
        // The listener is registered only while no install has been logged. A non-empty network is
        // stored as medium, with adgroup as source and campaign when present; an empty network
        // stores "Organic". It then sets adjust_checked and tries to log the install.
        if (!attributionTracked()) {
            config.setOnAttributionChangedListener(OnAttributionChangedListener { attribution ->
                if (!TextUtils.isEmpty(attribution.network)) {
                    SharedPreferenceHelper.put("App_Tracking", "medium", attribution.network);
                    if (!TextUtils.isEmpty(attribution.adgroup)) {
                        SharedPreferenceHelper.put("App_Tracking", "source", attribution.adgroup)
                    }

                    if (!TextUtils.isEmpty(attribution.campaign)) {
                        SharedPreferenceHelper.put( "App_Tracking", "campaign",attribution.campaign)
                    }
                } else {
                    SharedPreferenceHelper.put("App_Tracking", "medium", "Organic")
                }

                SharedPreferenceHelper.put("App_Tracking", "adjust_checked", true)
                tryLogAppInstall()
            })
        }

        Adjust.onCreate(config)
    }

    /**
     * On success it logs ActivateRewards and then an Impression with didActivate "true"; on
     * failure it logs only the Impression, with "false".
     */
    @kotlin.jvm.JvmStatic
    fun trackRewardsActivationSuccess(success: Boolean, pageName: String) {
        if (success) {
            val params = hashMapOf<String, String>();
            params.put("page.name", pageName)

            logUserEvent(EVENT_ACTIVATE_REWARDS, params)
            val impressionParams = HashMap<String, String>()
            impressionParams.put("page.name", pageName)
            impressionParams.put("type","activateRewards")
            impressionParams.put("didActivate", "true")
            logUserEvent(EVENT_IMPRESSION, impressionParams)
        } else {
            val params = HashMap<String, String>()
            params.put("page.name", pageName)
            params.put("type", "activateRewards")
            params.put("didActivate", "false")
            logUserEvent(EVENT_IMPRESSION, params)
        }

    }

    /**
     * Logs a Metric event of type "apiCall" with time and success. The status code is added only
     * when positive.
     */
    @kotlin.jvm.JvmStatic
    fun logAPICallWithPath(path: String, method: String, executionTime: Int, statusCode: Int, callSucceeded: Boolean, errorJsonObject: JSONObject? = null) {
        var params = HashMap<String, String>()
        params.put("type", "apiCall")
        val executionTimeValue: String = executionTime.toString()
        params.put("mobileApp.apiCall.time", executionTimeValue)
        val succeeded = callSucceeded.toString()
        params.put("mobileApp.apiCall.success", succeeded)
        if (statusCode > 0) {
            val statusCodeValue = statusCode.toString();
            params.put("mobileApp.apiCall.statusCode", statusCodeValue)
        }

        // optString returns an empty string for absent keys, so only error fields that have
        // content are added.
        if (errorJsonObject != null) {
            val errorId = errorJsonObject.optString("errorId")
            val errorMessage = errorJsonObject.optString("errorMessage")
            val errorCode = errorJsonObject.optString("errorCode")
            if (errorId.length > 0) {
                params.put("mobileApp.apiCall.errorId", errorId);
            }

            if (errorMessage.length > 0) {
                params.put("mobileApp.apiCall.errorMessage", errorMessage);
            }

            if (errorCode.length > 0) {
                params.put("mobileApp.apiCall.errorCode", errorCode);
            }
        }

        // The call name is "method path", e.g. "GET users/1", and is added only when both parts
        // are non-empty.
        if (path.length > 0 && method.length > 0) {
            params.put("mobileApp.apiCall.name", "$method $path");
        }

        logUserEvent(EVENT_METRIC, params)
    }

}
