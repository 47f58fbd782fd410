package com.ixletix.gcm;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM push and hands it to GcmIntentService, which completes the wakeful intent when
 * it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GcmIntentService.Companion.enqueueWork(context, intent);
    }
}
