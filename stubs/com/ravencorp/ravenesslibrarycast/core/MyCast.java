// Stand-in for the maker's cast library (ravenesslibrarycast, not served by any registry): no Play
// services here, so the cast device is a stand-in that can be connected and keeps its volume. It
// reads the receiver id and the notification activity from the manifest's options provider, and is
// published as a media route (MyCastRouteProvider): selecting the route connects, unselecting
// disconnects. No media is sent to it.
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;

public class MyCast {

    public String receiverApplicationId = "";
    public String classNameLaunchedByClickNotif = "";
    boolean connected = false;
    int volume = 0;

    public MyCast(Context context) {
        CastOptionsProviderAbstract provider = CastOptionsProviderAbstract.registered(context);
        if (provider != null) {
            receiverApplicationId = provider.getApplicationId(context);
            classNameLaunchedByClickNotif = provider.getClassNameLaunchedByClickNotif();
        }
        MyCastRouteProvider.publish(context, this);
    }

    void connect() {
        connected = true;
    }

    void disconnect() {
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
