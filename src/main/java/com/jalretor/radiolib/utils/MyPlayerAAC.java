/*
 * Plays AAC radio streams through the aacdecoder MultiPlayer and passes its events to
 * onPlayerServiceListener on the thread that owns uiHandler. Each play stops the current player,
 * builds a new MultiPlayer with its own callback and starts playback asynchronously; stop halts it
 * and clears aacPlayer. A buffer more than 70% full is reported as playing and a lower fill as a
 * buffering percentage; ICY stream titles become title changes and decoder exceptions become
 * errors. The constructor registers a URL handler for the icy protocol so stream URLs using that
 * scheme can be opened.
 */
package com.jalretor.radiolib.utils;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.spoledge.aacdecoder.IcyURLStreamHandler;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class MyPlayerAAC extends MyPlayerAbstract {

    MultiPlayer aacPlayer;
    public String mUrl;
    boolean stopppedByError = false;
    /**
     * new Handler() binds to the Looper of the constructing thread, so this object must be built
     * on a thread that has one; listener calls are posted here instead of running on the decoder's
     * thread.
     */
    private Handler uiHandler = new Handler();

    public MyPlayerAAC() {

        try {
            // URL.setURLStreamHandlerFactory can be set only once per JVM and throws an Error on a
            // second call, which is why Throwable is caught and a second instance only logs;
            // returning null for other protocols leaves them to the default handlers.
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {

                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    Log.i("DEBUG", "Asking for stream handler for protocol: '" + protocol + "'");
                    return "icy".equals(protocol) ? new IcyURLStreamHandler() : null;
                }
            });
        } catch (Throwable t) {
            Log.w("DEBUG", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
        }
    }

    private void instanciePlayer() {
        // The player this callback belongs to, set below once it is built.
        final MultiPlayer[] lecteur = new MultiPlayer[1];

        final PlayerCallback clb = new PlayerCallback() {
            public void playerStarted() {
            }

            public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs) {
                // Computed on the decoder thread and captured as a final value: 1500 of 2000 ms
                // gives 75, reported as playing, while 1000 of 2000 gives 50, reported as
                // buffering 50.
                final int percent = (bufSizeMs * 100) / bufCapacityMs;

                if (isPlaying) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (percent > 70) {
                                if (onPlayerServiceListener != null)
                                    onPlayerServiceListener.OnPlayerServicePlayListener();
                            } else {
                                if (onPlayerServiceListener != null)
                                    onPlayerServiceListener.OnPlayerServiceBufferListener(percent);
                            }
                        }
                    });
                }
            }

            public void playerStopped(int perf) {
                Log.e("DEBUG", "event playerStopped");

                // The flag is only true between play and stop. A stop requested through stop is
                // therefore silent, while a stream that ends on its own is reported as an error.
                // A player already replaced by play reports nothing, as the flag is the new one's.
                if (stopppedByError && lecteur[0] == aacPlayer) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPlayerServiceListener != null)
                                onPlayerServiceListener.OnPlayerServiceErrorListener("");

                        }
                    });
                }

            }

            // After posting the message, stop sets aacPlayer to null, so a playerStopped that this
            // player sends afterwards no longer matches the current player and adds no second
            // error.
            public void playerException(Throwable t) {
                final String message = t.getMessage();

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onPlayerServiceListener != null)
                            onPlayerServiceListener.OnPlayerServiceErrorListener(message);
                    }
                });

                stop();

            }

            public void playerMetadata(final String key, final String value) {
                if (key != null) {

                    String mavalueTmp;
                    try {
                        mavalueTmp = new String(value.getBytes(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mavalueTmp = value;
                    }
                    // Underscores become spaces before the title is sent on, and if the
                    // re-decoding fails the raw value is used instead.
                    mavalueTmp = mavalueTmp.replace("_", " ");

                    final String mavalue = mavalueTmp;

                    // Only StreamTitle is forwarded, with angle-bracket tags removed and
                    // whitespace trimmed, so "<b>Artist_-_Song</b>" arrives as "Artist - Song";
                    // other metadata keys are dropped.
                    if (key.equals("StreamTitle")) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onPlayerServiceListener != null)
                                    onPlayerServiceListener.OnPlayerServiceTitleChangeListener(mavalue.replaceAll("\\<.*?>", "").trim());

                            }
                        });
                    }

                }
            }

            public void playerAudioTrackCreated(AudioTrack arg0) {
            }

            // Restarts the same URL through play, which stops and replaces this player; a failure
            // to restart is posted as an error.
            public void playerExceptionPlayBackInFeed() {

                try {
                    play(mUrl);
                } catch (Exception e) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPlayerServiceListener != null)
                                onPlayerServiceListener.OnPlayerServiceErrorListener(e.getMessage());

                        }
                    });
                }
            }
        };

        // lecteur[0] keeps a reference to the player this callback belongs to, so the callback can
        // check whether aacPlayer still refers to it.
        aacPlayer = lecteur[0] = new MultiPlayer(clb);
        aacPlayer.setResponseCodeCheckEnabled(true);
    }

    @Override
    public void play(final String url) throws Exception {

        // The previous player is halted before the new one exists, and the flag is only raised
        // afterwards, so that stop is not reported as an error.
        stop();
        stopppedByError = true;

        mUrl = url;
        instanciePlayer();

        aacPlayer.playAsync(url);

        // Buffering 0 is posted right away so the listener shows loading before the first buffer
        // report arrives.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onPlayerServiceListener != null)
                    onPlayerServiceListener.OnPlayerServiceBufferListener(0);
            }
        });

    }

    @Override
    public void stop() {
        stopppedByError = false;

        if (aacPlayer != null) {
            aacPlayer.stop();
        }

        // A null aacPlayer means no player is active, so stop can be called again, as play always
        // does, with no effect.
        aacPlayer = null;
    }

}
