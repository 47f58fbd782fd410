/*
 * Stand-in for sromku's android-simple-storage (not served from Maven Central): hands out the
 * storage on the app's internal files directory.
 */
package com.sromku.simple.storage;

import android.content.Context;

public final class SimpleStorage {

    private SimpleStorage() {
    }

    public static Storage getInternalStorage(Context context) {
        return new Storage(context.getFilesDir());
    }
}
