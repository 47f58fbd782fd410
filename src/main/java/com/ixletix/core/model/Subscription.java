/*
 * Holds a subscription as three free-form strings (type, delivery method and frequency), each with
 * a getter and setter. No value is checked, so any string, or null, is kept as given.
 */
package com.ixletix.core.model;

import java.io.Serializable;

/**
 * An email or push subscription of the user, e.g. type "SaleAlert" by "Email".
 */
public class Subscription implements Serializable {

    private String type;
    private String deliveryMethod;
    private String frequency;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
