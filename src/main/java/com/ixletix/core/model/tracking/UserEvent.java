/*
 * Gathers one tracking event: its type, the app and platform that sent it, the time, the visitor
 * and session ids, and nested Shopping, Device, TrackingProduct, TrackingUser, Funnel and two
 * Attribution objects. Every field is an object type with a getter and setter and no checks, so an
 * unset field stays null and the caller fills in whatever the event needs.
 */
package com.ixletix.core.model.tracking;

/**
 * One event sent to the tracking service.
 */
public class UserEvent {

    private String eventType;
    private String platform;
    private String app;
    private String version;
    /**
     * A boxed Long, so an event without a time holds null rather than 0; the code fixes no unit.
     */
    private Long timestamp;
    private String visitorId;
    private String sessionId;
    /**
     * Shopping holds only a context string.
     */
    private Shopping shopping;
    private String language;
    private String country;
    private Device device;
    /**
     * attribution and reattribution share the Attribution type and are set independently; setting
     * one leaves the other untouched.
     */
    private Attribution attribution;
    private Attribution reattribution;
    /**
     * TrackingProduct holds just an id, so a product event carries no other product data here.
     */
    private TrackingProduct product;
    private TrackingUser user;
    /**
     * Funnel is a HashMap of String to Object, so the funnel step keeps whatever keys the caller
     * put in it.
     */
    private Funnel funnel;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Shopping getShopping() {
        return shopping;
    }

    public void setShopping(Shopping shopping) {
        this.shopping = shopping;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Attribution getAttribution() {
        return attribution;
    }

    public void setAttribution(Attribution attribution) {
        this.attribution = attribution;
    }

    public Attribution getReattribution() {
        return reattribution;
    }

    public void setReattribution(Attribution reattribution) {
        this.reattribution = reattribution;
    }

    public TrackingProduct getProduct() {
        return product;
    }

    public void setProduct(TrackingProduct product) {
        this.product = product;
    }

    public TrackingUser getUser() {
        return user;
    }

    public void setUser(TrackingUser user) {
        this.user = user;
    }

    public Funnel getFunnel() {
        return funnel;
    }

    public void setFunnel(Funnel funnel) {
        this.funnel = funnel;
    }
}
