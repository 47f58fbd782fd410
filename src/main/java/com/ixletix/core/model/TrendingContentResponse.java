/*
 * Groups trending content under an identifier with separate women and men departments. All three
 * fields stay null until set.
 */
package com.ixletix.core.model;

public class TrendingContentResponse {

    private String trendingContentID;

    private TrendingDepartment women;

    private TrendingDepartment men;

    /**
     * An empty constructor that leaves every field unset, so callers fill the object through its
     * setters.
     */
    public TrendingContentResponse() {
    }

    public String getTrendingContentID() {
        return trendingContentID;
    }

    public void setTrendingContentID(String trendingContentID) {
        this.trendingContentID = trendingContentID;
    }

    public TrendingDepartment getWomen() {
        return women;
    }

    public void setWomen(TrendingDepartment women) {
        this.women = women;
    }

    public TrendingDepartment getMen() {
        return men;
    }

    public void setMen(TrendingDepartment men) {
        this.men = men;
    }
}
