package com.ixletix;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The app under test, created by Robolectric from robolectric.properties: the backend stand-in is
 * up and the manifest's Firebase provider created (the OS does that at process start, Robolectric
 * leaves it to the host) before ApplicationClass makes its first calls.
 */
public class TestApplication extends ApplicationClass {
    @Override
    public void onCreate() {
        Backend.start();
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
        super.onCreate();
    }
}
