package com.ixletix.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * Paging and query facts that come with a result page: offset, limit, total, the category and
 * filters the server applied, and which filter rows apply to it.
 */
public class PaginatedMetadata implements Serializable {

    private static final long serialVersionUID = 1L;
    private int offset;
    private int limit;
    private int total;
    private Category category;
    private List<Filter> filters;
    private List<Filter> exclusionFilters;
    private List<String> freeTextSearches;
    private boolean showColorFilter;
    private boolean showSizeFilter;
    private boolean showHeelHeightFilter;
    private boolean showMaterialFilter;
    private SponsoredProductsAd sponsoredProductsAd;
    private String listId;
    private Product product;

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Category getCategory() {
        return category;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public List<Filter> getExclusionFilters() {
        return exclusionFilters;
    }

    public List<String> getFreeTextSearches() {
        return freeTextSearches;
    }

    public boolean isShowColorFilter() {
        return showColorFilter;
    }

    public boolean isShowSizeFilter() {
        return showSizeFilter;
    }

    public boolean isShowHeelHeightFilter() {
        return showHeelHeightFilter;
    }

    public boolean isShowMaterialFilter() {
        return showMaterialFilter;
    }

    public SponsoredProductsAd getSponsoredProductsAd() {
        return sponsoredProductsAd;
    }

    /**
     * The favorite list the page was read from, if any.
     */
    public String getListId() {
        return listId;
    }

    /**
     * The product that related products were asked for.
     */
    public Product getProduct() {
        return product;
    }

    /**
     * The page after this one, or null when this page reaches the total.
     */
    public PageRequest getNextPageRequest() {
        int next = offset + limit;
        if (limit <= 0 || next >= total) {
            return null;
        }
        return new PageRequest(limit).withOffset(next);
    }
}
