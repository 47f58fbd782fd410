/*
 * Wraps a list of sponsors, each with an id, title, link, main image URL, tags and a preferred
 * image size. Every field is read-only here, so a list that was not supplied stays null.
 */
package com.ixletix.core.model;

import java.io.Serializable;
import java.util.List;

public class SponsorListResponse implements Serializable {

    private List<Sponsor> sponsors;

    public List<Sponsor> getSponsors() {
        return sponsors;
    }

    /**
     * Static and Serializable, so a sponsor can be serialized on its own, without its outer
     * response.
     */
    public static class Sponsor implements Serializable {

        private String id;
        private String title;
        private String url;
        private String mainImageUrl;
        private List<String> tags;
        private ImageSize preferredImageSize;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getMainImageUrl() {
            return mainImageUrl;
        }

        public List<String> getTags() {
            return tags;
        }

        public ImageSize getPreferredImageSize() {
            return preferredImageSize;
        }
    }
}
