// Stand-in of the old StartApp ad SDK (not served by any registry): plain ads, no network.
// The banner is a grey strip saying "Ad".
package com.startapp.android.publish.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {
    public Banner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setBannerListener(BannerListener listener) {
        post(() -> listener.onReceiveAd(this));
    }
}
