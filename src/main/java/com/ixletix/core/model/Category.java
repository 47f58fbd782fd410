package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.ixletix.core.util.GSONHelper;
import java.io.Serializable;

/**
 * A node of the category tree, e.g. id "womens-shoes" under parent "women".
 */
public class Category implements Parcelable, Serializable {

    private String id;
    private Long numId;
    private String parentId;
    private String name;
    private String shortName;
    private int count;
    private boolean selected;
    private boolean enable;
    private boolean hasSizeFilter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The numeric id of the category.
     */
    public Long getNumId() {
        return numId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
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

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isHasSizeFilter() {
        return hasSizeFilter;
    }

    public void setHasSizeFilter(boolean hasSizeFilter) {
        this.hasSizeFilter = hasSizeFilter;
    }

    /**
     * Same as isSelected, for Kotlin callers that use the property "selected".
     */
    public boolean getSelected() {
        return selected;
    }

    /**
     * Same as isEnable, for Kotlin callers that use the property "enable".
     */
    public boolean getEnable() {
        return enable;
    }

    public static final Creator<Category> CREATOR = GSONHelper.parcelCreator(Category.class);

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcels the JSON form, so every field survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSONHelper.getInstance().toJson(this));
    }
}
