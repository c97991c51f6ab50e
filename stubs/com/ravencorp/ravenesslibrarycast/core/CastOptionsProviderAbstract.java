// Stand-in for the maker's cast library (ravenesslibrarycast, not served by any registry): the
// options provider named in the manifest meta-data, read by the stand-in MyCast and by the stand-in
// device's media route and the cast button's selector (MyCastRouteProvider).
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class CastOptionsProviderAbstract {

    public abstract String getClassNameLaunchedByClickNotif();

    public abstract String getApplicationId(Context context);

    /** The options provider that the app's manifest registers, or null if there is none. */
    static CastOptionsProviderAbstract registered(Context context) {
        try {
            String className = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
            return (CastOptionsProviderAbstract) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
