/*
 * Wraps one Category that can only be set by reading it from a Parcel, since the sole constructor
 * takes a Parcel. writeValue and readValue store the value's type along with it, so root must be a
 * kind of value Parcel can write, and a null root comes back as null.
 */
package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryMetaData implements Parcelable {
	private final Category root;

	public Category getCategory() {
		return root;
	}

	public static final Creator<CategoryMetaData> CREATOR = new Creator<CategoryMetaData>() {
		@Override
		public CategoryMetaData createFromParcel(Parcel in) {
			return new CategoryMetaData(in);
		}

		@Override
		public CategoryMetaData[] newArray(int size) {
			return new CategoryMetaData[size];
		}
	};

	protected CategoryMetaData(Parcel in) {
		// Category's class loader is passed so that readValue can rebuild the Category instance.
		root = (Category) in.readValue(Category.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(root);
	}
}
