/*
 * Holds the device details attached to a tracking event: its type, model and version, and three
 * country values kept side by side. It has plain fields with getters and setters and nothing here
 * checks or fills them, so any field left unset stays null.
 */
package com.ixletix.core.model.tracking;

public class Device {

    private String type;
    private String model;
    private String version;
    /**
     * The locale, network and settings countries are set separately and none is derived from
     * another, so they can disagree.
     */
    private String localeCountry;
    private String networkCountry;
    private String settingsCountry;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocaleCountry() {
        return localeCountry;
    }

    public void setLocaleCountry(String localeCountry) {
        this.localeCountry = localeCountry;
    }

    public String getNetworkCountry() {
        return networkCountry;
    }

    public void setNetworkCountry(String networkCountry) {
        this.networkCountry = networkCountry;
    }

    public String getSettingsCountry() {
        return settingsCountry;
    }

    public void setSettingsCountry(String settingsCountry) {
        this.settingsCountry = settingsCountry;
    }
}
