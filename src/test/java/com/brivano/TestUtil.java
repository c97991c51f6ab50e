package com.brivano;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.brivano.israel.MainActivity;
import com.brivano.stubserver.StubServer;
import com.brivano.utils.MyPlayerService;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once per JVM and waits on the app's background work. */
public final class TestUtil {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            server.routeHttpHere();
        }
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts MainActivity as the launcher does; the device gets an ANDROID_ID of its own for the test. */
    public static MainActivity startApp() {
        server();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        }
        // What Android does for the app and Robolectric leaves out: the library's provider starts, and a bind
        // to the player service reaches a created service.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brivano.israel.com.squareup.picasso");
        // androidx's media router outlives a test, while Robolectric drops Android's own, which it calls: make that again.
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
        MyPlayerService service = Robolectric.buildService(MyPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MyPlayerService.class), service.onBind(new Intent()));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
