// Stand-in for the maker's cast library (ravenesslibrarycast, not served by any registry): no Play
// services here, so the cast device is a stand-in that can be connected and keeps its volume. It
// reads the receiver id and the notification activity from the manifest's options provider.
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class MyCast {

    public String receiverApplicationId = "";
    public String classNameLaunchedByClickNotif = "";
    boolean connected = false;
    int volume = 0;

    public MyCast(Context context) {
        try {
            String className = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
            CastOptionsProviderAbstract provider = (CastOptionsProviderAbstract) Class.forName(className).newInstance();
            receiverApplicationId = provider.getApplicationId(context);
            classNameLaunchedByClickNotif = provider.getClassNameLaunchedByClickNotif();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnectedToCast() {
        return connected;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
