/*
 * Declares the session operations ApplicationFacade implements: cached alerts, the user response
 * and agent, the locale, the user's brands, keyed temporary storage and a full purge. Reads return
 * cached or persisted values. Updates write the in-memory pool, and for the user and agent they
 * also write preferences.
 */
package com.ixletix.core.application;

import com.ixletix.core.IBaseFacade;
import com.ixletix.core.Locale;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Agent;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.QueryAlertsResponse;

import java.util.ArrayList;

public interface IApplicationFacade extends IBaseFacade {

	public abstract void updateUserProductSalesAlert(ProductAlertsResponse currentResponse);

	public abstract void updateUserQuerySalesAlerts(QueryAlertsResponse currentResponse);

	public abstract void updateUserResponse(UserResponse usernResp);

	public abstract UserResponse getUserResponse();

	public abstract Agent getAgent();
	
	public abstract void updateUserAgentRoles(UserResponse userDetails);

	public abstract QueryAlertsResponse getCachedQueryAlertsResponse();

	public abstract ProductAlertsResponse getCachedProductAlertsResponse();
	
	public abstract Locale getCacheLocale();
	
	public abstract void setLocaleCache(com.ixletix.core.Locale loc);
	
	public abstract void purgeData();

	public abstract void addToTemporaryStorage(String key, Object tempData);

	public abstract Object getFromTemporaryStorage(String key);

	public abstract void clearTemporaryStorage(String key);

	public abstract void clearOfflineFavorite();

	public ArrayList<Brand> getUserBrands();

	/**
	 * Merges into the stored list by brand id instead of replacing it; a null list is ignored.
	 */
	public void updateUserBrands(ArrayList<Brand> brandList);

	public void resetUserBrands();
}
