/*
 * Runs the started app against the server TestUtil starts, covering playback, the player page, the
 * sleep timer, the alarm, the media browser and casting, plus one test of the AAC player's
 * callbacks alone. setUp waits until the app has bound its player service and loaded more than two
 * radios. Each test then acts through views, the app's fields or shadows, and tearDown destroys
 * that service. Playback state is read through etat: 1 right after a play request, 0 once the
 * stream plays, 2 after a stop and 3 when the stream fails.
 */
package com.brivano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.mediarouter.media.MediaRouter;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.Menu;
import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyPlayerService;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyIntentService;
import com.jalretor.radiolib.utils.MyPlayerAAC;
import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.spoledge.aacdecoder.PlayerCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    Application ctx;
    MyPlayerService service;
    MainActivity app;

    /** TestUtil.startApp builds the player service that the app binds. */
    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        app = TestUtil.startApp();
        // More than two radios are needed because later steps use the first, second and last radio
        // of the list.
        TestUtil.waitFor(() -> app.player.mService != null && app.myListViewRadio.getRadios().size() > 2);
        service = app.player.mService;
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    static UneRadio radio(int id, String stream) {
        // TestUtil routes HTTP to its server, and the last path segment selects what it serves:
        // "off-air" ends in an error text containing 404 in deadStreamShowsTheErrorBar.
        return new UneRadio(id, "Radio " + id, "http://stream.radio-host.example/" + stream, 0, false, "IL", "", 0);
    }

    int etat() {
        return app.mGestionRadio.getEtatCourant();
    }

    /**
     * Searching inside the include first lets pages that reuse an id, such as spinner_heure on the
     * timer and alarm pages, each reach their own view.
     */
    View in(int include, int id) {
        return app.findViewById(include).findViewById(id);
    }

    /** Delivers what the app started: MyIntentService, then the player service it hands to. */
    void deliverToPlayer() {
        // Robolectric only records started services, so this method runs them by hand. If the next
        // recorded start is MyIntentService, it is handled synchronously and the start it issues
        // is taken instead. The final intent goes straight to the test's service. Callers clear
        // the recorded starts first, so the intent taken comes from the step under test.
        Intent intent = shadowOf(ctx).getNextStartedService();
        if (intent.getComponent().getClassName().equals(MyIntentService.class.getName())) {
            Robolectric.buildIntentService(MyIntentService.class, intent).create().handleIntent();
            intent = shadowOf(ctx).getNextStartedService();
        }
        service.onStartCommand(intent, 0, 1);
    }

    @Test
    public void playBuffersThenPlaysShowsTitleAndStopsWithoutError() throws Exception {
        app.playRadio(radio(1, "1"));
        // The play request sets the current radio and state 1 synchronously; state 0 only follows
        // once the stream plays.
        assertEquals(1, etat());
        assertEquals(1, app.mGestionRadio.getRadioCourante().getId());
        TestUtil.waitFor(() -> etat() == 0);
        assertTrue(app.player.isPlaying());
        TextView titre = app.findViewById(R.id.textView_titreMusique);
        // A title containing " - " shows that stream metadata reached the view.
        TestUtil.waitFor(() -> titre.getText().toString().contains(" - "));

        app.playRadio(radio(2, "2")); // the first stream's player ends after this play has started
        TestUtil.waitFor(() -> etat() == 0);
        // The sleep and idle let any late callback from the first player run; state 0 holding
        // afterwards shows that callback does not override the second stream.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, etat());

        app.togglePlayStop();
        // Stopping sets 2 at once, it stays 2 after pending callbacks run, and the error bar stays
        // hidden.
        assertEquals(2, etat());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(2, etat());
        assertEquals(View.GONE, app.findViewById(R.id.tv_erreur).getVisibility());
    }

    @Test
    public void deadStreamShowsTheErrorBar() {
        app.playRadio(radio(8, "off-air"));
        TestUtil.waitFor(() -> etat() == 3);
        TextView erreur = app.findViewById(R.id.tv_erreur);
        assertEquals(View.VISIBLE, erreur.getVisibility());
        // The message carries the HTTP status, and bt_detail_go_to_maj_flux is shown alongside it.
        assertTrue(erreur.getText().toString().contains("404"));
        assertEquals(View.VISIBLE, app.findViewById(R.id.bt_detail_go_to_maj_flux).getVisibility());
        assertFalse(app.player.isPlaying());
    }

    @Test
    public void bufferAbove70PercentCountsAsPlaying() throws Exception {
        List<String> events = new ArrayList<>();
        MyPlayerAAC player = new MyPlayerAAC();
        player.setOnPlayerServiceListener(new MyPlayerAbstract.OnPlayerServiceListener() {
            public void OnPlayerServicePlayListener() { events.add("play"); }
            public void OnPlayerServiceBufferListener(int percent) { events.add("buffer " + percent); }
            public void OnPlayerServiceErrorListener(String message) { events.add("error"); }
            public void OnPlayerServiceTitleChangeListener(String title) { events.add(title); }
        });
        // The player is built without starting a stream. Reflection calls the private
        // instanciePlayer and takes the inner player's callback, so buffer and metadata events can
        // be fed by hand.
        Method instancie = MyPlayerAAC.class.getDeclaredMethod("instanciePlayer");
        instancie.setAccessible(true);
        instancie.invoke(player);
        Field f = MyPlayerAAC.class.getDeclaredField("aacPlayer");
        f.setAccessible(true);
        Object multiPlayer = f.get(player);
        f = multiPlayer.getClass().getDeclaredField("playerCallback");
        f.setAccessible(true);
        PlayerCallback callback = (PlayerCallback) f.get(multiPlayer);
        // 1400 of 2000 is 70% and is reported as a buffer event. 1500 of 2000 is 75% and yields
        // "play" with no buffer event. The call with false adds nothing to the list.
        callback.playerPCMFeedBuffer(true, 1400, 2000);
        callback.playerPCMFeedBuffer(true, 1500, 2000);
        callback.playerPCMFeedBuffer(false, 2000, 2000);
        // The title reaches the listener with its tags removed and the underscore turned into a
        // space.
        callback.playerMetadata("StreamTitle", "<b>My_Song</b>");
        // Lets any listener calls posted to the main looper run before the list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("buffer 70", "play", "My Song"), events);
    }

    @Test
    public void previousAndNextFromThePlayerPage() {
        List<UneRadio> radios = app.myListViewRadio.getRadios();
        app.playRadio(radios.get(0));
        // The playing bar is closed before moving to the player page; after next it is visible
        // again.
        in(R.id.include_bar_lecture, R.id.imageView_btCroixFermer).performClick();
        app.menu.setPageActive(Menu.page.DETAIL);
        // Drops the start recorded by playRadio, so deliverToPlayer takes the one from the click.
        shadowOf(ctx).clearStartedServices();
        in(R.id.include_page_player, R.id.ll_next).performClick();
        deliverToPlayer();
        assertEquals(radios.get(1).getId(), app.mGestionRadio.getRadioCourante().getId());
        assertEquals(radios.get(1).getNom(), ((TextView) in(R.id.include_page_player, R.id.textView_nomRadio)).getText().toString());
        assertEquals(View.VISIBLE, app.findViewById(R.id.include_bar_lecture).getVisibility());
        // From index 1, two steps back reach index 0 and then the last radio, so previous wraps
        // around; the new stream is still buffering.
        in(R.id.include_page_player, R.id.ll_previous).performClick();
        deliverToPlayer();
        in(R.id.include_page_player, R.id.ll_previous).performClick();
        deliverToPlayer();
        assertEquals(radios.get(radios.size() - 1).getId(), app.mGestionRadio.getRadioCourante().getId());
        assertEquals(1, etat());
    }

    @Test
    public void sleepTimerCountsDownStopsAtZeroAndCancels() {
        app.playRadio(radio(1, "1"));
        ((WheelPicker) in(R.id.include_page_timer, R.id.spinner_heure)).setSelectedItemPosition(1);
        ((WheelPicker) in(R.id.include_page_timer, R.id.spinner_minute)).setSelectedItemPosition(3);
        // Hour position 1 with minute position 3 gives 01:15:00, and later hour 0 with minute 1
        // gives 300 seconds, so minute positions step by five minutes.
        in(R.id.include_page_timer, R.id.button_ok).performClick();
        TextView decompte = (TextView) in(R.id.include_page_timer, R.id.tv_text_decompte);
        assertEquals("01:15:00", decompte.getText().toString());
        assertTrue(service.isTimerActivated());
        // The countdown follows the main looper's clock: two seconds later it reads 01:14:58.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("01:14:58", decompte.getText().toString());

        in(R.id.include_page_timer, R.id.button_cancel).performClick();
        assertFalse(service.isTimerActivated());
        // Two hours pass after cancelling without playback being stopped.
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertNotEquals(2, etat());

        ((WheelPicker) in(R.id.include_page_timer, R.id.spinner_heure)).setSelectedItemPosition(0);
        ((WheelPicker) in(R.id.include_page_timer, R.id.spinner_minute)).setSelectedItemPosition(1);
        in(R.id.include_page_timer, R.id.button_ok).performClick();
        View badge = in(R.id.include_page_timer, R.id.tv_timer_nb);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Of the 300 seconds, 299 leave one on the display with playback not yet stopped. The last
        // second stops playback, turns the timer off and hides the badge.
        ShadowLooper.idleMainLooper(299, TimeUnit.SECONDS);
        assertEquals("00:00:01", decompte.getText().toString());
        assertNotEquals(2, etat());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, etat());
        assertFalse(service.isTimerActivated());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void alarmOkSchedulesOffCancelsAndRingingPlaysAOneOffOnce() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        app.pageAlarm.setRadio(radio(2, "2"));
        ((WheelPicker) in(R.id.include_page_alarm, R.id.spinner_heure)).setSelectedItemPosition(7);
        ((WheelPicker) in(R.id.include_page_alarm, R.id.spinner_minute)).setSelectedItemPosition(6);
        // Hour position 7 with minute position 6 gives 7:30, the minute picker stepping by five as
        // on the timer page.
        in(R.id.include_page_alarm, R.id.button_ok).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        in(R.id.include_page_alarm, R.id.button_off).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        in(R.id.include_page_alarm, R.id.button_ok).performClick();
        shadowOf(ctx).clearStartedServices();
        // Idling lets the fired alarm be handled before deliverToPlayer passes on the play request
        // it started.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        deliverToPlayer();
        assertEquals(2, app.mGestionRadio.getRadioCourante().getId());
        assertEquals(1, etat());
        assertEquals(View.VISIBLE, app.findViewById(R.id.include_bar_lecture).getVisibility());
        // A new MyBdd reads what is stored, showing the one-off alarm is off in storage as well as
        // in app.objAlarm, with nothing rescheduled.
        assertFalse(new MyBddParam(new MyBdd(ctx).getLink()).getAlarm().hasAlarm);
        assertFalse(app.objAlarm.hasAlarm);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void repeatingAlarmSkipsOtherDaysButStaysArmed() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ObjAlarm alarm = new ObjAlarm();
        alarm.hasAlarm = true;
        alarm.heure = 7;
        alarm.radio = radio(2, "2");
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and picker indexes are that minus
        // one, so day % 7 is tomorrow's index. On Wednesday (4), index 4 is Thursday; on Saturday
        // (7), index 0 is Sunday.
        alarm.setSelected(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7, true);
        app.myBddParam.setAlarm(alarm);
        shadowOf(ctx).clearStartedServices();
        new MyAlarmReceiver().onReceive(ctx, new Intent());
        // Received on a day that is not selected, the alarm starts nothing, yet it is scheduled
        // again and stays on.
        assertEquals(null, shadowOf(ctx).getNextStartedService());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(app.myBddParam.getAlarm().hasAlarm);
    }

    @Test
    public void androidAutoListsRadiosAndPlaysOne() throws Exception {
        ComponentName name = new ComponentName(ctx, MyPlayerService.class);
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name);
        // Makes a bind with the media browser interface intent reach the service's own binder.
        shadowOf(ctx).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        MediaBrowserCompat browser = new MediaBrowserCompat(ctx, name, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        TestUtil.waitFor(browser::isConnected);
        List<List<MediaBrowserCompat.MediaItem>> loaded = new ArrayList<>();
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                loaded.add(children);
            }
        });
        TestUtil.waitFor(() -> !loaded.isEmpty());
        assertTrue(loaded.get(0).size() > 2);
        MediaBrowserCompat.MediaItem item = loaded.get(0).get(2);
        // Robolectric has no media session service: the call comes in where the system hands it over.
        Object session = service.mediaSession.getMediaSession();
        // Reflection reaches the session's callback stub and calls onPlayFromMediaId with a
        // calling package name, zero pid and uid, and the item's media id.
        Field stub = session.getClass().getDeclaredField("mCbStub");
        stub.setAccessible(true);
        stub.get(session).getClass().getMethod("onPlayFromMediaId", String.class, int.class, int.class, String.class, Bundle.class)
                .invoke(stub.get(session), "com.google.android.projection.gearhead", 0, 0, item.getMediaId(), null);
        // The media id is the radio's id as a string, and the item's title is its name.
        TestUtil.waitFor(() -> app.mGestionRadio.getRadioCourante().getIdString().equals(item.getMediaId()));
        assertEquals(item.getDescription().getTitle(), app.mGestionRadio.getRadioCourante().getNom());
        TestUtil.waitFor(() -> etat() == 0);

        List<String> errors = new ArrayList<>();
        System.setProperty("http.proxyPort", "1"); // the API can't be reached
        try {
            browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onError(String parentId) {
                    errors.add(parentId);
                }
            });
            TestUtil.waitFor(() -> !errors.isEmpty());
        } finally {
            // Restoring the routing in finally keeps later tests able to reach the server, even
            // when no error arrives in time.
            TestUtil.server().routeHttpHere();
        }
    }

    /** As a user casts: the player page's cast button, the stand-in device in the chooser, then Stop casting. */
    @Test
    public void volumeGoesToTheCastDeviceWhileConnected() {
        SeekBar volume = app.barInfosChanson.seekBar_volume;
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int deviceVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        View castButton = app.findViewById(R.id.include_page_player).findViewById(R.id.media_route_button);
        castButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the chooser lists what it finds after a short delay
        ListView devices = ShadowDialog.getLatestDialog().findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        assertEquals(1, devices.getCount());
        assertEquals("Cast device (stand-in)", ((MediaRouter.RouteInfo) devices.getItemAtPosition(0)).getName());
        // Clicking the only route connects to it, as picking a device in the chooser does.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        TestUtil.waitFor(() -> app.player.myCast.isConnectedToCast());
        volume.setProgress(37);
        // While connected, the seek bar drives the cast volume and leaves the phone's music stream
        // unchanged.
        assertEquals(37, app.player.myCast.getVolume());
        assertEquals(deviceVolume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        castButton.performClick();
        // The condition is already true, so this only runs the main looper once to show the
        // dialog.
        TestUtil.waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // Stop casting
        TestUtil.waitFor(() -> !app.player.myCast.isConnectedToCast());
        volume.setProgress(volume.getMax());
        // Once disconnected, the seek bar sets the phone's music stream, and the cast volume keeps
        // 37.
        assertEquals(37, app.player.myCast.getVolume());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
