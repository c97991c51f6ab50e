package com.brivano.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.startapp.android.publish.nativead.NativeAdDetails;

/**
 * A native ad block in a container (the player page's ll_native_detail or the list's ll_native_ads).
 */
public class MyDetailNative {

    MainActivity mainActivity;
    LinearLayout container;

    public MyDetailNative(MainActivity mainActivity, LinearLayout container) {
        this.mainActivity = mainActivity;
        this.container = container;
    }

    /**
     * Clears the block and asks for a new ad (nothing comes when native ads are off or paid).
     */
    public void reset() {
        container.removeAllViews();
        mainActivity.myAds.loadNative(this);
    }

    void setAd(NativeAdDetails ad) {
        View v = View.inflate(mainActivity, R.layout.include_native_ad, null);
        ((TextView) v.findViewById(R.id.tv_native_titre)).setText(ad.getTitle());
        ((TextView) v.findViewById(R.id.tv_native_description)).setText(ad.getDescription());
        container.removeAllViews();
        container.addView(v);
    }
}
