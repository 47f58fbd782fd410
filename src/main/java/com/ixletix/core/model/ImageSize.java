/*
 * Describes one rendition of an image, named by a SizeName: its url and its pixel width and
 * height. It parcels field by field rather than through JSON, with writeToParcel and the CREATOR
 * using the same order of url, width, height.
 */
package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class ImageSize implements Parcelable, Serializable {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Names of the sizes an Image offers, as the keys of its sizes map.
     */
    public enum SizeName {
        Medium, IPhone, IPhoneSmall, Small, Mobile2x, Large, XLarge, Best, Original
    }

    public static final Creator<ImageSize> CREATOR = new Creator<ImageSize>() {
        @Override
        public ImageSize createFromParcel(Parcel in) {
            // Fields are assigned directly because there are no setters; the reads must follow
            // writeToParcel's order exactly, or width and height come from the wrong slots.
            ImageSize size = new ImageSize();
            size.url = in.readString();
            size.width = in.readInt();
            size.height = in.readInt();
            return size;
        }

        @Override
        public ImageSize[] newArray(int size) {
            return new ImageSize[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
