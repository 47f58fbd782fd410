/*
 * Builds analytics user events and posts them as JSON without waiting for the reply. logUserEvent
 * gathers state from the "App_Tracking" and other preferences (visitor and session ids,
 * attribution, install flag, cached counters), the cached locale, the device and the signed-in
 * user into a UserEvent. It then serializes the event with Gson inside a UserEventWrapper, merges
 * the caller's params into that event's JSON and enqueues an OkHttp POST.
 * getValidUserEventSessionId renews the shared session id when it is missing or older than the
 * timeout, and both the app-open and install helpers build their gating on that state. Without a
 * prior initUserEventParams the visitor id falls back to its empty default, while the HTTP client
 * is also created lazily.
 */
package com.ixletix.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.Locale;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.gcm.GcmUtils;
import com.ixletix.model.tracking.Attribution;
import com.ixletix.model.tracking.Device;
import com.ixletix.model.tracking.Product;
import com.ixletix.model.tracking.Shopping;
import com.ixletix.model.tracking.User;
import com.ixletix.model.tracking.UserEvent;
import com.ixletix.model.tracking.UserEventWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Tracking {
    private static final String TAG = "Tracking";

    public static final String EVENT_SEARCH = "Search";
    public static final String EVENT_APP_OPEN = "AppOpen";
    public static final String EVENT_APP_INSTALL = "AppInstall";
    public static final String EVENT_FAVORITE = "Favorite";
    public static final String EVENT_INTERACTION = "Interaction";
    public static final String EVENT_PAGEVIEW = "PageView";
    public static final String EVENT_IMPRESSION = "Impression";
    public static final String EVENT_USERLOGIN = "Login";
    public static final String EVENT_USERLOGOUT = "Logout";
    public static final String EVENT_USERSIGNUP = "UserSignUp";
    public static final String EVENT_OPEN_NOTIFICATION = "OpenNotification";
    public static final String EVENT_UNFAVORITE = "Unfavorite";
    public static final String EVENT_SORT = "Sort";
    public static final String PROPERTY_SIGNUPMETHOD = "signUpMethod";
    public static final String PROPERTY_SORT = "sort";
    public static final String PROPERTY_PAGENAME = "page.name";
    public static final String PROPERTY_FTS = "fts";
    public static final String PROPERTY_TYPE = "type";
    public static final String PROPERTY_PAGE_POSITION = "page_position";
    public static final String PROPERTY_POSITION = "position";
    public static final String PROPERTY_ACTION_ORIGIN = "action_origin";
    public static final String PROPERTY_NUM_INVITES_SENT = "no_invites_sent";
    /**
     * Shared by every request; set by initUserEventParams or created on first send if still null.
     */
    private static OkHttpClient client;
    /**
     * Set to true only in the call that first records the install flag, so it reflects this
     * process run rather than the persisted state.
     */
    public static boolean trackedAppInstall = false;

    /**
     * A fresh visitor id is written on every call, replacing any stored one; the session id is
     * renewed only if expired.
     */
    public static void initUserEventParams() {
        SharedPreferenceHelper.put("App_Tracking", "visitorID", ObjectId.get().toString());
        getValidUserEventSessionId();

        client = new OkHttpClient();
    }

    public static void logUserEvent(String eventName, Long productId) {
        logUserEvent(eventName, productId, new HashMap<String, String>());
    }

    /**
     * Nothing is sent unless a user response with a user exists, because the whole
     * serialize-and-post step sits inside that check. Params become extra string properties on the
     * event JSON.
     */
    public static void logUserEvent(String eventName, Long productId, HashMap<String, String> params) {
        if(!IxleTixUtils.canTrack)
            return;

        // Refreshing here keeps the session id read below current; when it is still valid this
        // only reads preferences.
        getValidUserEventSessionId();

        Context mContext = ApplicationClass.getContext();

        // The install flag is written before the PageView and user checks, so a later
        // attributionTracked call returns true from this point on.
        if (eventName.equals(EVENT_APP_INSTALL)) {
            if (SharedPreferenceHelper.get("App_Tracking", "install_logged", false)) {
                // Do not log if app install is already logged
                return;
            }
            else {
                SharedPreferenceHelper.put("App_Tracking", "install_logged", true);
                trackedAppInstall = true;
            }
        }

        // The event is dropped before anything is built, but after the session has been refreshed.
        if (eventName.equals(EVENT_PAGEVIEW) && !params.containsKey(PROPERTY_PAGENAME)) {
            Log.w(TAG, "logUserEvent: All PageView events should log the 'page.name' property");
            return;
        }

        // assemble base user event
        UserEvent event = new UserEvent();
        event.setEventType(eventName);
        event.setPlatform("android");
        event.setApp("ixletix");
        event.setVersion(GcmUtils.getAppName(mContext));
        event.setTimestamp(System.currentTimeMillis());
        event.setVisitorId(SharedPreferenceHelper.get("App_Tracking", "visitorID", ""));
        event.setSessionId(SharedPreferenceHelper.get("App_Tracking", "sessionID", ""));

        String name = "";

        // Shopping is attached only for a non-empty context and is sent in lower case.
        if (!TextUtils.isEmpty(IxleTixUtils.shoppingContext)) {
            Shopping shopping = new Shopping();
            shopping.setContext(IxleTixUtils.shoppingContext.toLowerCase());
            event.setShopping(shopping);
        }

        IApplicationFacade iApplicationFacade =
                (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "IxleTixUtils");
        Locale locale = iApplicationFacade.getCacheLocale();
        // The cached locale is split at the first underscore: "en_IN" gives item_len 2, language
        // "en" and name "IN", so country becomes "US" while the device settings country keeps
        // "IN". A value with no underscore, such as "en", leaves language, country and settings
        // country empty.
        int item_len = locale.getLocal().indexOf('_');
        if (item_len == -1) {
            event.setLanguage("");
            event.setCountry("");
            name = "";
        } else {
            name = locale.getLocal().substring(item_len + 1);
            event.setLanguage(locale.getLocal().substring(0, item_len));
            // India is reported as the US
            String event_country = name.equals("IN") ? "US" : name;
            event.setCountry(event_country);
        }

        Device device = new Device();
        // Screen type comes from a resource, so it can differ by resource qualifier on the same
        // build.
        String deviceType = mContext.getString(R.string.screen_type);
        // phones are reported as mobile
        if (deviceType.equals("phone")) {
            device.setType("mobile");
        } else {
            device.setType(deviceType);
        }
        device.setModel(getDeviceName());
        // An SDK level of 30 with release "11" is sent as "30 (11)".
        device.setVersion(Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")");
        device.setLocaleCountry(Utils.getUserLocale(mContext).getCountry().toLowerCase(java.util.Locale.US));
        device.setNetworkCountry(UtilsKt.getNetworkCountry(mContext));
        device.setSettingsCountry(name);
        event.setDevice(device);

        Attribution attribution = new Attribution();
        String campaign = SharedPreferenceHelper.get("App_Tracking", "campaign", "");
        String source = SharedPreferenceHelper.get("App_Tracking", "source", "");
        String medium = SharedPreferenceHelper.get("App_Tracking", "medium", "");
        // Medium defaults to "Organic" when none is stored, while campaign and source are omitted
        // entirely when empty.
        attribution.setMedium(TextUtils.isEmpty(medium) ? "Organic" : medium);
        if (!TextUtils.isEmpty(campaign)) {
            attribution.setCampaign(campaign);
        }
        if (!TextUtils.isEmpty(source)) {
            attribution.setSource(source);
        }
        event.setAttribution(attribution);

        // A null productId, as used by the app-open and install events, sends no product block.
        if (productId != null) {
            final Product product = new Product();
            product.setId(productId);
            event.setProduct(product);
        }

        IAuthenticationFacade iAuthenticationFacade =
                (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "IxleTixUtils");
        UserResponse userResponse = iAuthenticationFacade.getUserResponse();
        if (userResponse != null && userResponse.user != null) {
            User user = new User();
            // The user id is narrowed to int by the cast, so values beyond the int range would
            // wrap.
            user.setId((int) userResponse.user.getId());
            // determine user type
            String userType = "anon";
            // Order matters: an anonymous user is always "anon", the Facebook flag wins over
            // isCredentialed, and only the remaining case is "email".
            if (!userResponse.user.isAnonymous()) {
                if (SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false)) {
                    userType = "fb";
                } else if (userResponse.user.isCredentialed()) {
                    userType = "google";
                } else { // email
                    userType = "email";
                }
            }
            user.setType(userType);
            user.setRewardsStatus(userResponse.user.getRewardsStatus());
            user.setInterest(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "unknown"));
            user.setHasDeviceToken(!TextUtils.isEmpty(SharedPreferenceHelper.get("App Properties", "regId", "")));
            // Each counter uses the in-memory pool value when present and persists it under
            // "User_Event_Stats"; otherwise it falls back to the last persisted value, or 0 if
            // none was ever stored.
            if (ApplicationObjectsCollectionPool.getInstance().contains("numFavorites")) {
                user.setNumFavorites((int) ApplicationObjectsCollectionPool.getInstance().get("numFavorites"));
                SharedPreferenceHelper.put("User_Event_Stats", "numFavorites", ApplicationObjectsCollectionPool.getInstance().get("numFavorites"));
            }
            else {
                user.setNumFavorites(SharedPreferenceHelper.get("User_Event_Stats", "numFavorites", 0));
            }
            if (ApplicationObjectsCollectionPool.getInstance().contains("numFavoriteLists")) {
                user.setNumFavoriteLists((int) ApplicationObjectsCollectionPool.getInstance().get("numFavoriteLists"));
                SharedPreferenceHelper.put("User_Event_Stats", "numFavoriteLists", ApplicationObjectsCollectionPool.getInstance().get("numFavoriteLists"));
            }
            else {
                user.setNumFavoriteLists(SharedPreferenceHelper.get("User_Event_Stats", "numFavoriteLists", 0));
            }
            if (ApplicationObjectsCollectionPool.getInstance().contains("numBrands")) {
                user.setNumBrands((int) ApplicationObjectsCollectionPool.getInstance().get("numBrands"));
                SharedPreferenceHelper.put("User_Event_Stats", "numBrands", ApplicationObjectsCollectionPool.getInstance().get("numBrands"));
            }
            else {
                user.setNumBrands(SharedPreferenceHelper.get("User_Event_Stats", "numBrands", 0));
            }
            if (ApplicationObjectsCollectionPool.getInstance().contains("numIPSAs")) {
                user.setNumIPSA((int) ApplicationObjectsCollectionPool.getInstance().get("numIPSAs"));
                SharedPreferenceHelper.put("User_Event_Stats", "numIPSAs", ApplicationObjectsCollectionPool.getInstance().get("numIPSAs"));
            }
            else {
                user.setNumIPSA(SharedPreferenceHelper.get("User_Event_Stats", "numIPSAs", 0));
            }
            if (ApplicationObjectsCollectionPool.getInstance().contains("numQSAs")) {
                user.setNumQSA((int) ApplicationObjectsCollectionPool.getInstance().get("numQSAs"));
                SharedPreferenceHelper.put("User_Event_Stats", "numQSAs", ApplicationObjectsCollectionPool.getInstance().get("numQSAs"));
            }
            else {
                user.setNumQSA(SharedPreferenceHelper.get("User_Event_Stats", "numQSAs", 0));
            }
            event.setUser(user);

            // Wrapper POJO object that contains our event
            UserEventWrapper wrapper = new UserEventWrapper();
            wrapper.addEvent(event);

            Gson gson = new Gson();
            JsonElement event_element = gson.toJsonTree(wrapper, UserEventWrapper.class);

            /* Get specific event json element */
            JsonElement specific_json = event_element.getAsJsonObject().getAsJsonArray("events").get(0);
            // Loop over all properties and add them as necessary
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addProperty replaces any member with the same key, so a param named like a
                // serialized field overwrites that field.
                specific_json.getAsJsonObject().addProperty(entry.getKey(), entry.getValue());
            }
            JsonObject testsJson = new JsonObject();
            testsJson.addProperty("banner-dismissed", Boolean.valueOf(SharedPreferenceHelper.get("App_Tracking", "banner_dismissed", false)));
            // Added after the params, so this "tests" object replaces any "tests" param a caller
            // passed.
            specific_json.getAsJsonObject().add("tests", testsJson);

            String json = gson.toJson(event_element);
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            // create the client if it does not exist yet
            if (client == null) {
                client = new OkHttpClient();
            }

            RequestBody body = RequestBody.create(mediaType, json);
            Request request = new Request.Builder()
                    .url("https://tracking.retail-app.example/track/v1/user")
                    .header("Accept", "application/json")
                    .header("Accept-Encoding", "gzip, deflate")
                    .header("X-SS-APP", "platform=android,appName=ixletix,appVersion=v1")
                    .header("User-Agent", "IxleTix/" + event.getVersion() + " " +
                            "(Linux; Android " + android.os.Build.VERSION.RELEASE + "; " + device.getModel() + ")")
                    .post(body)
                    .build();

            // The request runs on OkHttp's thread pool and logUserEvent returns at once; failures
            // are only printed and the event is not retried.
            client.newCall(request).enqueue(new Callback(){
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // close the response body
                    if (response != null && response.body() != null) {
                        // Closing the body releases the connection back to the client's pool.
                        response.body().close();
                    }
                }
            });
        }
    }

    /**
     * A new id is made when no timestamp is stored (default 0) or when more than the timeout has
     * passed. The timestamp is written only when a new id is created, so a session lasts the
     * timeout from its start, not from the last event. Returns the current stored id.
     */
    private static String getValidUserEventSessionId() {
        long timestamp = SharedPreferenceHelper.get("App_Tracking", "session_timestamp", 0L);
        long now = System.currentTimeMillis();
        if (timestamp == 0 ||
                (now - timestamp) > IxleTixUtils.SESSION_TIMEOUT_MILLIS) {
            SharedPreferenceHelper.put("App_Tracking", "sessionID", ObjectId.get().toString());
            SharedPreferenceHelper.put("App_Tracking", "session_timestamp", now);
        }
        return SharedPreferenceHelper.get("App_Tracking", "sessionID", "");
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Both cases of the manufacturer are tried. With manufacturer "maker", a model "MAKER 10"
        // matches the uppercase check and only the capitalized model is returned, while a model
        // "X10" gives the capitalized manufacturer, "_" and "X10".
        if (model.startsWith(manufacturer) || model.startsWith(manufacturer.toUpperCase())) {
            return Utils.capitalize(model);
        } else {
            return Utils.capitalize(manufacturer) + "_" + model;
        }
    }

    /**
     * Reads the same install_logged flag that logUserEvent sets when it handles an install event.
     */
    public static boolean attributionTracked() {
        return SharedPreferenceHelper.get("App_Tracking", "install_logged", false);
    }

    public static boolean canLogAppEvent() {
        IAuthenticationFacade iAuthenticationFacade =
                (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "IxleTixUtils");
        // Both preference flags default to false, so this stays false until other code records
        // both checks as done.
        UserResponse userResponse = iAuthenticationFacade.getUserResponse();
        // Only log once a user exists and the adjust and referrer checks are done
        return (userResponse != null && userResponse.user != null) &&
                SharedPreferenceHelper.get("App_Tracking", "adjust_checked", false) &&
                SharedPreferenceHelper.get("App_Tracking", "referrer_checked", false);
    }

    /**
     * The install event is attempted only when it has not been flagged yet and the user and check
     * conditions hold; any exception is printed and swallowed so callers never see it.
     */
    public static void tryLogAppInstall() {
        try {
            if (!Tracking.attributionTracked() &&
                    Tracking.canLogAppEvent()) {
                Tracking.logUserEvent(Tracking.EVENT_APP_INSTALL, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tryLogAppOpen() {
        // The id is read before the validity check so a renewal can be detected.
        String sessionId = SharedPreferenceHelper.get("App_Tracking", "sessionID", "");
        try {
            // The ids differ only when getValidUserEventSessionId has just started a new session,
            // so AppOpen is logged once per session. The refresh inside logUserEvent then keeps
            // this id, since its timestamp is fresh.
            if (!getValidUserEventSessionId().equals(sessionId)) {
                Tracking.logUserEvent(Tracking.EVENT_APP_OPEN, null);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
