// Stand-in for the maker's cast library (ravenesslibrarycast, not served by any registry): publishes
// the stand-in cast device as one media route whose control category carries the receiver id of the
// registered options provider, the category that the cast button's selector asks for. Selecting the
// route connects MyCast, unselecting it disconnects; no media is sent to the device.
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;
import android.content.IntentFilter;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

class MyCastRouteProvider extends MediaRouteProvider {

    private MyCast myCast;

    /** Matches the stand-in device's route: the cast category for the app's receiver id. */
    static MediaRouteSelector selector(Context context) {
        CastOptionsProviderAbstract options = CastOptionsProviderAbstract.registered(context);
        String receiverApplicationId = options == null ? "" : options.getApplicationId(context);
        return new MediaRouteSelector.Builder()
                .addControlCategory("com.ravencorp.ravenesslibrarycast.CATEGORY_CAST/" + receiverApplicationId).build();
    }

    /**
     * Adds the provider to the app's media router once; the route's selection goes to the newest MyCast, which
     * is connected if a former activity left the route selected.
     */
    static void publish(Context context, MyCast myCast) {
        MediaRouter router = MediaRouter.getInstance(context);
        for (MediaRouter.ProviderInfo info : router.getProviders()) {
            if (info.getProviderInstance() instanceof MyCastRouteProvider) {
                ((MyCastRouteProvider) info.getProviderInstance()).myCast = myCast;
                myCast.connected = info.getRoutes().contains(router.getSelectedRoute());
                return;
            }
        }
        router.addProvider(new MyCastRouteProvider(context.getApplicationContext(), myCast));
    }

    private MyCastRouteProvider(Context context, MyCast myCast) {
        super(context);
        this.myCast = myCast;
        IntentFilter filter = new IntentFilter();
        for (String category : selector(context).getControlCategories()) filter.addCategory(category);
        setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder("stand-in-cast-device", "Cast device (stand-in)")
                        .addControlFilter(filter)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                        .build())
                .build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return new RouteController() {
            @Override
            public void onSelect() {
                myCast.connect();
            }

            @Override
            public void onUnselect() {
                myCast.disconnect();
            }
        };
    }
}
