/*
 * Feeds the car media browser with radios. The constructor loads the cached list from the
 * parameter database, and setMediaItems fetches a list from the web API and turns each radio into
 * a playable media item. getRadios returns the cached list until a fetch succeeds, and the fetched
 * one after that.
 */
package com.brivano.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AndroidAutoService;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.brivano.israel.R;
import com.brivano.objet.JsonData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAndroidAutoService extends AndroidAutoService {

    public MyBddParam myBddParam;
    List<UneRadio> listRadio;

    public MyAndroidAutoService(Context m) {
        super(m);
        myBddParam=new MyBddParam(new MyBdd(m).getLink());
        // Arrays.asList gives a fixed-size view backed by the stored array, so the list cannot
        // grow or shrink.
        listRadio=Arrays.asList(myBddParam.getJsonData().RADIOS);
    }

    @Override
    public List<UneRadio> getRadios() {
        return listRadio;
    }

    @Override
    public void setMediaItems(MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        // detach() lets the result be sent later from the async callback: the list, or null (an
        // error for the browser) when the API call fails.
        result.detach();

        // The web client is built with the app's radio type, its country code and the stored
        // identifier; the loading callbacks do nothing.
        WrapperRadios wrapperRadios = new WrapperRadios(new WsApi(context,context.getString(R.string.type_radio),myBddParam.getIdentifiant(context)), context.getString(R.string.type_radio), context.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {}

            @Override
            public void endLoading() {}

        }, new WrapperRadios.OnEventDataReceived() {

            @Override
            public void onGetData(JsonData jsonData, boolean loadMoreRadio) {
                // Replacing listRadio here makes getRadios return the freshly fetched radios.
                listRadio=Arrays.asList(jsonData.RADIOS);
                List<MediaBrowserCompat.MediaItem> mediaItemList = new ArrayList<>();
                for (UneRadio radio: jsonData.RADIOS) {
                    // The categories fill both artist and genre, and the big image serves as both
                    // album art and display icon.
                    MediaMetadataCompat metadata=new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,radio.getIdString())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,radio.getCATEGORIES())
                            .putString(MediaMetadataCompat.METADATA_KEY_GENRE,radio.getCATEGORIES())
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,radio.getUrlImageBig())
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,radio.getUrlImageBig())
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE,radio.getNom())
                            .build();
                    MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                    mediaItemList.add(item);
                }
                // The detached result is answered once with every radio, in list order.
                result.sendResult(mediaItemList);

            }

            @Override
            public void onError(String message) {
                result.sendResult(null);
            }
        });
        wrapperRadios.execute(-1,"",false,0,"POPULAR","");


    }
}
