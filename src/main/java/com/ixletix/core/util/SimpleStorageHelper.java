/*
 * Stores serializable objects as JSON text files in one internal-storage directory, one file per
 * key, and reads them back by class; clearCache deletes that directory.
 */
package com.ixletix.core.util;

import com.ixletix.core.CoreUtils;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import java.io.Serializable;

public class SimpleStorageHelper {

    private static final String DIR_NAME = "IxleTix";
    /**
     * Created when the class loads, so CoreUtils.appContext must be set before the first use.
     */
    static Storage storage = SimpleStorage.getInternalStorage(CoreUtils.appContext);

    public synchronized static void storeObject(String key, Serializable object) {
        try {

            String json = GSONHelper.getInstance().toJson(object);
             storage.createFile(DIR_NAME,key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static <T> T readObject(String key, Class<T> c) {
        T object;
        // Any read or parse failure, such as a missing file, returns null instead of throwing.
        try {
            String json = storage.readTextFile(DIR_NAME, key);
           object = GSONHelper.getInstance().fromJson(json, c);
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }

        return object;
    }

    public static void clearCache(){

        storage.deleteDirectory(DIR_NAME);
    }
}
