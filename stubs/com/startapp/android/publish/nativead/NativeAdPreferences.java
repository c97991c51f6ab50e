// Stand-in of the old StartApp ad SDK (not served by any registry): plain ads, no network.
package com.startapp.android.publish.nativead;

public class NativeAdPreferences {
    public enum NativeAdBitmapSize {SIZE150X150}

    public NativeAdPreferences setAdsNumber(int nb) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean auto) {
        return this;
    }

    public NativeAdPreferences setImageSize(NativeAdBitmapSize size) {
        return this;
    }
}
