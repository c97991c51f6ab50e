/*
 * Forwards play, stop and state queries from MainActivity to MyPlayerService, doing nothing while
 * mService is null. The binding is made in the constructor and undone by release, so release
 * belongs once to each instance.
 */
package com.brivano.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrarycast.core.MyCast;
import com.brivano.israel.MainActivity;

/**
 * MainActivity's side of MyPlayerService: binds it and hands it the activity. mService stays null
 * until the binding is made.
 */
public class MyPlayer {

    public MyPlayerService mService = null;
    public MyCast myCast;
    private MainActivity mainActivity;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the in-process LocalBinder is accepted; this intent has no action, so onBind
            // returns it.
            if (service instanceof MyPlayerService.LocalBinder) {
                mService = ((MyPlayerService.LocalBinder) service).getService();
                mService.setMainActivity(mainActivity);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public MyPlayer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        myCast = new MyCast(mainActivity);
        mainActivity.bindService(new Intent(mainActivity, MyPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The service is also started, so the radio goes on playing once the activity is gone.
     */
    public void play(UneRadio radio) {
        mainActivity.startService(new Intent(mainActivity, MyPlayerService.class));
        // A play issued before the binding completes is dropped, though the service has still been
        // started.
        if (mService != null)
            mService.play(radio);
    }

    public void stop() {
        if (mService != null)
            mService.stop();
    }

    public boolean isPlaying() {
        return (mService != null) && mService.isPlaying();
    }

    public void release() {
        // The service stops calling the activity before the unbind, because a started service
        // outlives this binding.
        if (mService != null)
            mService.setMainActivity(null);
        mainActivity.unbindService(connection);
    }
}
