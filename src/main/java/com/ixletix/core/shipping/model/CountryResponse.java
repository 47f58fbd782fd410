package com.ixletix.core.shipping.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The countries stores can ship to.
 */
public class CountryResponse implements Serializable {

    private ArrayList<Country> countries;

    public ArrayList<Country> getCountries() {
        return countries;
    }
}
