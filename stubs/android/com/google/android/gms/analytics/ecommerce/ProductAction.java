/*
 * Stand-in for Google Analytics' e-commerce product action (the analytics implementation is not
 * served).
 */
package com.google.android.gms.analytics.ecommerce;

/**
 * toString joins the action and transaction fields with |, unset text as null.
 */
public class ProductAction {
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_PURCHASE = "purchase";

    private final String action;
    private String list, transactionId, affiliation;
    private double revenue;

    public ProductAction(String action) { this.action = action; }
    public ProductAction setProductActionList(String list) { this.list = list; return this; }
    public ProductAction setTransactionId(String id) { this.transactionId = id; return this; }
    public ProductAction setTransactionAffiliation(String affiliation) { this.affiliation = affiliation; return this; }
    public ProductAction setTransactionRevenue(double revenue) { this.revenue = revenue; return this; }

    @Override
    public String toString() {
        return action + "|" + list + "|" + transactionId + "|" + affiliation + "|" + revenue;
    }
}
