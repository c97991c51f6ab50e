// Stand-in for the maker's cast library (ravenesslibrarycast, not served by any registry): the
// options provider named in the manifest meta-data, read by the stand-in MyCast.
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;

public abstract class CastOptionsProviderAbstract {

    public abstract String getClassNameLaunchedByClickNotif();

    public abstract String getApplicationId(Context context);
}
