/*
 * Describes one brand record read from JSON, with its id and name mapped from the "id" and "name"
 * keys and every other field matched by its own name. A record can hold another Brands in brand,
 * so an entry can wrap the brand it refers to. Instances order by name without regard to case, so
 * Collections.sort puts a list of them in alphabetical order.
 */
package com.ixletix.core.mybrands.model;

import com.google.gson.annotations.SerializedName;

public class Brands implements Comparable<Brands>{

        private String legacyUrlIdentifier;

        private String following;

        /**
         * Nested record of the same type, and null when the JSON had no brand object.
         */
        private Brands brand;

        @SerializedName("id")
        private String BrandId;

        @SerializedName("name")
        private String BrandName;

        private String urlIdentifier;

        private String userId;

        private String commonWord;

        private String userHandle;

        private String userImage;

        /**
         * Holds the array reference as given, so changes made through the array that getSynonyms
         * returns show up in this object.
         */
        private String [] synonyms;

        public Brands getBrand ()
        {
            return brand;
        }

        public void setBrand (Brands brand)
        {
            this.brand = brand;
        }

        public String getBrandId ()
        {
            return BrandId;
        }

        public void setBrandId (String id)
        {
            this.BrandId = id;
        }

        public String getBrandName ()
        {
            return BrandName;
        }

        public void setBrandName (String name)
        {
            this.BrandName = name;
        }

    public String getLegacyUrlIdentifier() {
        return legacyUrlIdentifier;
    }

    public void setLegacyUrlIdentifier(String legacyUrlIdentifier) {
        this.legacyUrlIdentifier = legacyUrlIdentifier;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getUrlIdentifier() {
        return urlIdentifier;
    }

    public void setUrlIdentifier(String urlIdentifier) {
        this.urlIdentifier = urlIdentifier;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String[] getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String[] synonyms) {
        this.synonyms = synonyms;
    }

    public String getCommonWord() {
        return commonWord;
    }

    public void setCommonWord(String commonWord) {
        this.commonWord = commonWord;
    }

    public String getUserHandle() {
        return userHandle;
    }

    public void setUserHandle(String userHandle) {
        this.userHandle = userHandle;
    }

    @Override
        public String toString()
        {
            // Reports only id and name, so the other fields never appear in this text.
            return "ClassPojo [id = "+ BrandId +", name = "+ BrandName +"]";
        }

    @Override
    public int compareTo(Brands another) {
        // Compares names ignoring case, so "adidas" against "Nike" compares 'a' with 'n' and sorts
        // first, whereas a case-sensitive compare would put "Nike" first because 'N' precedes 'a'.
        // Both names must be non-null, or this throws NullPointerException.
        return getBrandName().compareToIgnoreCase(another.getBrandName());

    }
}
