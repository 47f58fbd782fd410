/*
 * Records where an install came from by reading the Play Store install referrer. It stores source,
 * medium and campaign in the App_Tracking preferences, then asks Tracking to log the install. This
 * runs only while attribution is untracked, the action is the install referrer one, and the
 * referrer is non-empty. In every case the intent is then passed on to the Google Analytics and
 * Adjust receivers.
 */
package com.ixletix.broadcast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.core.util.Tracking;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        String action = intent.getAction();
        if (!Tracking.attributionTracked() && "com.android.vending.INSTALL_REFERRER".equals(action) && !TextUtils.isEmpty(referrer)) {
            // Branches are checked in order, so a referrer containing utm_campaign is parsed as a
            // query even if it also contains adjust_reftag. Each utm value is stored only when it
            // is present and non-empty.
            if (referrer.contains("utm_campaign")) {
                try {
                    Map<String, String> queryMap = splitQuery(referrer);
                    if (!TextUtils.isEmpty(queryMap.get("utm_source"))) {
                        SharedPreferenceHelper.put("App_Tracking", "source", queryMap.get("utm_source"));
                    }
                    if (!TextUtils.isEmpty(queryMap.get("utm_medium"))) {
                        SharedPreferenceHelper.put("App_Tracking", "medium", queryMap.get("utm_medium"));
                        SharedPreferenceHelper.put("App_Tracking", "adjust_checked", true);
                    }
                    if (!TextUtils.isEmpty(queryMap.get("utm_campaign"))) {
                        SharedPreferenceHelper.put("App_Tracking", "campaign", queryMap.get("utm_campaign"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (referrer.contains("adjust_reftag")) {
                // Sets medium only if nothing stored it earlier, so an existing utm medium is not
                // overwritten.
                if (TextUtils.isEmpty(SharedPreferenceHelper.get("App_Tracking", "medium", ""))) {
                    SharedPreferenceHelper.put("App_Tracking", "medium", "Adjust");
                }
            } else if (referrer.contains("pcampaignid") && referrer.contains("appinvite")) {
                if (TextUtils.isEmpty(SharedPreferenceHelper.get("App_Tracking", "medium", ""))) {
                    SharedPreferenceHelper.put("App_Tracking", "medium", "FirebaseInvites");
                    SharedPreferenceHelper.put("App_Tracking", "source", "AndroidApp");
                    SharedPreferenceHelper.put("App_Tracking", "campaign", "GrowthTest1");
                    SharedPreferenceHelper.put("App_Tracking", "adjust_checked", true);
                }
            }
            // Marked as checked for any referrer that reached this branch, even one that matched
            // none of the three patterns.
            SharedPreferenceHelper.put("App_Tracking", "referrer_checked", true);
            Tracking.tryLogAppInstall();
        }
        new CampaignTrackingReceiver().onReceive(context, intent);
        new AdjustReferrerReceiver().onReceive(context, intent);
    }

    /**
     * Splits an "&"-separated query into URL-decoded key/value pairs in insertion order. For
     * "utm_source=a%20b&x=&=y" it returns {utm_source="a b"}, because pairs with an empty key, an
     * empty value or no "=" are skipped. A repeated key keeps its last value.
     */
    public static Map<String, String> splitQuery(String query) {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        try {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                if (idx > 0 && idx < pair.length() - 1) {
                    query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query_pairs;
    }
}
