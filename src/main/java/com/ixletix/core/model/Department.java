/*
 * Describes one browse department: a title, the category it opens, an image id, its sections and
 * nested merchandised departments, plus a personalized flag. The three-argument constructor builds
 * one from title, category and image alone, leaving sections and merchandised categories null and
 * personalized false. Title and category id have setters, so a department can be renamed or
 * repointed in place. Parcelling goes through the shared GSONHelper JSON form rather than
 * field-by-field writes.
 */
package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.ixletix.core.util.GSONHelper;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A browse department: a titled category with its image and sections.
 */
public class Department implements Parcelable, Serializable {

    private String title;
    private String categoryId;
    private String imageId;
    private ArrayList<Section> sections;
    /**
     * Nested departments of this same type, so the JSON written by writeToParcel holds the whole
     * subtree in one string.
     */
    private List<Department> merchandisedCategories;
    private boolean personalized;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getImageId() {
        return imageId;
    }

    public ArrayList<Section> getSections() {
        return sections;
    }

    public List<Department> getMerchandisedCategories() {
        return merchandisedCategories;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public Department() {
    }

    public Department(String title, String categoryId, String imageId) {
        this.title = title;
        this.categoryId = categoryId;
        this.imageId = imageId;
    }

    public static final Creator<Department> CREATOR = GSONHelper.parcelCreator(Department.class);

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
