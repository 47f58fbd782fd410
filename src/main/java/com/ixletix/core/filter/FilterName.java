/*
 * Lists the filters a product query can be narrowed by. Each constant pairs the comma-separated
 * filter names sent as "filters" with a regex that matches that filter's option values, always one
 * letter from a set followed by digits, and a prefix string. The prefix is empty for the discount,
 * size and heel entries.
 */
package com.ixletix.core.filter;

@SuppressWarnings("SpellCheckingInspection")
public enum FilterName {
    FAVORITE_BRAND("Brand", "^[b]{1}[0-9]+", "b"),
    FAVORITE_RETAILER("Retailer", "^[r]{1}[0-9]+", "r"),
    /**
     * "[od]" matches one letter, either "o" or "d", so "o5" and "d5" both match.
     */
    FAVORITE_DISCOUNT("Discount", "^[od]{1}[0-9]+", ""),
    RETAILER("Retailer,TopRetailer", "^[r]{1}[0-9]+", "r"),
    BRAND("Brand,TopBrand", "^[b]{1}[0-9]+", "b"),
    COLOR("Color", "^[c]{1}[0-9]+", "c"),
    DISCOUNT("Deal,Discount", "^[od]{1}[0-9]+", ""),
    PRICE("Price", "^[p]{1}[0-9]+", "p"),
    /**
     * Covers both size and heel height, so values starting with either "s" or "h" match.
     */
    SIZE("Size,HeelHeight", "^[sh]{1}[0-9]+", ""),
    SIZE_ONLY("Size", "^[s]{1}[0-9]+", ""),
    HEEL_ONLY("HeelHeight", "^[h]{1}[0-9]+", ""),
    CONDITION("ProductState", "^[t]{1}[0-9]+", "t"),
    MATERIAL("MaterialTag", "^[n]{1}[0-9]+", "n");

    private final String mFilterName;
    private final String mFilterOption;
    private final String mPrefix;

    FilterName(String name, String regex, String prefix) {
        mFilterName = name;
        mFilterOption = regex;
        mPrefix = prefix;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public String getFilterOptions() {
        return mFilterOption;
    }

    public String getFilterPrefix() {
        return mPrefix;
    }
}
