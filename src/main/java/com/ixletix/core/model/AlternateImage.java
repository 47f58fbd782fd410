/*
 * Holds an image id and a map from size name to ImageSize, and moves both across a Parcel by
 * packing the map into a Bundle. It is also Serializable, so the same object can go through Java
 * serialization.
 */
package com.ixletix.core.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AlternateImage implements Parcelable, Serializable {

    /**
     * Fixed version for Java serialization; changing the fields without changing this can break
     * reading older serialized forms.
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

    public static final Creator<AlternateImage> CREATOR = new Creator<AlternateImage>() {
        @Override
        public AlternateImage createFromParcel(Parcel in) {
            return new AlternateImage(in);
        }

        @Override
        public AlternateImage[] newArray(int size) {
            return new AlternateImage[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: the id string, then the bundle. The ImageSize
     * class loader lets the bundle unmarshal its Parcelable values. A null bundle leaves sizes
     * null, and an empty bundle gives an empty HashMap, so null and empty maps each keep their
     * form across the parcel. The rebuilt map is always a HashMap, whatever Map type was written.
     */
    protected AlternateImage(Parcel in) {
        id = in.readString();
        Bundle bundle = in.readBundle(ImageSize.class.getClassLoader());
        if (bundle != null) {
            sizes = new HashMap<>();
            for (String key : bundle.keySet()) {
                // The cast assumes every bundle value is an ImageSize, which holds as long as
                // writeToParcel is the only writer.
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
}
