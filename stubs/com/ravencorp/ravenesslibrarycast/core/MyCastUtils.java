// Stand-in for the maker's cast library (ravenesslibrarycast, not served by any registry).
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

public class MyCastUtils {

    /**
     * Sets the button up: its selector matches the stand-in cast device's route, and it is drawn through
     * a colour filter, so its icon takes the colour.
     */
    public static void tintMediaRouterButtons(MediaRouteButton button, Context context, int color) {
        button.setRouteSelector(MyCastRouteProvider.selector(context));
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        button.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
