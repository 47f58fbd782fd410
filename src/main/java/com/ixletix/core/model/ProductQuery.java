package com.ixletix.core.model;

import android.util.Log;

import com.ixletix.core.CoreUtils;
import com.ixletix.core.util.KeyValuePair;
import com.ixletix.core.util.QueryPath;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The product search being built: category, free text and the filters ("b12" brand, "r3"
 * store, "p2" price, "d0" on sale...). One shared instance backs the screens; observers are told
 * of every change. A backup taken before editing can be rolled back to, and the changes since it
 * are counted.
 */
public class ProductQuery extends Observable implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "ProductQuery";
    private static ProductQuery instance;

    private CopyOnWriteArrayList<String> filter = new CopyOnWriteArrayList<>();
    private String categoryId;
    private String previousCategoryId;
    private String textSearch;
    private String shippingId;
    private String returnId;
    private String lookid;
    private String listId;
    private String discountId;
    private String sortingOrder;
    private boolean enableLocale = true;
    private boolean isCategoryFilterEnable;
    private ArrayList<String> extraFilters = new ArrayList<>();
    private ArrayList<String> retailerExclusions = new ArrayList<>();
    private Long priceDropDate;
    private Long endPriceDropDate;
    private transient ProductQuery backup;

    public static synchronized ProductQuery getInstance() {
        if (instance == null) {
            instance = new ProductQuery();
        }
        return instance;
    }

    /**
     * A query of its own, apart from the shared one.
     */
    public static ProductQuery newInstance() {
        return new ProductQuery();
    }

    /**
     * A copy of the query fields; observers and backup are not copied.
     */
    @Override
    public ProductQuery clone() throws CloneNotSupportedException {
        ProductQuery copy = new ProductQuery();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Takes over every query field of the other query; this instance keeps its observers.
     */
    public void replaceInstance(ProductQuery other) {
        copyFrom(other);
        changed();
    }

    private void copyFrom(ProductQuery other) {
        filter = new CopyOnWriteArrayList<>(other.filter);
        categoryId = other.categoryId;
        previousCategoryId = other.previousCategoryId;
        textSearch = other.textSearch;
        shippingId = other.shippingId;
        returnId = other.returnId;
        lookid = other.lookid;
        listId = other.listId;
        discountId = other.discountId;
        sortingOrder = other.sortingOrder;
        enableLocale = other.enableLocale;
        isCategoryFilterEnable = other.isCategoryFilterEnable;
        extraFilters = new ArrayList<>(other.extraFilters);
        retailerExclusions = new ArrayList<>(other.retailerExclusions);
        priceDropDate = other.priceDropDate;
        endPriceDropDate = other.endPriceDropDate;
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }

    /**
     * Adds the query's parameters: "cat", "fts", one "fl" per filter (discount and exclusions included),
     * "pdd"/"epdd", "lookid", "listId", "sort", "shipping", "locales" when restricted to the
     * current locale, and the extra "key=value" filters.
     */
    public void addParameters(List<KeyValuePair> parameters) {
        add(parameters, "cat", categoryId);
        add(parameters, "fts", textSearch);
        for (String item : filter) {
            add(parameters, "fl", item);
        }
        if (discountId != null) {
            add(parameters, "fl", "d" + discountId);
        }
        for (String retailer : retailerExclusions) {
            add(parameters, "fl", "r-" + retailer);
        }
        add(parameters, "pdd", priceDropDate != null ? String.valueOf(priceDropDate) : null);
        add(parameters, "epdd", endPriceDropDate != null ? String.valueOf(endPriceDropDate) : null);
        add(parameters, "lookid", lookid);
        add(parameters, "listId", listId);
        add(parameters, "sort", sortingOrder);
        add(parameters, "shipping", shippingId);
        if (!enableLocale) {
            add(parameters, "locales", CoreUtils.locale.getLocal());
        }
        for (String extra : extraFilters) {
            int split = extra.indexOf('=');
            add(parameters, extra.substring(0, split), extra.substring(split + 1));
        }
    }

    /**
     * The same parameters as a map; of a repeated key the last value is kept.
     */
    public void addParameters(Map<String, String> parameters) {
        List<KeyValuePair> list = new ArrayList<>();
        addParameters(list);
        for (KeyValuePair pair : list) {
            parameters.put(pair.getKey(), pair.getValue());
        }
    }

    public void addParameters(ArrayList<NameValuePair> parameters) {
        List<KeyValuePair> list = new ArrayList<>();
        addParameters(list);
        for (KeyValuePair pair : list) {
            parameters.add(new BasicNameValuePair(pair.getKey(), pair.getValue()));
        }
    }

    private static void add(List<KeyValuePair> parameters, String key, String value) {
        if (value != null && !value.isEmpty()) {
            parameters.add(new KeyValuePair(key, value));
        }
    }

    /**
     * The selected filters; changes made through the list itself are not counted or observed.
     */
    public List<String> getFilter() {
        return filter;
    }

    public boolean hasFilter(String filterId) {
        return filter.contains(filterId);
    }

    public ProductQuery withFilter(String filterId) {
        if (filterId != null && filter.addIfAbsent(filterId)) {
            changed();
        }
        return this;
    }

    /**
     * Adds the filter without telling observers, for filters the server already applied.
     */
    public void addFilterSilently(String filterId) {
        filter.addIfAbsent(filterId);
    }

    public void removeFilter(String filterId) {
        if (filter.remove(filterId)) {
            changed();
        }
    }

    /**
     * Adds a further raw parameter, e.g. ("b", "acme,zeta") from a browse link.
     */
    public void addExtraFilters(String key, String value) {
        extraFilters.add(key + "=" + value);
    }

    public ArrayList<String> getExtraFilters() {
        return extraFilters;
    }

    public void setExtraFilters(ArrayList<String> extraFilters) {
        this.extraFilters = extraFilters != null ? extraFilters : new ArrayList<String>();
    }

    /**
     * Leaves out the given retailers (by id).
     */
    public void addRetailerExclusions(ArrayList<String> retailerIds) {
        if (retailerIds != null) {
            for (String id : retailerIds) {
                if (!retailerExclusions.contains(id)) {
                    retailerExclusions.add(id);
                }
            }
        }
    }

    /**
     * Resets everything searched for (the previous category is kept) and tells observers.
     */
    public void clearFilters() {
        String previous = previousCategoryId;
        copyFrom(new ProductQuery());
        previousCategoryId = previous;
        changed();
    }

    /**
     * A fresh query of the given favorite list.
     */
    public void initWithListId(String listId) {
        String previous = previousCategoryId;
        copyFrom(new ProductQuery());
        previousCategoryId = previous;
        this.listId = listId;
        changed();
    }

    /**
     * For a sale notification: products whose price dropped since the given date (when known),
     * and always only products on sale once a price-drop date is set.
     */
    public void fixSaleQuery(java.util.Date saleDate) {
        if (saleDate != null) {
            priceDropDate = saleDate.getTime() / 1000;
        }
        if (priceDropDate != null) {
            filter.addIfAbsent("d0");
        }
        changed();
    }

    public ProductQuery withCategory(String categoryId) {
        setCategoryId(categoryId);
        return this;
    }

    public ProductQuery withPriceDropDate(Long priceDropDate) {
        this.priceDropDate = priceDropDate;
        return this;
    }

    public ProductQuery withEndPriceDropDate(Long endPriceDropDate) {
        this.endPriceDropDate = endPriceDropDate;
        return this;
    }

    /**
     * Keeps a copy to roll back to; changes are counted from here.
     */
    public void createInstanceBackup() {
        backup = new ProductQuery();
        backup.copyFrom(this);
    }

    /**
     * Goes back to the backup, or to an empty query when none was taken.
     */
    public void rollBack() {
        copyFrom(backup != null ? backup : new ProductQuery());
        changed();
    }

    public void printBackup() {
        if (backup != null) {
            Log.d(TAG, "backup: " + QueryPath.extractParameters(backup).size() + " parameters, filters " + backup.filter);
        }
    }

    /**
     * How many filters were added or removed since the backup (or in all, without one), plus
     * one for each of category, text search, shipping and locale that differs from it.
     */
    public int noOfChangesDone() {
        ProductQuery base = backup != null ? backup : new ProductQuery();
        Set<String> added = new HashSet<>(filter);
        added.removeAll(base.filter);
        Set<String> removed = new HashSet<>(base.filter);
        removed.removeAll(filter);
        int changes = added.size() + removed.size();
        if (!Objects.equals(categoryId, base.categoryId)) changes++;
        if (!Objects.equals(emptyToNull(textSearch), emptyToNull(base.textSearch))) changes++;
        if (!Objects.equals(shippingId, base.shippingId)) changes++;
        if (enableLocale != base.enableLocale) changes++;
        return changes;
    }

    private static String emptyToNull(String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        changed();
    }

    public String getPreviousCategoryId() {
        return previousCategoryId;
    }

    public void setPreviousCategoryId(String previousCategoryId) {
        this.previousCategoryId = previousCategoryId;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public void setTextSearch(String textSearch) {
        this.textSearch = textSearch;
        changed();
    }

    /**
     * Same as setTextSearch.
     */
    public void setSearchText(String searchText) {
        setTextSearch(searchText);
    }

    public String getShippingId() {
        return shippingId;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
        changed();
    }

    public boolean isEnableLocale() {
        return enableLocale;
    }

    /**
     * Same as isEnableLocale, for Kotlin's "enableLocale" property.
     */
    public boolean getEnableLocale() {
        return enableLocale;
    }

    /**
     * False limits results to stores of the current locale.
     */
    public void setEnableLocale(boolean enableLocale) {
        this.enableLocale = enableLocale;
        changed();
    }

    public void setIsCategoryFilterEnable(boolean isCategoryFilterEnable) {
        this.isCategoryFilterEnable = isCategoryFilterEnable;
    }

    /**
     * An id handed back on the response, so a caller can tell its answers apart.
     */
    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public void setLookid(String lookid) {
        this.lookid = lookid;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getSortingOrder() {
        return sortingOrder;
    }

    public void setSortingOrder(String sortingOrder) {
        this.sortingOrder = sortingOrder;
    }
}
