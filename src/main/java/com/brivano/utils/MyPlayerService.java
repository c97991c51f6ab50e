/*
 * Three routes lead to play and stop: direct calls from MyPlayer through LocalBinder, media
 * session callbacks from browser clients, and start intents for next, previous and alarm. All of
 * them share the current radio, the isPlaying flag and the countdown, and every change is mirrored
 * into the session's playback state. Decoder events return through listener, which updates
 * MainActivity only while one is set. The countdown ticks on the main-looper handler once a
 * second.
 */
package com.brivano.utils;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyActionBroacast;
import com.jalretor.radiolib.utils.MyPlayerAAC;
import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

import java.util.Arrays;
import java.util.List;

/**
 * Plays one radio at a time through MyPlayerAAC and keeps the sleep timer. MainActivity, while it
 * is bound, is told of every state change. Android Auto binds it as a media browser.
 */
public class MyPlayerService extends MediaBrowserServiceCompat {

    /**
     * Null when no activity is set; every UI update checks it first.
     */
    private MainActivity mainActivity = null;
    private MyPlayerAAC player;
    /**
     * Starts as an empty radio so playOther can compare ids before anything has played.
     */
    private UneRadio radio = new UneRadio();
    /**
     * Set before the stream opens and cleared by stop or an error; play, buffer and title events
     * are ignored while it is false.
     */
    private boolean isPlaying = false;
    /**
     * Seconds left on the sleep timer; 0 means no timer.
     */
    private int secondesRestantes = 0;
    /**
     * Main looper, so the countdown runs on the UI thread and may touch MainActivity's views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each onLoadChildren; onPlayFromMediaId searches the radios of the latest one.
     */
    private MyAndroidAutoService androidAutoService;
    public MediaSessionCompat mediaSession;

    public class LocalBinder extends Binder {
        public MyPlayerService getService() {
            return MyPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    private Runnable decompte = new Runnable() {
        @Override
        public void run() {
            // Decrements before testing: startTimer(3) ticks at 2, 1 and 0, and the third tick,
            // about three seconds in, calls stop, which also ends the service through stopSelf.
            secondesRestantes--;
            if (mainActivity != null)
                mainActivity.pageTimer.setSecondesRestantes(secondesRestantes);
            if (secondesRestantes > 0) {
                handler.postDelayed(this, 1000);
            } else {
                stop();
                if (mainActivity != null)
                    mainActivity.menu.updateNbActifAlarmTimer();
            }
        }
    };

    /**
     * The decoder's events are posted, so some arrive after a stop: those are dropped.
     */
    private MyPlayerAbstract.OnPlayerServiceListener listener = new MyPlayerAbstract.OnPlayerServiceListener() {
        @Override
        public void OnPlayerServicePlayListener() {
            if (mainActivity == null || !isPlaying) return;
            mainActivity.mGestionRadio.setPlay();
            mainActivity.menu.setPlaying();
            mainActivity.refreshAffichage();
        }

        @Override
        public void OnPlayerServiceBufferListener(int percent) {
            if (mainActivity == null || !isPlaying) return;
            mainActivity.mGestionRadio.setBuffering(null);
            mainActivity.refreshAffichage();
        }

        @Override
        public void OnPlayerServiceErrorListener(String message) {
            // Unlike the other events, an error is recorded even with no activity: the flag and
            // session state change before the null check.
            isPlaying = false;
            setSessionState(PlaybackStateCompat.STATE_ERROR);
            if (mainActivity == null) return;
            mainActivity.mGestionRadio.setError();
            mainActivity.menu.stopPlaying();
            // The generic playback error text replaces a null or empty message.
            mainActivity.barInfosChanson.setTitreEnCours(radio.getNom(), (message == null || message.isEmpty()) ? getString(R.string.playback_erreur_lecture) : message, true);
            mainActivity.refreshAffichage();
        }

        @Override
        public void OnPlayerServiceTitleChangeListener(String title) {
            if (mainActivity == null || !isPlaying) return;
            mainActivity.barInfosChanson.setTitreEnCours(radio.getNom(), title, false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MyPlayerAAC();
        player.setOnPlayerServiceListener(listener);

        // Built here so the session callback has an instance before any browser has loaded
        // children.
        androidAutoService = new MyAndroidAutoService(this);
        mediaSession = new MediaSessionCompat(this, "MyPlayerService");
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // An unknown media id plays nothing and leaves the state unchanged.
                for (UneRadio r : androidAutoService.getRadios()) {
                    if (r.getIdString().equals(mediaId)) {
                        play(r);
                        return;
                    }
                }
            }

            @Override
            public void onStop() {
                stop();
            }

            @Override
            public void onSkipToNext() {
                playNext();
            }

            @Override
            public void onSkipToPrevious() {
                playPrevious();
            }
        });
        // The session gets a stopped state and is activated before its token is published to
        // browser clients.
        setSessionState(PlaybackStateCompat.STATE_STOPPED);
        mediaSession.setActive(true);
        setSessionToken(mediaSession.getSessionToken());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Browser clients bind with SERVICE_INTERFACE and get the media browser binder; any other
        // intent, such as MyPlayer's, gets LocalBinder.
        if (SERVICE_INTERFACE.equals(intent.getAction()))
            return super.onBind(intent);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyActionBroacast actions = new MyActionBroacast(this);
        // MyPlayer's startService carries no action, so a null action matches no branch and only
        // keeps the service started.
        String action = intent.getAction();
        if (actions.getBroadcastPlaybackNext().equals(action)) {
            playNext();
        } else if (actions.getBroadcastPlaybackPrevious().equals(action)) {
            playPrevious();
        } else if (actions.getBroadcastPlayAlarm().equals(action)) {
            // AlarmReceiver has already switched a one-off alarm off in the database.
            ObjAlarm alarm = new MyBddParam(new MyBdd(this).getLink()).getAlarm();
            // The alarm's radio plays even with no activity; a present activity also gets the
            // alarm to refresh its bar and count.
            play(alarm.radio);
            if (mainActivity != null) {
                mainActivity.objAlarm = alarm;
                mainActivity.pagePlayer.refreshBarAlarm();
                mainActivity.menu.updateNbActifAlarmTimer();
            }
        }
        // If the process is killed, the service is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Replaced on each load so the list sent and the one onPlayFromMediaId searches are the
        // same instance; parentId is not read.
        androidAutoService = new MyAndroidAutoService(this);
        androidAutoService.setMediaItems(result);
    }

    @Override
    public void onDestroy() {
        // Pending ticks are removed so none runs against a destroyed service.
        handler.removeCallbacks(decompte);
        player.stop();
        mediaSession.release();
        super.onDestroy();
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Plays the radio's first stream, or its url when it has none.
     */
    public void play(UneRadio radio) {
        // State is set before the stream opens, so events posted for this play pass the isPlaying
        // check.
        this.radio = radio;
        isPlaying = true;
        setSessionState(PlaybackStateCompat.STATE_PLAYING);
        if (mainActivity != null) {
            mainActivity.lectureVisible = true;
            mainActivity.mGestionRadio.setBuffering(radio);
            mainActivity.refreshAffichage();
        }
        try {
            // STREAMS must be non-null; an empty array falls back to getUrl.
            player.play(radio.STREAMS.length > 0 ? radio.STREAMS[0] : radio.getUrl());
        } catch (Exception e) {
            // A failure thrown here takes the decoder error path, clearing isPlaying and setting
            // the session error.
            listener.OnPlayerServiceErrorListener(e.getMessage());
        }
    }

    public void stop() {
        player.stop();
        isPlaying = false;
        setSessionState(PlaybackStateCompat.STATE_STOPPED);
        if (mainActivity != null) {
            mainActivity.mGestionRadio.setStop();
            mainActivity.menu.stopPlaying();
            mainActivity.refreshAffichage();
        }
        // stopSelf ends the started state only; the service lives on while MyPlayer is still
        // bound.
        stopSelf();
    }

    public void playPrevious() {
        playOther(-1);
    }

    public void playNext() {
        playOther(1);
    }

    /**
     * The list shown by MainActivity, else the cached one; it wraps around at both ends. From a
     * radio not in the list, next is the first radio and previous the last one.
     */
    private void playOther(int sens) {
        // With no activity, the list comes from the JsonData cached in the settings database.
        List<UneRadio> radios = (mainActivity != null) ? mainActivity.myListViewRadio.getRadios() : Arrays.asList(new MyBddParam(new MyBdd(this).getLink()).getJsonData().RADIOS);
        if (radios.isEmpty()) return;
        // The default sits just outside the list in the direction of travel: -1 makes next give
        // index 0, size makes previous give size-1.
        int position = (sens > 0) ? -1 : radios.size();
        // The loop does not stop at a match, so with a repeated id the last index wins.
        for (int i = 0; i < radios.size(); i++) {
            if (radios.get(i).getId() == radio.getId())
                position = i;
        }
        // Adding size keeps the sum non-negative before the modulo: with 5 radios, position 0 and
        // sens -1 give (0-1+5)%5 = 4, position 4 and sens 1 give (4+1+5)%5 = 0.
        play(radios.get((position + sens + radios.size()) % radios.size()));
    }

    /**
     * Counts down each second; playback stops when it reaches 0.
     */
    public void startTimer(int secondes) {
        // A running countdown is cancelled first, so a new timer replaces it instead of ticking
        // twice.
        handler.removeCallbacks(decompte);
        secondesRestantes = secondes;
        if (mainActivity != null)
            mainActivity.pageTimer.setSecondesRestantes(secondesRestantes);
        // The first tick comes a second later; startTimer(0) would still tick once, reach -1 and
        // stop playback.
        handler.postDelayed(decompte, 1000);
    }

    public void cancelTimer() {
        handler.removeCallbacks(decompte);
        // Only the timer ends; playback goes on, and isTimerActivated turns false.
        secondesRestantes = 0;
        if (mainActivity != null)
            mainActivity.pageTimer.setSecondesRestantes(0);
    }

    public boolean isTimerActivated() {
        return secondesRestantes > 0;
    }

    private void setSessionState(int state) {
        // Each state advertises the same four actions, with position always 0 and speed 1.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, 0, 1)
                .build());
    }
}
