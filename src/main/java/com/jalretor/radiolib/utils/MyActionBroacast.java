package com.jalretor.radiolib.utils;

import android.content.Context;

/**
 * Names of the actions sent to the player service, prefixed with the app's package.
 */
public class MyActionBroacast {

    Context context;

    public MyActionBroacast(Context context) {
        this.context = context;
    }

    public String getBroadcastPlaybackPrevious() {
        return context.getPackageName() + ".PLAYBACK_PREVIOUS";
    }

    public String getBroadcastPlaybackNext() {
        return context.getPackageName() + ".PLAYBACK_NEXT";
    }

    public String getBroadcastPlayAlarm() {
        return context.getPackageName() + ".PLAY_ALARM";
    }
}
