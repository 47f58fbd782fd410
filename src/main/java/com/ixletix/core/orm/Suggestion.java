/*
 * Persists a search suggestion as a SugarRecord row holding the query text, a thumbnail URL, a
 * timestamp and the product query as JSON. The query goes through Gson on every set and get, so
 * getProductQuery builds a new object each call.
 */
package com.ixletix.core.orm;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.ixletix.core.model.ProductQuery;

public class Suggestion extends SugarRecord<Suggestion> {
    public Suggestion() {

    }

    public Suggestion(String query, String thumbnailUrl, String productQueryJson, long timestamp) {
        this.query = query;
        this.thumbnailUrl = thumbnailUrl;
        this.productQueryJson = productQueryJson;
        this.timestamp = timestamp;
    }

    public String query;
    public String thumbnailUrl;
    public String productQueryJson;
    public long timestamp;

    public void setProductQuery(ProductQuery productQuery) {
        productQueryJson = new Gson().toJson(productQuery);
    }

    public ProductQuery getProductQuery() {
        return new Gson().fromJson(productQueryJson, ProductQuery.class);
    }
}
