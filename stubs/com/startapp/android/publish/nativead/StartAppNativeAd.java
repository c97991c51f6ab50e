// Stand-in of the old StartApp ad SDK (not served by any registry): plain ads, no network.
// A load delivers one plain text ad.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    ArrayList<NativeAdDetails> ads = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(NativeAdPreferences prefs, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ads.add(new NativeAdDetails("Ad", "A plain native ad"));
            listener.onReceiveAd(this);
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return ads;
    }
}
