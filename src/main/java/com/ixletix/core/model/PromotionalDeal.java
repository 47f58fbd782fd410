/*
 * A promotional deal that carries only a read-only title.
 */
package com.ixletix.core.model;

import java.io.Serializable;

public class PromotionalDeal implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
