package com.jalretor.radiolib.utils;

/**
 * A player of one stream address at a time; its events go to onPlayerServiceListener.
 */
public abstract class MyPlayerAbstract {

    protected OnPlayerServiceListener onPlayerServiceListener = null;

    public interface OnPlayerServiceListener {
        void OnPlayerServicePlayListener();

        void OnPlayerServiceBufferListener(int percent);

        void OnPlayerServiceErrorListener(String message);

        void OnPlayerServiceTitleChangeListener(String title);
    }

    public void setOnPlayerServiceListener(OnPlayerServiceListener listener) {
        onPlayerServiceListener = listener;
    }

    public abstract void play(String url) throws Exception;

    public abstract void stop();
}
