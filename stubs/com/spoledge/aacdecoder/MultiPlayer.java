// Stand-in for the AAC decoder library (com.spoledge.aacdecoder, not served by any registry):
// it really connects and reads the ICY stream (buffer fill, StreamTitle metadata, end, errors)
// but decodes nothing and outputs no sound, which is the device's part. playerStopped comes from
// the player's own thread once it has ended, after an error or a stop too.
package com.spoledge.aacdecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiPlayer {

    static final int BUFFER_CAPACITY_MS = 1500;
    static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

    PlayerCallback playerCallback;
    boolean responseCodeCheckEnabled = false;
    volatile boolean stopped = false;
    volatile HttpURLConnection connection;

    public MultiPlayer(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setResponseCodeCheckEnabled(boolean enabled) {
        responseCodeCheckEnabled = enabled;
    }

    public void playAsync(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                play(url);
            }
        }).start();
    }

    public void play(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            int code = connection.getResponseCode();
            if (responseCodeCheckEnabled && code / 100 != 2)
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
            int kbps = connection.getHeaderFieldInt("icy-br", 128);
            DataInputStream in = new DataInputStream(connection.getInputStream());
            playerCallback.playerStarted();

            // The buffer is counted in ms of audio at the stream's bit rate; once full, reading
            // goes at playback speed.
            byte[] audio = new byte[4096];
            long total = 0;
            int bufferMs = -1;
            int untilMeta = metaint;
            while (!stopped) {
                int n = in.read(audio, 0, metaint > 0 ? Math.min(audio.length, untilMeta) : audio.length);
                if (n < 0)
                    break;
                total += n;
                int ms = (int) Math.min(BUFFER_CAPACITY_MS, total * 8 / kbps);
                if (ms != bufferMs)
                    playerCallback.playerPCMFeedBuffer(true, bufferMs = ms, BUFFER_CAPACITY_MS);
                else
                    Thread.sleep(n * 8L / kbps);

                if (metaint > 0 && (untilMeta -= n) == 0) {
                    untilMeta = metaint;
                    int length = in.read() * 16;
                    if (length < 0)
                        break;
                    byte[] meta = new byte[length];
                    in.readFully(meta);
                    Matcher m = STREAM_TITLE.matcher(new String(meta, "UTF-8"));
                    if (m.find())
                        playerCallback.playerMetadata("StreamTitle", m.group(1));
                }
            }
        } catch (Throwable t) {
            if (!stopped)
                playerCallback.playerException(t);
        } finally {
            if (connection != null)
                connection.disconnect();
            playerCallback.playerStopped(0);
        }
    }

    public void stop() {
        stopped = true;
        if (connection != null)
            connection.disconnect();
    }
}
