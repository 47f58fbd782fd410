package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.ixletix.core.util.GSONHelper;
import java.io.Serializable;
import java.util.List;

/**
 * What a notification points at: a query (category and filters) or a url.
 */
public class ModelObject implements Parcelable, Serializable {

    private Category category;
    private List<Filter> filters;
    private String url;

    public Category getCategory() {
        return category;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public String getUrl() {
        return url;
    }

    public static final Creator<ModelObject> CREATOR = GSONHelper.parcelCreator(ModelObject.class);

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
