/*
 * Holds a list of retailer strings and moves it across a Parcel with writeList and readList. A
 * rebuilt instance always has a non-null list, because the constructor creates one before reading
 * into it.
 */
package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExcludedRetailers implements Parcelable {
	private ArrayList<String> excludedRetailers;

	public ArrayList<String> getExcludedRetailers() {
		return excludedRetailers;
	}

	public void setExcludedRetailers(ArrayList<String> excludedRetailers) {
		this.excludedRetailers = excludedRetailers;
	}

    public static final Creator<ExcludedRetailers> CREATOR = new Creator<ExcludedRetailers>() {
        @Override
        public ExcludedRetailers createFromParcel(Parcel in) {
            return new ExcludedRetailers(in);
        }

        @Override
        public ExcludedRetailers[] newArray(int size) {
            return new ExcludedRetailers[size];
        }
    };

    protected ExcludedRetailers(Parcel in) {
    	// A fresh instance has no list yet, and readList adds into an existing list rather than
    	// creating one, so it has to exist first.
    	if (excludedRetailers == null) {
    		excludedRetailers = new ArrayList<>();
    	}
        // Elements are added in the order writeList wrote them, so the rebuilt list keeps the
        // original order.
        in.readList(excludedRetailers, ArrayList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override 
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(excludedRetailers);
    }
}
