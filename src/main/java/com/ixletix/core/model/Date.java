package com.ixletix.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.ixletix.core.util.GSONHelper;
import java.io.Serializable;

/**
 * A server date: date "yyyy-MM-dd", a friendly text such as "2 days ago", and the timestamp in seconds.
 */
public class Date implements Parcelable, Serializable {

    private String date;
    private String friendly;
    private long timestamp;

    public String getDate() {
        return date;
    }

    public String getFriendly() {
        return friendly;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Date() {
    }

    public Date(String date, String friendly, long timestamp) {
        this.date = date;
        this.friendly = friendly;
        this.timestamp = timestamp;
    }

    public static final Creator<Date> CREATOR = GSONHelper.parcelCreator(Date.class);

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
