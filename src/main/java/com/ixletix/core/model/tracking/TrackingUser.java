/*
 * Carries a user's tracking attributes as a mutable bean of counters, flags, strings and
 * authentication details. Numeric and boolean fields start at zero or false, contractType starts
 * at "unknown" and authLevel at an empty string. interest, type, rewardsStatus and apiType stay
 * null until set. Each setter stores its value as given, with no range or null checks.
 */
package com.ixletix.core.model.tracking;

public class TrackingUser {

    /**
     * Kept as an int rather than a boolean, so any value can be stored; the default is 0.
     */
    private int chat = 0;

    /**
     * Has no explicit initializer, so Java's default of 0 applies until setId is called.
     */
    private int id;

    private String interest;

    private int internal = 0;

    private String type;

    private int numFavorites = 0;

    private int numFavoriteLists = 0;

    private int numIPSA = 0;

    private int numQSA = 0;

    private int numBrands = 0;

    private boolean hasDeviceToken = false;

    private String rewardsStatus;

    private boolean isCCPARegion = false;

    private boolean isAgent = false;

    /**
     * Defaults to "unknown" rather than null, so readers get a string even when no contract type
     * was ever set.
     */
    private String contractType = "unknown";

    private boolean osNotificationsOn = false;

    private boolean hasEmailAddress = false;

    private int authVersion = 0;

    /**
     * Defaults to an empty string rather than null, unlike the other string fields except
     * contractType.
     */
    private String authLevel = "";

    private String apiType;

    public int getChat() {
        return chat;
    }

    public void setChat(int chat) {
        this.chat = chat;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public int getInternal() {
        return internal;
    }

    public void setInternal(int internal) {
        this.internal = internal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNumFavorites() {
        return numFavorites;
    }

    public void setNumFavorites(int numFavorites) {
        this.numFavorites = numFavorites;
    }

    public int getNumFavoriteLists() {
        return numFavoriteLists;
    }

    public void setNumFavoriteLists(int numFavoriteLists) {
        this.numFavoriteLists = numFavoriteLists;
    }

    public int getNumIPSA() {
        return numIPSA;
    }

    public void setNumIPSA(int numIPSA) {
        this.numIPSA = numIPSA;
    }

    public int getNumQSA() {
        return numQSA;
    }

    public void setNumQSA(int numQSA) {
        this.numQSA = numQSA;
    }

    public int getNumBrands() {
        return numBrands;
    }

    public void setNumBrands(int numBrands) {
        this.numBrands = numBrands;
    }

    /**
     * The getter name is built from the field name, which already starts with has, giving the
     * doubled isHas prefix.
     */
    public boolean isHasDeviceToken() {
        return hasDeviceToken;
    }

    public void setHasDeviceToken(boolean hasDeviceToken) {
        this.hasDeviceToken = hasDeviceToken;
    }

    public String getRewardsStatus() {
        return rewardsStatus;
    }

    public void setRewardsStatus(String rewardsStatus) {
        this.rewardsStatus = rewardsStatus;
    }

    /**
     * The accessor pair drops the field's is prefix, so JavaBeans introspection reports the
     * property as CCPARegion and not isCCPARegion.
     */
    public boolean isCCPARegion() {
        return isCCPARegion;
    }

    public void setCCPARegion(boolean CCPARegion) {
        isCCPARegion = CCPARegion;
    }

    /**
     * Same pattern as the CCPA accessors: bean introspection sees a property named agent, backed
     * by the isAgent field.
     */
    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public boolean isOsNotificationsOn() {
        return osNotificationsOn;
    }

    public void setOsNotificationsOn(boolean osNotificationsOn) {
        this.osNotificationsOn = osNotificationsOn;
    }

    public boolean isHasEmailAddress() {
        return hasEmailAddress;
    }

    public void setHasEmailAddress(boolean hasEmailAddress) {
        this.hasEmailAddress = hasEmailAddress;
    }

    public int getAuthVersion() {
        return authVersion;
    }

    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }
}
