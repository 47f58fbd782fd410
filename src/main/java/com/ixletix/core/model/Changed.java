/*
 * Marks a Parcelable and Serializable type with no state: writeToParcel writes nothing and the
 * Parcel constructor reads nothing, so the payload is empty. The package-private no-argument
 * constructor limits direct creation and subclassing to this package.
 */
package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Changed implements Parcelable, Serializable {
	Changed() {

	}

	private Changed(Parcel in) {

	}

	public static final Creator<Changed> CREATOR = new Creator<Changed>() {
		@Override
		public Changed createFromParcel(Parcel in) {
		    return new Changed(in);
		}

		@Override
		public Changed[] newArray(int size) {
		    return new Changed[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {}
}
