/*
 * Holds the list of shopping profiles from a response, with Gson filling it from the JSON
 * "profiles" array and turning each element into a ShoppingProfileResponse.
 */
package com.ixletix.core.mybrands.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllShoppingProfileResponse {

    /**
     * Starts as an empty list, so getProfiles returns an empty list rather than null unless
     * something sets the field otherwise.
     */
    @Expose
    @SerializedName("profiles")
    private List<ShoppingProfileResponse> profiles = new ArrayList<ShoppingProfileResponse>();

    /**
     * 
     * @return
     *     The profiles
     */
    public List<ShoppingProfileResponse> getProfiles() {
        return profiles;
    }

    /**
     * 
     * @param profiles
     *     The profiles
     */
    public void setProfiles(List<ShoppingProfileResponse> profiles) {
        this.profiles = profiles;
    }


}
