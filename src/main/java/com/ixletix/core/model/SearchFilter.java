package com.ixletix.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a filter histogram (brand, store, price, size...). Its filter id is the query
 * filter that selects it, e.g. "b12" for brand 12.
 */
public abstract class SearchFilter implements Serializable {

    private long id;
    private String name;
    private int count;
    private boolean selected;
    private boolean header;
    /**
     * Row kind in the older list adapters: 0 an entry, 1 a section header.
     */
    public int TYPE;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getFilterId() {
        return String.valueOf(id);
    }

    /**
     * 1 when this entry's filter id is among the given query filters, else 0.
     */
    public int compareTo(List<String> filters) {
        return filters != null && filters.contains(getFilterId()) ? 1 : 0;
    }
}
