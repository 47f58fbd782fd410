/*
 * Starts the process: onCreate assigns this instance to the static context and to
 * CoreUtils.appContext, builds the Dagger component over a ContextModule, installs the crash
 * handler, starts location and, on Android O and later, registers the "Alerts" notification
 * channel. Static readers of context and component get values only once onCreate has assigned
 * them. startSyncService and stopSyncService look up the same sync facade in IOCContainer on each
 * call.
 */
package com.ixletix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.sync.ISyncFacade;
import com.ixletix.di.AppComponent;
import com.ixletix.di.ContextModule;
import com.ixletix.di.DaggerAppComponent;
import com.ixletix.helper.CrashHandler;
import com.ixletix.helper.IxleTixUtils;
import com.orm.SugarApp;

/**
 * The Application: holds the app context and the Dagger component for static callers, sets up
 * what every screen relies on, and runs the background sync.
 */
public class ApplicationClass extends SugarApp {

    public static Context context;

    public static AppComponent component;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any of the set-up steps below, so code they reach through the static
        // context already finds it.
        context = this;
        CoreUtils.appContext = this;
        component = DaggerAppComponent.builder().contextModule(new ContextModule(this)).build();
        CrashHandler.Companion.init(this);
        IxleTixUtils.initLocation();
        // Notification channels exist only from API 26. Creating a channel whose id is already
        // registered does not add a second one, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Alerts",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker, named after the package.
     * Later calls reuse it.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }

    /** The sync units make blocking calls, so the pass runs off the main thread. */
    public void startSyncService() {
        new Thread(() -> syncFacade().syncAll(), "SyncService").start();
    }

    public void stopSyncService() {
        // Only asks the facade to abort. It does not wait for the thread that startSyncService
        // started.
        syncFacade().abortAll();
    }

    private ISyncFacade syncFacade() {
        // Looked up on every call, not cached. The last argument is the requester tag passed to
        // IOCContainer.
        return (ISyncFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SYNC_MANAGER, "ApplicationClass");
    }
}
