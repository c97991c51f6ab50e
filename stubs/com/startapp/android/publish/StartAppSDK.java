// Stand-in of the old StartApp ad SDK (not served by any registry): plain ads, no network.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
