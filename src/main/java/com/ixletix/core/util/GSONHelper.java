package com.ixletix.core.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * One shared Gson; Gson is thread-safe.
 */
public class GSONHelper {

    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    /**
     * A Parcelable creator for a model that is parcelled as its JSON form.
     */
    @SuppressWarnings("unchecked")
    public static <T> Parcelable.Creator<T> parcelCreator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return gson.fromJson(in.readString(), type);
            }

            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
