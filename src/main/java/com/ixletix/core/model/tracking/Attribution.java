/*
 * Holds the medium, campaign and source of an attribution as plain strings with getters and
 * setters. Unlike the model classes, it does not implement Serializable, so it cannot go through
 * Java serialization.
 */
package com.ixletix.core.model.tracking;

/**
 * How the user came to the app (install or re-engagement campaign).
 */
public class Attribution {

    private String medium;
    private String campaign;
    private String source;

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
