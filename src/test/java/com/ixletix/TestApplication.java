package com.ixletix;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.ixletix.activity.HomeActivity;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.architecture.room.AppDatabase;
import com.ixletix.core.architecture.room.DatabaseSingleton;
import com.ixletix.core.model.ProductQuery;

import androidx.room.Room;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app under test, created by Robolectric from robolectric.properties for each test: the
 * backend stand-in is up (new, as for a new install) and the manifest's Firebase and Facebook providers created (the OS does
 * that at process start, Robolectric leaves it to the host) before ApplicationClass makes its
 * first calls.
 */
public class TestApplication extends ApplicationClass {
    @Override
    public void onCreate() {
        Backend.restart();
        // Retrofit hands its callbacks to the main thread only on a Dalvik VM, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixletix.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ixletix.FacebookInitProvider");
        // Each test is a new start of the app: a new process on a device, so no singletons of an earlier one.
        for (Class<?> singleton : new Class<?>[] {IOCContainer.class, ProductQuery.class, ApplicationObjectsCollectionPool.class}) {
            try {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
                if (singleton == IOCContainer.class) {
                    Field facades = singleton.getDeclaredField("objectContainer");
                    facades.setAccessible(true);
                    ((Map<?, ?>) facades.get(null)).clear();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Nor the brands an earlier start picked.
        HomeActivity.mSelectedBrandOldMap.clear();
        HomeActivity.mSelectedBrandNewMap.clear();
        super.onCreate();
        // Nor its local database.
        DatabaseSingleton.INSTANCE.setDatabase(Room.databaseBuilder(this, AppDatabase.class, "appDb").allowMainThreadQueries().build());
    }

    /**
     * Run by Robolectric as a test ends, before it resets the package manager: the start's
     * background sync ends with its process on a device, so none of its passes runs into the next test.
     */
    @Override
    public void onTerminate() {
        syncsEnded();
        super.onTerminate();
    }

    /** Waits for the background sync passes started so far to end. */
    public static void syncsEnded() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("SyncService".equals(thread.getName())) {
                try {
                    thread.join(10_000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
