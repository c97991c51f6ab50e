package com.jalretor.radiolib.utils;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.media.MediaBrowserServiceCompat;

/**
 * Hands the actions it gets (previous, next) to the app's player service, the one that answers
 * media browser requests.
 */
public class MyIntentService extends IntentService {

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResolveInfo playerService = getPackageManager().resolveService(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setPackage(getPackageName()), 0);
        startService(new Intent(intent.getAction()).setClassName(this, playerService.serviceInfo.name));
    }
}
