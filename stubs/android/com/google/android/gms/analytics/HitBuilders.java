/*
 * Stand-in for Google Analytics' hit builders (the analytics implementation is not served): each
 * builds the map of hit fields that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps hit fields in a map, skipping null values; build returns a copy.
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> fields = new HashMap<>();

        @SuppressWarnings("unchecked")
        T put(String key, String value) {
            if (value != null) fields.put(key, value);
            return (T) this;
        }

        public T addProduct(Product product) {
            // Numbered by the field count, so after &t the first product is &pr2.
            return put("&pr" + (fields.size() + 1), product.toString());
        }

        public T setProductAction(ProductAction action) {
            return put("&pa", action.toString());
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            put("&t", "screenview");
        }
    }
}
