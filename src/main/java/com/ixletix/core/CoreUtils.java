/*
 * Holds app-wide constants and mutable static settings, plus two helpers over the category tree.
 * getParentIds groups categories by parent id, and searchforParentIds climbs from one category up
 * to the root, collecting the path in the shared static testFilterArrayList.
 */
package com.ixletix.core;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixletix.core.model.AppConfig;
import com.ixletix.core.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Utility class containing a set of constants and logic to process it throughout the application.
 */
public class CoreUtils {
    public static final String SERVER_IO_EXCEPTION = "ServerIOException";
    public static final String SERVER_TIMEOUT_EXCEPTION = "ServerTimeoutException";
    public static final String CONTEXT_SHOP = "Shop";
    public static final String CONTEXT_FAVORITES = "Favorites";
    public static final String CONTEXT_ALERTS = "Alerts";
    public static final String CONTEXT_EDIT_ALERTS = "EditAlerts";
    public static final String CONTEXT_BROWSE = "Browse";
    public static final String CONTEXT_TRENDS = "Trends";
    public static final String CONTEXT_TRENDING = "Trending";
    public static final String CONTEXT_SEARCH = "Search";
    public static final String CONTEXT_PERSONALIZATION = "Personalization";
    public static final String CONTEXT_DEALS = "Deals";

    public static FirebaseCrashlytics crashlyticsInstance;
    public static HttpLoggingInterceptor.Level LOGLEVEL = HttpLoggingInterceptor.Level.BASIC;
    public static boolean canTrack = false;
    public static String appName;
    public static String server;
    public static String shoppingContext = CONTEXT_PERSONALIZATION;

    public static Context appContext;
    public static AppConfig appConfig;
    public static String deviceType;
    public static Locale locale = Locale.US;
    /**
     * searchforParentIds appends into this list and returns it without clearing it, so its
     * contents carry over between calls.
     */
    public static ArrayList<Category> testFilterArrayList = new ArrayList<>();

    /**
     * Null input returns null; otherwise rootNode always maps to a list, empty if no category
     * names it as parent. For A under root and B under A the result is {root: [A], A: [B]}.
     */
    public static HashMap<String, ArrayList<Category>> getParentIds(ArrayList<Category> categories, String rootNode){
        HashMap<String, ArrayList<Category>> hashMap = null;
        if( categories != null ) {
            hashMap = new HashMap<>();
            hashMap.put(rootNode, new ArrayList<>());
            for (Category category : categories) {
                String parentId = category.getParentId();
                if (hashMap.containsKey(parentId)) {
                    hashMap.get(parentId).add(category);
                } else {
                    ArrayList<Category> arrayList = new ArrayList<>();
                    arrayList.add(category);
                    hashMap.put(category.getParentId(), arrayList);
                }
            }
        }
        return hashMap;
    }

    public static ArrayList<Category> searchforParentIds(ArrayList<Category> categories, String rootNode, String catId){

        // Every category scanned needs a non-null id, and each matched one a non-null parent id,
        // or equalsIgnoreCase throws.
        for (Category category : categories) {
            if(category.getId().equalsIgnoreCase(catId)){
                String parentId = category.getParentId();
                if(parentId.equalsIgnoreCase(rootNode)){
                    testFilterArrayList.add(category);
                    // The recursion adds the leaf first, so reversing once the root's child is
                    // reached yields root-to-leaf order: C under B under A under root gives [C, B,
                    // A], reversed to [A, B, C]. If a parent id matches no category, the walk
                    // stops without reversing and the list stays leaf-first.
                    Collections.reverse(testFilterArrayList);
                    break;
                } else {
                    testFilterArrayList.add(category);
                    searchforParentIds(categories, rootNode, parentId);
                }
            }
        }
        return testFilterArrayList;
    }
}
