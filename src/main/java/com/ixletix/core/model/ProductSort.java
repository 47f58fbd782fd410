package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.ixletix.core.util.GSONHelper;
import java.io.Serializable;

/**
 * A sort order: the label shown and the "sort" parameter sent, e.g. "Price: Low to High" / "PriceLoHi".
 */
public class ProductSort implements Parcelable, Serializable {

    private String label;
    private String parameter;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    @Override
    public String toString() {
        return label;
    }

    public static final Creator<ProductSort> CREATOR = GSONHelper.parcelCreator(ProductSort.class);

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
