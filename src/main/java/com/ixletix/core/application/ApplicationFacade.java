/*
 * Keeps the signed-in user's session in two layers: objects in the
 * ApplicationObjectsCollectionPool, keyed by strings such as "UserResponse", "Agent" and "Brand",
 * and saved copies written through the injected IApplicationPersistence. The user and agent
 * getters read the pool first. On a miss they parse the saved JSON and pool the result, so later
 * reads stay in memory. The user and agent updaters write both layers, while alerts, brands and
 * temporary entries live only in the pool. purgeData clears preferences, pool entries, the Room
 * favorites table, the shopping profile and cached stats.
 */
package com.ixletix.core.application;

import android.text.TextUtils;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.Locale;
import com.ixletix.core.architecture.room.DatabaseSingleton;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Agent;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.QueryAlertsResponse;
import com.ixletix.core.util.GSONHelper;
import com.ixletix.core.util.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ApplicationFacade implements IApplicationFacade {

	private String TAG;
	/**
	 * Every preference read and write goes through this object, which is set once in the
	 * constructor.
	 */
	private final IApplicationPersistence applicationPersistence;
	
	public ApplicationFacade(IApplicationPersistence applicationPersistence) {
		this.applicationPersistence = applicationPersistence;
	}
	
	@Override
	public void setLocaleCache(Locale locale) {
		applicationPersistence.storeLocale(locale);
		CoreUtils.locale = locale;
	}
	
	@Override
	public Locale getCacheLocale() {
		// Also overwrites the static CoreUtils.locale with the persisted value, even when that
		// value is null.
		return CoreUtils.locale = applicationPersistence.getCacheLocale();
	}
	
	@Override
	public UserResponse getUserResponse() {
		UserResponse userResponse = getUserResponseFromContext();
		
		// If there's no user stored, fall back to the offline copy.
		if (userResponse == null && isOfflineLogin()) {
			// This second pool read succeeds because isOfflineLogin has just put the parsed
			// offline user there; if it returned false, the result stays null.
			userResponse = getUserResponseFromContext();
		}
		
		return userResponse;
	}

	private UserResponse getUserResponseFromContext() {
		return (UserResponse) ApplicationObjectsCollectionPool.getInstance().get("UserResponse");
	}
	
	/**
	 * When the application object has no user response, tries to load
	 * the user from shared preferences.
	 * 
	 * @return true if an offline user was found and restored.
	 */
	boolean isOfflineLogin() {
	    String lastUser = applicationPersistence.getOfflineUser();
			
		if ( !TextUtils.isEmpty(lastUser) ) {
			// Handing the parsed response to updateUserResponse puts it in the pool and also saves
			// it back to preferences.
			UserResponse response = GSONHelper.getInstance().fromJson(lastUser, UserResponse.class);
			
			// This is unfortunate but application calls depending on the ApplicationObjectsCollectionPool as
			// cache to store user response.
			updateUserResponse(response);
			
			return true;
		}
		
		return false;
	}
	
	
	
	private void putUserResponse(UserResponse userResponse) {
		ApplicationObjectsCollectionPool.getInstance().put("UserResponse", userResponse);
	}
	
	@Override
	public void updateUserResponse(UserResponse newUserResponse) {
		putUserResponse(newUserResponse);
		
		applicationPersistence.saveUserResponse(newUserResponse);
	}
	
	@Override
	public Agent getAgent() {
		// Check in the context object first
		Agent agent = getAgentFromContext();
		// The parsed value is pooled even when it is null, so a missing agent is looked up in
		// preferences again on every call.
		if (agent == null) {
			// Check in shared preference afterwards
		    String agentData = applicationPersistence.getAgent();
		    agent = GSONHelper.getInstance().fromJson(agentData, Agent.class);
			ApplicationObjectsCollectionPool.getInstance().put("Agent", agent);
		}
		return agent;
	}
	
	private Agent getAgentFromContext() {
		return (Agent) ApplicationObjectsCollectionPool.getInstance().get("Agent");
	}
	
	@Override
	public void updateUserAgentRoles(UserResponse userDetails) {
		// userDetails and its user must be non-null. Only the first agent role is kept; with no
		// roles the pool entry is removed and null is saved.
		if (userDetails.user.getAgentRoles() != null && !userDetails.user.getAgentRoles().isEmpty()) {
			// Store user agent details if available
			Agent agent = userDetails.user.getAgentRoles().get(0);
			ApplicationObjectsCollectionPool.getInstance().put("Agent", agent);
			applicationPersistence.saveAgent(agent);
		} else {
			ApplicationObjectsCollectionPool.getInstance().removeObject("Agent");
			applicationPersistence.saveAgent(null);
		}
	}
	
	@Override
	public void updateUserProductSalesAlert(ProductAlertsResponse currentResponse) {
		putUserSalesAlerts(currentResponse);
	}

	@Override
	public void updateUserQuerySalesAlerts(QueryAlertsResponse currentResponse) {
		putUserQuerySalesAlerts(currentResponse);
	}
	
	@Override
	public QueryAlertsResponse getCachedQueryAlertsResponse() {
		return (QueryAlertsResponse) ApplicationObjectsCollectionPool.getInstance().get("QueryAlertsResponse");
	}

	@Override
	public ProductAlertsResponse getCachedProductAlertsResponse() {
		return (ProductAlertsResponse) ApplicationObjectsCollectionPool.getInstance().get("ProductAlertsResponse");
	}
	
	@Override
	public void purgeData() {
		// Purge data from Preferences
		applicationPersistence.purgeData();
		
		// A null user entry makes the next getUserResponse fall back to the offline copy.
		putUserResponse(null);
		
		// Purge data from Cache
		removeUserProductSalesAlerts();
		// removeUserProductSalesAlerts nulls "QueryAlertsResponse" and removeUserQuerySalesAlerts
		// nulls "ProductAlertsResponse", so both calls are needed to clear both alert entries.
		removeUserQuerySalesAlerts();
		removeCacheLists();
		removeAllFavorites();
		removeShoppingProfile();
		removeCachedUserStats();
	}

	private void removeCachedUserStats() {
		SharedPreferenceHelper.remove("User_Event_Stats", "numFavorites");
		SharedPreferenceHelper.remove("User_Event_Stats", "numFavoriteLists");
		SharedPreferenceHelper.remove("User_Event_Stats", "numBrands");
		SharedPreferenceHelper.remove("User_Event_Stats", "numIPSAs");
		SharedPreferenceHelper.remove("User_Event_Stats", "numQSAs");
		SharedPreferenceHelper.remove("App_Tracking", "consent_documents");
	}

	public void removeShoppingProfile() {
		SharedPreferenceHelper.remove("Shopping_Profile", "sp_id");
		SharedPreferenceHelper.remove("Shopping_Profile", "sp_category_id");
		resetUserBrands();
	}

	private void removeAllFavorites() {
		// Deletes every row of the Room userFavoriteList table on the calling thread.
		DatabaseSingleton.INSTANCE.getDatabase().getUserFavoriteListsDao().removeAllUserFavoriteLists();
	}

	@Override
	public void addToTemporaryStorage(String key, Object tempData) {
		// Shares the pool with the session entries, so a key such as "Agent" overwrites them. A
		// key starting with a digit is dropped by removeCacheLists during purgeData.
		ApplicationObjectsCollectionPool.getInstance().put(key, tempData);
	}

	@Override
	public Object getFromTemporaryStorage(String key) {
		return ApplicationObjectsCollectionPool.getInstance().get(key);
	}

	@Override
	public void clearTemporaryStorage(String key) {
		ApplicationObjectsCollectionPool.getInstance().removeObject(key);
	}

	@Override
	public void clearOfflineFavorite() {
		// Clears only the favourites held by persistence; the Room favorite lists stay.
		applicationPersistence.clearFavorite();
	}

	private void removeUserQuerySalesAlerts() {
		putUserSalesAlerts(null);
	}
	
	private void putUserSalesAlerts(ProductAlertsResponse currentResponse) {
		ApplicationObjectsCollectionPool.getInstance().put("ProductAlertsResponse", currentResponse);
	}

	private void removeUserProductSalesAlerts() {
		putUserQuerySalesAlerts(null);
	}
	
	private void putUserQuerySalesAlerts(QueryAlertsResponse currentResponse) {
		ApplicationObjectsCollectionPool.getInstance().put("QueryAlertsResponse", currentResponse);
	}

	// Cached lists are stored under keys starting with a digit.
	private void removeCacheLists() {
		// Removal goes through this set's iterator, so it reaches the pool only if the set is
		// backed by it.
		Set<String> keys = ApplicationObjectsCollectionPool.getInstance().getKeySet();
	
		if (keys == null) return;
		
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			// Each key must be non-empty, since its first character is read; for example "42" is
			// removed and "Brand" is kept.
			if (Character.isDigit(iterator.next().charAt(0))) {
				iterator.remove();
			}
		}
	}
	
	@Override
	public void setTag(String TAG) {
		this.TAG = TAG;
	}

	@Override
	public ArrayList<Brand> getUserBrands() {
		// With nothing pooled, a new empty list is returned without being stored.
		ArrayList<Brand> brandArrayList = (ArrayList<Brand>) ApplicationObjectsCollectionPool.getInstance().get("Brand");
		if( brandArrayList == null )
			return new ArrayList<>();
		else
			return brandArrayList;
	}

	@Override
	public void updateUserBrands(ArrayList<Brand> brandsList) {
		if( brandsList == null ) {
			return;
		}
		ArrayList<Brand> storedBrandArray = getUserBrands();
		if( storedBrandArray.isEmpty() ) {
			storedBrandArray.addAll(brandsList);
		} else {
			// This is O(n^2) complexity

			Iterator<Brand> iterator = storedBrandArray.iterator();
			// Drops each stored brand whose id matches any incoming one, then appends all incoming
			// brands, so incoming entries win: stored ids [1, 2, 3] with incoming [2, 4] become
			// [1, 3, 2, 4]. Null entries never match and stay.
			while (iterator.hasNext()) {
				Brand b1 = iterator.next();
				for (Brand b2 : brandsList) {
					if (b1 != null && b2 != null && b1.getId() == b2.getId()) {
						iterator.remove();
						break;
					}
				}
			}
			storedBrandArray.addAll(brandsList);
		}

		// Needed on the empty path, where getUserBrands may have returned a new list that is not
		// yet pooled.
		ApplicationObjectsCollectionPool.getInstance().put("Brand", storedBrandArray);
	}

	@Override
	public void resetUserBrands() {
		ApplicationObjectsCollectionPool.getInstance().removeObject("Brand");
	}
}
