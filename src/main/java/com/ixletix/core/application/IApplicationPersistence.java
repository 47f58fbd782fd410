/*
 * Declares the storage behind ApplicationFacade: locale, user and agent JSON strings, favourites,
 * and a purge. The string getters return the raw saved text.
 */
package com.ixletix.core.application;

import com.ixletix.core.Locale;
import com.ixletix.core.orm.FavouriteOrmModel;

import java.util.Iterator;

public interface IApplicationPersistence {

    public void storeLocale(Locale locale);

    public Locale getCacheLocale();

    public String getOfflineUser();

    public void saveUserResponse(Object userResponse);

    public String getAgent();

    public void saveAgent(Object agent);

    public void purgeData();

    public Iterator<FavouriteOrmModel> getUserFavorites();

    public void clearFavorite();
}
