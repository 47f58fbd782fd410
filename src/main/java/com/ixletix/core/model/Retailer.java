package com.ixletix.core.model;

/**
 * A store, as a filter entry (filter id "r" + id) and with its cash back and web address.
 */
public class Retailer extends SearchFilter {

    private CashBack cashBack;
    private String hostDomain;
    private String mainUrl;

    public CashBack getCashBack() {
        return cashBack;
    }

    public String getHostDomain() {
        return hostDomain;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    @Override
    public String getFilterId() {
        return "r" + getId();
    }

    /**
     * The filter that leaves this entry out of the results, e.g. "r-12".
     */
    public String getExclusionId() {
        return "r-" + getId();
    }
}
