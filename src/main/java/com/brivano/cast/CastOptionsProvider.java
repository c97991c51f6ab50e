/*
 * Supplies the cast library with the receiver application ID, read from string resources, and the
 * name of the activity class to open when its notification is tapped.
 */
package com.brivano.cast;

import android.content.Context;

import com.ravencorp.ravenesslibrarycast.core.CastOptionsProviderAbstract;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class CastOptionsProvider extends CastOptionsProviderAbstract {

    @Override
    public String getClassNameLaunchedByClickNotif() {
        return MainActivity.class.getName();
    }

    @Override
    public String getApplicationId(Context context) {
        return context.getString(R.string.receiver_application_id);
    }
}
