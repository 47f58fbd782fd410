/*
 * Holds an image id and a map from size name to ImageSize, moves both across a Parcel through a
 * Bundle, and resolves URLs by size name. The named getters look up one size each, while
 * getFallbackSize walks an ordered list of size names, such as those from the three fallback list
 * methods, and returns the first usable URL. A URL counts only when the size entry exists and its
 * URL is non-empty; otherwise the lookups return null.
 */
package com.ixletix.core.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixletix.core.model.ImageSize.SizeName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Image implements Parcelable, Serializable {

    /**
     * Fixed version for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private Map<String, ImageSize> sizes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, ImageSize> getSizes() {
        return sizes;
    }

    public void setSizes(Map<String, ImageSize> sizes) {
        this.sizes = sizes;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /**
     * Reads the id, then the bundle, in the order writeToParcel writes them. A null bundle leaves
     * sizes null, so the URL getters then return null rather than failing.
     */
    protected Image(Parcel in) {
        id = in.readString();
        Bundle bundle = in.readBundle(ImageSize.class.getClassLoader());
        if (bundle != null) {
            sizes = new HashMap<>();
            for (String key : bundle.keySet()) {
                sizes.put(key, (ImageSize) bundle.get(key));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id must be written first and the bundle second, matching the read order in the
        // Parcel constructor.
        dest.writeString(id);
        if (sizes != null) {
            Bundle bundle = new Bundle();
            for (String key : sizes.keySet()) {
                bundle.putParcelable(key, sizes.get(key));
            }
            dest.writeBundle(bundle);
        } else {
            // keeps the parcel aligned with the reader, which always reads a bundle
            dest.writeBundle(null);
        }
    }

    /**
     * Each named getter looks up exactly one size with no fallback, so a missing Medium entry
     * gives null even when other sizes have URLs.
     */
    public String getMediumUrl() {
        return getUrl(SizeName.Medium.toString());
    }

    public String getIphoneUrl() {
        return getUrl(SizeName.IPhone.toString());
    }

    public String getLargeUrl() {
        return getUrl(SizeName.Large.toString());
    }

    public String getXLargeUrl() {
        return getUrl(SizeName.XLarge.toString());
    }

    public String getBestUrl() {
        return getUrl(SizeName.Best.toString());
    }

    /**
     * Returns the URL only when the map exists, holds the key and the URL is non-empty; a present
     * entry with an empty URL is treated as absent.
     */
    private String getUrl(String imageSizeName) {
        if (sizes != null && sizes.get(imageSizeName) != null && !TextUtils.isEmpty(sizes.get(imageSizeName).getUrl())) {
            return sizes.get(imageSizeName).getUrl();
        }
        return null;
    }

    /**
     * Map keys must equal these SizeName strings for a lookup to match. Each call builds a new
     * fixed-size list.
     */
    public List<String> getThumbnailFallbackList() {
        return Arrays.asList(
                SizeName.IPhone.toString(),
                SizeName.IPhoneSmall.toString(),
                SizeName.Small.toString(),
                SizeName.Mobile2x.toString(),
                SizeName.Best.toString());
    }

    /**
     * Medium is tried last, after Large, Best and Original.
     */
    public List<String> getMediumFallbackList() {
        return Arrays.asList(
                SizeName.Large.toString(),
                SizeName.Best.toString(),
                SizeName.Original.toString(),
                SizeName.Medium.toString());
    }

    public List<String> getFullSizeFallbackList() {
        return Arrays.asList(
                SizeName.Original.toString(),
                SizeName.IPhone.toString(),
                SizeName.Large.toString());
    }

    /**
     * Returns the first URL in list order that passes the same check as getUrl. For example, with
     * the thumbnail list and a map holding IPhone with an empty URL and Best with a URL, IPhone is
     * skipped, IPhoneSmall, Small and Mobile2x are absent, and Best's URL is returned. A null map
     * or an empty list gives null.
     */
    public String getFallbackSize(List<String> imageSizeList) {
        if (sizes != null) {
            for (String key : imageSizeList) {
                if (sizes.get(key) != null && !TextUtils.isEmpty(sizes.get(key).getUrl())) {
                    return sizes.get(key).getUrl();
                }
            }
        }

        return null;
    }
}
