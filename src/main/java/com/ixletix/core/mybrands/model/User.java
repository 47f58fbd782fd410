/*
 * Holds a user account record as read from JSON, with each field matched to the key of the same
 * name. Counts, flags and ids are all kept as the raw Strings from the payload, and permissions as
 * a String array. toString lists every field and prints permissions element by element through
 * Arrays.toString.
 */
package com.ixletix.core.mybrands.model;

import java.util.Arrays;

public class User
{
    private String apiPartner;

    /**
     * Counts such as numFollowers are text, so doing arithmetic needs Integer.parseInt, which
     * throws NumberFormatException on a null or non-numeric value.
     */
    private String numFollowers;

    private String numFavorites;

    private String numFriends;

    /**
     * Yes/no values such as saleAlertSubscription, followed, verified and allowsEmail are kept as
     * text, so a caller compares strings rather than reading a boolean.
     */
    private String saleAlertSubscription;

    private String shopSenseStatus;

    /**
     * Free text as received, with nothing here checking it against the tags used in
     * LocalizedNames.
     */
    private String locale;

    private String image;

    private String shopSensePartner;

    /**
     * type and apiPartner are stored exactly as sent, with no check or normalisation of their
     * values.
     */
    private String type;

    private String followed;

    private String apiKey;

    private String id;

    private String following;

    private String shopEditor;

    private String verified;

    /**
     * Text as received, and nothing in this class compares or ranks levels.
     */
    private String authLevel;

    /**
     * The array reference is shared with whoever set it and whoever reads it through
     * getPermissions, so changing an element changes this user's permissions; it is null when the
     * JSON had none.
     */
    private String[] permissions;

    private String hasShoppingProfiles;

    private String allowsEmail;


    public String getApiPartner ()
    {
        return apiPartner;
    }

    public void setApiPartner (String apiPartner)
    {
        this.apiPartner = apiPartner;
    }

    public String getNumFollowers ()
    {
        return numFollowers;
    }

    public void setNumFollowers (String numFollowers)
    {
        this.numFollowers = numFollowers;
    }

    public String getNumFavorites ()
    {
        return numFavorites;
    }

    public void setNumFavorites (String numFavorites)
    {
        this.numFavorites = numFavorites;
    }

    public String getNumFriends ()
    {
        return numFriends;
    }

    public void setNumFriends (String numFriends)
    {
        this.numFriends = numFriends;
    }

    public String getSaleAlertSubscription ()
    {
        return saleAlertSubscription;
    }

    public void setSaleAlertSubscription (String saleAlertSubscription)
    {
        this.saleAlertSubscription = saleAlertSubscription;
    }

    public String getShopSenseStatus ()
    {
        return shopSenseStatus;
    }

    public void setShopSenseStatus (String shopSenseStatus)
    {
        this.shopSenseStatus = shopSenseStatus;
    }

    public String getLocale ()
    {
        return locale;
    }

    public void setLocale (String locale)
    {
        this.locale = locale;
    }

    public String getImage ()
    {
        return image;
    }

    public void setImage (String image)
    {
        this.image = image;
    }

    public String getShopSensePartner ()
    {
        return shopSensePartner;
    }

    public void setShopSensePartner (String shopSensePartner)
    {
        this.shopSensePartner = shopSensePartner;
    }

    public String getType ()
    {
        return type;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    public String getFollowed ()
    {
        return followed;
    }

    public void setFollowed (String followed)
    {
        this.followed = followed;
    }

    public String getApiKey ()
    {
        return apiKey;
    }

    public void setApiKey (String apiKey)
    {
        this.apiKey = apiKey;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getFollowing ()
    {
        return following;
    }

    public void setFollowing (String following)
    {
        this.following = following;
    }

    public String getShopEditor ()
    {
        return shopEditor;
    }

    public void setShopEditor (String shopEditor)
    {
        this.shopEditor = shopEditor;
    }

    public String getVerified ()
    {
        return verified;
    }

    public void setVerified (String verified)
    {
        this.verified = verified;
    }

    public String getAuthLevel ()
    {
        return authLevel;
    }

    public void setAuthLevel (String authLevel)
    {
        this.authLevel = authLevel;
    }

    public String[] getPermissions ()
    {
        return permissions;
    }

    public void setPermissions (String[] permissions)
    {
        this.permissions = permissions;
    }

    public String getHasShoppingProfiles ()
    {
        return hasShoppingProfiles;
    }

    public void setHasShoppingProfiles (String hasShoppingProfiles)
    {
        this.hasShoppingProfiles = hasShoppingProfiles;
    }

    public String getAllowsEmail ()
    {
        return allowsEmail;
    }

    public void setAllowsEmail (String allowsEmail)
    {
        this.allowsEmail = allowsEmail;
    }

    @Override
    public String toString()
    {
        // Arrays.toString is used for permissions so that the elements print, for example "[read,
        // write]", instead of the array's type and hash code, and a null array prints as "null".
        return "ClassPojo [apiPartner = "+apiPartner+", numFollowers = "+numFollowers+", numFavorites = "+numFavorites+", numFriends = "+numFriends+", saleAlertSubscription = "+saleAlertSubscription+", shopSenseStatus = "+shopSenseStatus+", locale = "+locale+", image = "+image+", shopSensePartner = "+shopSensePartner+", type = "+type+", followed = "+followed+", apiKey = "+apiKey+", id = "+id+", following = "+following+", shopEditor = "+shopEditor+", verified = "+verified+", authLevel = "+authLevel+", permissions = "+ Arrays.toString(permissions)+", hasShoppingProfiles = "+hasShoppingProfiles+", allowsEmail = "+allowsEmail+"]";
    }
}
