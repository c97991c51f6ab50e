// Stand-in of the old StartApp ad SDK (not served by any registry): plain ads, no network.
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
