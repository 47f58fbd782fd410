/*
 * Stores the app's locale, the last user response and the agent as strings in shared preferences,
 * turning objects into JSON with GSONHelper, and manages favourites through the FavouriteOrmModel
 * class. The getters hand back the raw saved text, and ApplicationFacade parses it.
 */
package com.ixletix.core.application;

import com.ixletix.core.Locale;
import com.ixletix.core.orm.FavouriteOrmModel;
import com.ixletix.core.util.GSONHelper;
import com.ixletix.core.util.SharedPreferenceHelper;

import java.util.Iterator;

public class ApplicationPersistence implements IApplicationPersistence {

    public ApplicationPersistence() {

    }

    @Override
    public void storeLocale(Locale locale) {
        SharedPreferenceHelper.put("Location_Preference", "location", locale.toString());
    }

    @Override
    public Locale getCacheLocale() {
        // Defaults to "US" when nothing is stored. A stored "DE" or "FR" is read as UKEURO and
        // "JP" or "IN" as US before Locale.valueOf, so "FR" yields UKEURO; an empty string yields
        // null.
        String cachedLoc = SharedPreferenceHelper.get("Location_Preference", "location", "US");
        if ( cachedLoc.equals("")) {
            return null;
        } else {
            if (cachedLoc.equals("DE") || cachedLoc.equals("FR")) {
                cachedLoc = "UKEURO";
            }
            if(cachedLoc.equals("JP") || cachedLoc.equals("IN")) {
                cachedLoc = "US";
            }
            Locale locale = Locale.valueOf(cachedLoc);
            return locale;
        }
    }

    @Override
    public String getOfflineUser() {
        return SharedPreferenceHelper.get("Cached_Response", "UserResponse", "");
    }

    @Override
    public void saveUserResponse(Object userResponse) {
        SharedPreferenceHelper.put("Cached_Response", "UserResponse", GSONHelper.getInstance().toJson(userResponse));
    }

    @Override
    public String getAgent() {
        return SharedPreferenceHelper.get("Cached_Response", "Agent", "");
    }

    @Override
    public void saveAgent(Object agent) {
        SharedPreferenceHelper.put("Cached_Response", "Agent", GSONHelper.getInstance().toJson(agent));
    }

    @Override
    public void purgeData() {

        // Exceptions are printed and swallowed so the facade's purge carries on; if clearFavorite
        // throws, the saved user response is not overwritten.
        try {
            clearFavorite();
            saveUserResponse(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Iterator<FavouriteOrmModel> getUserFavorites() {
        try {
            // Returns null instead of throwing if the lookup fails.
            return FavouriteOrmModel.findAll(FavouriteOrmModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void clearFavorite() {
        FavouriteOrmModel.deleteAll(FavouriteOrmModel.class);
    }

}
