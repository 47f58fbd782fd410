/*
 * Extends SearchFilter with a count, a header flag and a header label, and returns an empty id for
 * every instance.
 */
package com.ixletix.core.model;

public class FilterModel extends SearchFilter {
    protected int count;
    protected boolean isHeader;
    protected String headerLabel;


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public String getHeaderLabel() {
        return headerLabel;
    }

    public void setHeaderLabel(String headerLabel) {
        this.headerLabel = headerLabel;
    }

    @Override
    public String getFilterId() {
        return "";
    }
}
