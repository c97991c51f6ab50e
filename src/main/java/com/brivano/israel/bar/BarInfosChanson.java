/*
 * Shows the now-playing title of the current radio, a cover image and download button filled from
 * a WrapperITunes lookup, an error panel whose button calls onEvent.goToMajFlux, and a volume
 * slider. setTitreEnCours is the entry point: each new radio and title pair replaces
 * chansonITunesCourante with a placeholder and starts a lookup, whose callback fills the cover
 * only if it still matches that placeholder. Found songs are saved through
 * MyGestionChansonsITunes, and the menu's download count is refreshed from the saved list size.
 * The slider drives cast volume when a cast session is connected, otherwise the device music
 * stream.
 */
package com.brivano.israel.bar;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.wrapper.WrapperITunes;
import com.squareup.picasso.Picasso;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.PopupHistorique;
import com.brivano.utils.MyGestionChansonsITunes;

import de.hdodenhof.circleimageview.CircleImageView;

public class BarInfosChanson {

    public SeekBar seekBar_volume;
    protected onEvent onEvent = null;
    MainActivity mMainActivity;
    private AudioManager mAudio;
    View root;
    RelativeLayout rl_titre_etc;
    TextView textView_titreMusique;
    TextView bt_download_song;
    TextView tv_erreur;
    Button bt_detail_go_to_maj_flux;
    MyGestionChansonsITunes myGestionChansonsITunes;
    CircleImageView ci_chanson_image;
    /**
     * Last radio and title accepted without error; setTitreEnCours compares against them to decide
     * whether a new lookup is needed.
     */
    String titreCourant = "";
    String radioCourante = "";
    /**
     * The song the cover and download button reflect; replaced by a placeholder on each new title
     * and by the lookup result when it matches.
     */
    ChansonITunes chansonITunesCourante = new ChansonITunes();
    WrapperITunes wrapperITunes;
    PopupHistorique popupHistorique = null;
    RelativeLayout containerPopupHistoric;

    public BarInfosChanson(View rootView, final MainActivity mainActivity, RelativeLayout containerPopupHistoric) {
        mMainActivity = mainActivity;
        this.containerPopupHistoric = containerPopupHistoric;
        root = rootView;

        mAudio = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
        myGestionChansonsITunes = new MyGestionChansonsITunes(mainActivity.myBddParam);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pour n'être cliquable que sur le fond
            }
        });

        tv_erreur = root.findViewById(R.id.tv_erreur);
        rl_titre_etc = root.findViewById(R.id.rl_titre_etc);
        bt_download_song = root.findViewById(R.id.bt_download_song);
        ci_chanson_image = root.findViewById(R.id.ci_chanson_image);
        textView_titreMusique = root.findViewById(R.id.textView_titreMusique);
        bt_detail_go_to_maj_flux = root.findViewById(R.id.bt_detail_go_to_maj_flux);
        seekBar_volume = root.findViewById(R.id.seekBar_volume);

        ci_chanson_image.setVisibility(View.GONE);
        bt_download_song.setVisibility(View.GONE);

        textView_titreMusique.setTypeface(mainActivity.mf.getDefautBold());

        bt_detail_go_to_maj_flux.setTypeface(mainActivity.mf.getDefautBold());
        bt_detail_go_to_maj_flux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent.goToMajFlux();
            }
        });

        // Seeds the slider from the device music volume converted to the slider's scale.
        seekBar_volume.setProgress(getVolumeVolumeToSeek(mAudio.getStreamVolume(AudioManager.STREAM_MUSIC)));
        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // A connected cast session gets the raw slider progress; otherwise progress is
                    // mapped to the stream's scale, and flag 0 sets it without showing the system
                    // volume panel.
                    if (mainActivity.player.myCast.isConnectedToCast()) {
                        mainActivity.player.myCast.setVolume(progress);
                    } else {
                        mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, getVolumeSeekToVolume(seekBar_volume.getProgress()), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar_volume.setSplitTrack(false);
        }

        bt_download_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_download_bleu");
                ChansonITunes.openLinkITunes(mainActivity, chansonITunesCourante);
            }
        });

        wrapperITunes = new WrapperITunes(mainActivity.api, mainActivity.getString(R.string.code_pays));
        wrapperITunes.setOnEvent(new WrapperITunes.OnEventDataReceived() {
            @Override
            public void OnGetData(ChansonITunes chansonITunes) {
                // The result must answer the pending placeholder: a lookup of a title that has
                // since changed, or one that ends after an error, is dropped. FOUND must also be set.
                if (chansonITunesCourante.radioCourante.equals(chansonITunes.radioCourante) &&
                        chansonITunesCourante.titreCourant.equals(chansonITunes.titreCourant) &&
                        chansonITunes.FOUND) {
                    // Copies the bar's current radio and title onto the result, so the stored song
                    // carries the same keys as the placeholder it replaces.
                    chansonITunes.radioCourante = radioCourante;
                    chansonITunes.titreCourant = titreCourant;

                    chansonITunesCourante = chansonITunes;

                    myGestionChansonsITunes.addSong(chansonITunes);

                    refreshChanson();

                    // Forces the download button on after refreshChanson, whatever the cover URL.
                    bt_download_song.setVisibility(View.VISIBLE);

                    mainActivity.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
                }
            }

            @Override
            public void OnError(String mes) {
            }
        });

        mainActivity.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
    }

    /**
     * Builds the history popup on first use and reuses that instance on later calls.
     */
    public void openPopupDisplayHistory() {
        if (popupHistorique == null) {
            popupHistorique = new PopupHistorique(mMainActivity, containerPopupHistoric);
            popupHistorique.setOnEvent(new PopupHistorique.OnEvent() {
            });
        }
        popupHistorique.setDisplay(true);
    }

    public void setOnEvent(BarInfosChanson.onEvent monEvent) {
        onEvent = monEvent;
    }

    /**
     * On error, shows the message in tv_erreur with the goToMajFlux button, hides the slider,
     * cover and download button, and drops the current song; the last accepted radio and title are
     * kept. Otherwise it restores the normal view and, when the radio or title changed, starts a
     * new lookup.
     */
    public void setTitreEnCours(String radioName, String titre, boolean erreur) {
        if (erreur) {
            chansonITunesCourante = new ChansonITunes();
            bt_detail_go_to_maj_flux.setVisibility(View.VISIBLE);
            rl_titre_etc.setVisibility(View.GONE);
            seekBar_volume.setVisibility(View.GONE);
            tv_erreur.setVisibility(View.VISIBLE);
            tv_erreur.setText(titre);
            refreshChanson();
            bt_download_song.setVisibility(View.GONE);
            rl_titre_etc.setVisibility(View.GONE);
        } else {
            bt_detail_go_to_maj_flux.setVisibility(View.GONE);
            tv_erreur.setVisibility(View.GONE);
            seekBar_volume.setVisibility(View.VISIBLE);
        }

        textView_titreMusique.setText(titre);
        // A title of only spaces hides the text yet still starts a lookup below, since that check
        // uses isEmpty rather than trim.
        textView_titreMusique.setVisibility(titre.trim().equals("") ? View.GONE : View.VISIBLE);
        textView_titreMusique.setSelected(true);

        // Repeating the same radio and title does nothing here, so a stream that re-reports its
        // title does not restart the lookup.
        if (!radioCourante.equals(radioName) || !titreCourant.equals(titre)) {
            if (!erreur) {
                radioCourante = radioName;
                titreCourant = titre;

                chansonITunesCourante = new ChansonITunes();
                chansonITunesCourante.radioCourante = radioCourante;
                chansonITunesCourante.titreCourant = titreCourant;

                refreshChanson();

                if (!titreCourant.isEmpty()) {
                    wrapperITunes.execute(radioCourante, titreCourant);

                    mMainActivity.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
                }
            }
        }

        if (erreur) {
            rl_titre_etc.setVisibility(View.GONE);
        } else {
            // The title block stays visible while either the title text or the download button is.
            rl_titre_etc.setVisibility(textView_titreMusique.getVisibility() == View.VISIBLE ||
                    bt_download_song.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshChanson() {
        // Shows the cover and download button only when the current song has a non-blank IMAGE
        // URL; Picasso shows the placeholder drawable until the image loads, then fits and crops
        // it to the round view.
        if (chansonITunesCourante.IMAGE.trim().equals("")) {
            ci_chanson_image.setVisibility(View.GONE);
            bt_download_song.setVisibility(View.GONE);
        } else {
            ci_chanson_image.setVisibility(View.VISIBLE);
            bt_download_song.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(chansonITunesCourante.IMAGE)
                    .placeholder(R.mipmap.liste_son_on)
                    .fit()
                    .centerCrop()
                    .into(ci_chanson_image);
        }
    }

    // ================ VOLUME
    public int getVolumeSeekToVolume(int progression) {
        // Converts slider progress to a stream volume with integer division, so it rounds down:
        // with a slider max of 100 and a stream max of 15, progress 50 gives 750 / 100 = 7.
        int max = seekBar_volume.getMax();
        return progression * mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / max;
    }

    public int getVolumeVolumeToSeek(int volume) {
        // The reverse mapping also rounds down, so a round trip can drift: volume 7 gives 700 / 15
        // = 46, not 50.
        return volume * seekBar_volume.getMax() / mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public interface onEvent {
        void goToMajFlux();
    }

    public boolean isPopupHistoVisible() {
        // False until the popup has first been opened, since it is built lazily.
        if (popupHistorique == null) {
            return false;
        } else {
            return popupHistorique.isVisible();
        }
    }

    public void closePopupHisto() {
        // Does nothing when the popup was never built.
        if (popupHistorique != null) {
            popupHistorique.setDisplay(false);
        }
    }
}
