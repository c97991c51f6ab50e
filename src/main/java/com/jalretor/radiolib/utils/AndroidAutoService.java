package com.jalretor.radiolib.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.UneRadio;

import java.util.List;

/**
 * What the player service shows to Android Auto: the radios it can play and the browse list.
 */
public abstract class AndroidAutoService {

    protected Context context;

    public AndroidAutoService(Context context) {
        this.context = context;
    }

    public abstract List<UneRadio> getRadios();

    public abstract void setMediaItems(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result);
}
