/*
 * Builds the app's one screen. onCreate opens the settings database, creates the API client and
 * radio manager, and wraps each included view in its controller. It then wires their callbacks in
 * setListeners and starts the first radio list load. Controllers share state through the public
 * fields, and some constructors, such as MyListViewRadio's, read myBddParam, so that field must be
 * set before they run. First-page list answers return through onRadiosLoaded, which caches them
 * and updates the menus, and on the first answer also starts ads and the rating check.
 * refreshAffichage redraws the player bars and the list from the current radio and play state.
 */
package com.brivano.israel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivano.israel.bar.BarCategorie;
import com.brivano.israel.bar.BarInfosChanson;
import com.brivano.israel.bar.BarLecture;
import com.brivano.israel.bar.BarSearch;
import com.brivano.israel.bar.BarVille;
import com.brivano.israel.include.Menu;
import com.brivano.israel.include.MyListViewRadio;
import com.brivano.israel.include.PageMenu;
import com.brivano.israel.onglet_order.OngletOrder;
import com.brivano.israel.page.PageAjout;
import com.brivano.israel.page.PageAlarm;
import com.brivano.israel.page.PageCategorie;
import com.brivano.israel.page.PagePlayer;
import com.brivano.israel.page.PagePrivacy;
import com.brivano.israel.page.PageTimer;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.popup_new.PopupNewAlarm;
import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyAds;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyDetailNative;
import com.brivano.utils.MyInApp;
import com.brivano.utils.MyPlayer;
import com.brivano.utils.WsApi;
import com.jalretor.radiolib.IncludeCookieMessage;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;

/**
 * The one activity: builds every page and bar of the app on one layout and joins them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Checked in onActivityResult; a successful result with data hands the picked item's URI to
     * pagePlayer.sendPhoto.
     */
    public static final int REQUEST_LOGO = 1;
    /**
     * Checked in onRequestPermissionsResult; a grant for this code makes barVille request the
     * location.
     */
    public static final int REQUEST_LOCATION = 1;
    /**
     * Passed by isStoragePermissionGranted; a grant for this code opens pagePlayer's logo upload
     * alert.
     */
    private static final int REQUEST_STORAGE = 2;

    public MyFonts mf;
    public MyBddParam myBddParam;
    public WsApi api;
    public Menu menu;
    public MyPlayer player;
    public ObjAlarm objAlarm;
    public GestionRadio mGestionRadio;
    public MyDetailNative myDetailNative;
    public LinearLayout ll_native_ads;
    public InputMethodManager imm;
    public BarSearch barSearch;
    public BarVille barVille;
    public BarLecture barLecture;
    public BarInfosChanson barInfosChanson;
    public BarCategorie barCategorie;
    public PageCategorie pageCategorie;
    public PageMenu pageMenu;
    public PageTimer pageTimer;
    public PageAlarm pageAlarm;
    public PagePrivacy pagePrivacy;
    public PageAjout pageAjout;
    public PagePlayer pagePlayer;
    public OngletOrder ongletOrder;
    public MyListViewRadio myListViewRadio;
    public JsonDataNeedsPageAjoutRadio jDataPA;
    public GestionApp gestionApp;
    public MyInApp myInApp;
    public MyAds myAds;
    public IncludeCookieMessage includeCookieMessage;
    public PopupNewAlarm popupNewAlarm;

    /** False once the player bar is closed; true again when a radio is played. */
    public boolean lectureVisible = true;
    /**
     * Set on the first onRadiosLoaded call, so ads init and the rating check run once per activity
     * instance.
     */
    boolean firstLoadDone = false;
    /**
     * The tabs get the podcast link only once, from the first answer carrying a non-empty link.
     * The menu page gets it on every answer.
     */
    boolean lienPodcastsSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mf = new MyFonts(this);
        myBddParam = new MyBddParam(new MyBdd(this).getLink());
        // The count is incremented first, so the launch checks later in onCreate and in
        // askRatingIfNeeded include this launch.
        myBddParam.AddNbLaunch();
        objAlarm = myBddParam.getAlarm();
        String typeRadio = getString(R.string.type_radio);
        String codePays = getString(R.string.code_pays);
        api = new WsApi(this, typeRadio, myBddParam.getIdentifiant(this));
        jDataPA = myBddParam.getDataPageAjout();
        JsonData cache = myBddParam.getJsonData();
        // The callback uses pageAjout, which is only assigned further down in onCreate, so it
        // relies on being called after that point.
        mGestionRadio = new GestionRadio(new GestionRadio.OnGestionRadioListener() {
            @Override
            public void reloadListCat(JsonDataNeedsPageAjoutRadio jsonData) {
                jDataPA = jsonData;
                pageAjout.remplirSelectPageAjout();
            }
        }, this, codePays, typeRadio, cache, jDataPA);

        ll_native_ads = findViewById(R.id.ll_native_ads);
        gestionApp = new GestionApp(this);
        myInApp = new MyInApp(this);
        myDetailNative = new MyDetailNative(this, findViewById(R.id.ll_native_detail));

        // Controllers come after myBddParam, api and mGestionRadio because they receive this
        // activity, and some read those fields in their constructors.
        menu = new Menu(findViewById(R.id.include_menu), this);
        myListViewRadio = new MyListViewRadio(this, findViewById(R.id.rv_radios));
        ongletOrder = new OngletOrder(this, findViewById(R.id.msrv_onglet));
        barSearch = new BarSearch(findViewById(R.id.include_bar_search), this);
        barCategorie = new BarCategorie(findViewById(R.id.include_bar_categorie), this);
        pageCategorie = new PageCategorie(findViewById(R.id.include_page_categorie), this);
        pageMenu = new PageMenu(this, findViewById(R.id.include_page_menu));
        barLecture = new BarLecture(findViewById(R.id.include_bar_lecture), this);
        barInfosChanson = new BarInfosChanson(findViewById(R.id.include_bar_infos_chanson), this, findViewById(R.id.container_popup_historic));
        pageTimer = new PageTimer(findViewById(R.id.include_page_timer), mf.getDefautRegular(), mf.getDefautBold(), this);
        pageAlarm = new PageAlarm(findViewById(R.id.include_page_alarm), this);
        pagePlayer = new PagePlayer(findViewById(R.id.include_page_player), this);
        pageAjout = new PageAjout(findViewById(R.id.include_page_ajout), this);
        pagePrivacy = new PagePrivacy(this, findViewById(R.id.include_page_privacy), mf.getDefautRegular(), mf.getDefautBold(), api);
        pagePrivacy.displayBtGrpd(gestionApp.isRgpdApplicable());
        barVille = new BarVille(findViewById(R.id.include_bar_ville), this, findViewById(R.id.container_popup_ville), findViewById(R.id.container_popup_ville_top));
        popupNewAlarm = new PopupNewAlarm(this, findViewById(R.id.container_popup_new_alarm));
        player = new MyPlayer(this);
        myAds = new MyAds(this);

        // Listeners are attached only once every controller exists, since each callback uses
        // several of them.
        setListeners();

        mGestionRadio.initListCat();
        pageAlarm.setRadio(mGestionRadio.getRadioCourante());
        // The player bars start hidden when there is no current radio, which is marked by ID -1.
        lectureVisible = mGestionRadio.getRadioCourante().getId() != -1;
        menu.setPageActive(Menu.page.LIST_RADIO, false);

        // The new-alarm popup is shown only on the launch where the count equals 1.
        if (myBddParam.getNbLaunch() == 1) {
            popupNewAlarm.setDisplayed(true);
        }
        // The cookie banner is built on each launch until its next button is pressed, which stores
        // the done flag.
        if (!myBddParam.isCookieMessageDone()) {
            includeCookieMessage = new IncludeCookieMessage(this, findViewById(R.id.rl_cookie), api, mf.getDefautBold(),
                    ContextCompat.getDrawable(this, R.mipmap.ic_launcher), getString(R.string.app_name), "4", cache.PARAMETRES.getDELAI_MAX_INTER());
            includeCookieMessage.setOnEventListenerCall(new IncludeCookieMessage.onEventReceived() {
                @Override
                public void onBtNextPushed() {
                    myBddParam.setCookieMessage();
                }
            });
            myAds.setCookieMessage(includeCookieMessage);
        }

        // This is the first list request; its answer comes back through onRadiosLoaded.
        myListViewRadio.reload();
    }

    private void setListeners() {
        menu.setOnEventListener(new Menu.OnEvent() {
            @Override
            public void onClickList() {
                pageCategorie.setDisplayed(false);
            }

            @Override
            public void onClickDetail() {
                // The detail page opens only when a radio is current.
                if (mGestionRadio.getRadioCourante().getId() != -1) {
                    menu.setPageActive(Menu.page.DETAIL);
                }
            }

            @Override
            public void haveToRefreshListRadio(Menu.page page) {
                // The search page filters by the current search box text. Any other page clears
                // the search and resets the category to "all", and both then reload from page 0.
                boolean search = page == Menu.page.SEARCH;
                myListViewRadio.setSearch(search ? barSearch.etBarInputSearchText.getText().toString() : "");
                if (!search) {
                    myListViewRadio.setCategorie(Categorie.createDefautAll(getString(R.string.all)));
                }
                myListViewRadio.reload();
            }

            @Override
            public void onClickSearch() {
                barCategorie.setDisplayed(true);
                barSearch.etBarInputSearchText.requestFocus();
            }
        });

        barCategorie.setOnEvent(new BarCategorie.onEvent() {
            @Override
            public void askDisplayPageCategorie() {
                // Categories are fetched again each time the page is opened.
                pageCategorie.load();
                pageCategorie.setDisplayed(true);
            }

            @Override
            public void isDisplayed() {
            }
        });

        pageCategorie.setOnEvent(new PageCategorie.onEvent() {
            @Override
            public void onCategorieSelected(Categorie categorie) {
                // The chosen category updates the bar, closes the page and reloads the list from
                // page 0.
                barCategorie.setCatSelected(categorie);
                pageCategorie.setDisplayed(false);
                myListViewRadio.setCategorie(categorie);
                myListViewRadio.reload();
            }
        });

        barLecture.setOnEvent(new BarLecture.onEvent() {
            @Override
            public void playPause() {
                togglePlayStop();
            }

            @Override
            public void stopAndclose() {
                player.stop();
                // Once this is false, refreshAffichage hides both player bars whatever the current
                // radio.
                lectureVisible = false;
                refreshAffichage();
            }

            @Override
            public void toggleLike() {
                LikeRadio();
            }
        });

        barInfosChanson.setOnEvent(new BarInfosChanson.onEvent() {
            @Override
            public void goToMajFlux() {
                menu.setPageActive(Menu.page.MAJ_FLUX);
            }
        });

        pageTimer.setOnEventListener(new PageTimer.OnEvent() {
            @Override
            public void onValidate(int secondes) {
                // The timer reaches the playback service only when one is bound; otherwise the
                // request is dropped.
                if (player.mService != null) player.mService.startTimer(secondes);
            }

            @Override
            public void onCancel() {
                if (player.mService != null) player.mService.cancelTimer();
            }
        });
    }

    /** Called by the radio list after each answer of the API. */
    public void onRadiosLoaded(JsonData data) {
        // The current radio is refreshed from the answer and the answer is cached, before the
        // menus and the display use it.
        mGestionRadio.majRadioCouranteFromApi(data);
        myBddParam.setListeRadio(data);
        pageMenu.setLienPodcasts(data.LIEN_PODCASTS);
        if (!lienPodcastsSet && !data.LIEN_PODCASTS.isEmpty()) {
            ongletOrder.setLienPodcasts(data.LIEN_PODCASTS);
            lienPodcastsSet = true;
        }
        if (data.DISPLAY_ALL_APPS) {
            pageMenu.allowLinkAllOurApps();
        }
        if (!firstLoadDone) {
            firstLoadDone = true;
            myAds.init(data.PARAMETRES);
            askRatingIfNeeded(data.PARAMETRES);
        }
        refreshAffichage();
    }

    /** Asks for a rating at launch LIKE_NB_LAUNCH_1, LIKE_NB_LAUNCH_2, then every LIKE_NB_LAUNCH_REPEAT launches. */
    private void askRatingIfNeeded(Parametres p) {
        int nb = myBddParam.getNbLaunch();
        // A non-positive repeat falls back to the default, which also keeps the modulo below from
        // running with zero.
        int repeat = p.getLIKE_NB_LAUNCH_REPEAT() > 0 ? p.getLIKE_NB_LAUNCH_REPEAT() : Parametres.DEFAULT_LIKE_NB_LAUNCH_REPEAT;
        // For example, with LIKE_NB_LAUNCH_1=3, LIKE_NB_LAUNCH_2=7 and repeat=10, the prompt is
        // due at launches 3, 7, 17, 27 and so on. It is never shown once the rating is done, which
        // openRating records.
        boolean due = nb == p.getLIKE_NB_LAUNCH_1() || nb == p.getLIKE_NB_LAUNCH_2()
                || (nb > p.getLIKE_NB_LAUNCH_2() && (nb - p.getLIKE_NB_LAUNCH_2()) % repeat == 0);
        if (due && !myBddParam.isRatingDone()) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.rating_message, getString(R.string.app_name)))
                    .setPositiveButton(R.string.rating_ok, (d, w) -> openRating())
                    .setNegativeButton(R.string.rating_later, null)
                    .show();
        }
    }

    public void refreshAffichage() {
        UneRadio radio = mGestionRadio.getRadioCourante();
        // Both bars need the user not to have closed them and a current radio to exist.
        int visibility = (lectureVisible && radio.getId() != -1) ? View.VISIBLE : View.GONE;
        findViewById(R.id.include_bar_lecture).setVisibility(visibility);
        findViewById(R.id.include_bar_infos_chanson).setVisibility(visibility);
        int etat = mGestionRadio.getEtatCourant();
        // State 0 shows the pause icon, 1 the buffering icon, and any other value the play icon.
        // togglePlayStop likewise treats 0 and 1 as playing.
        barLecture.imageView_btPlayPause.setImageResource(etat == 0 ? R.mipmap.bt_pause : etat == 1 ? R.mipmap.bt_buffering : R.mipmap.bt_play);
        barLecture.refresh(radio);
        if (pagePlayer.isDisplayed()) {
            pagePlayer.refresh();
        }
        // The category bar stays visible only on the search page.
        if (menu.getPageActive() != Menu.page.SEARCH) {
            barCategorie.setDisplayed(false);
        }
        myListViewRadio.notifyDataSetChanged();
    }

    public void playRadio(UneRadio radio) {
        mGestionRadio.addAction();
        player.play(radio);
        pageAlarm.setRadio(radio);
        refreshAffichage();
    }

    public void togglePlayStop() {
        int etat = mGestionRadio.getEtatCourant();
        // States 0 and 1 stop playback; any other state starts the current radio again.
        if (etat == 0 || etat == 1) {
            player.stop();
        } else {
            player.play(mGestionRadio.getRadioCourante());
        }
        refreshAffichage();
    }

    public void LikeRadio() {
        UneRadio radio = mGestionRadio.getRadioCourante();
        // Nothing happens when no radio is current.
        if (radio.getId() == -1) return;
        mGestionRadio.setLikeRevert(radio);
        refreshAffichage();
    }

    public void runSearch() {
        String search = barSearch.etBarInputSearchText.getText().toString();
        myBddParam.setSearchText(search);
        // The category bar is told whether a search text exists, whatever page is active.
        barCategorie.hasTextInSearch = !search.isEmpty();
        // The text is saved on every call. The list is filtered and the search logged only while
        // the search page is active, and empty text is never logged.
        if (menu.getPageActive() == Menu.page.SEARCH) {
            myListViewRadio.setSearch(search);
            myListViewRadio.reload();
            if (!search.isEmpty()) {
                mGestionRadio.logSearch(search);
            }
        }
    }

    public void clearRecherche() {
        barCategorie.clear();
        Categorie all = Categorie.createDefautAll(getString(R.string.all));
        myListViewRadio.setCategorie(all);
        // The category page's highlight is set to the "all" ID directly, so it matches the list's
        // category.
        pageCategorie.rvCategorieSelection.idSelected = all.ID;
        barSearch.etBarInputSearchText.setText("");
    }

    public void openRating() {
        myBddParam.setRatingDone(true);
        try {
            // The store's market: URI is tried first. If nothing handles it, startActivity throws
            // and the web URL from resources opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_app))));
        }
    }

    public boolean isStoragePermissionGranted() {
        // Android 13 and later check READ_MEDIA_IMAGES; earlier versions check
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // This returns false at once; the user's answer arrives later in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_STORAGE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, or a denial does nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        if (requestCode == REQUEST_LOCATION) {
            barVille.requestLocation();
        } else if (requestCode == REQUEST_STORAGE) {
            pagePlayer.showAlertUploadLogo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pagePlayer.sendPhoto(data.getData().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the song history popup first, then the city popup, then the category page.
        // Next it returns to the radio list, and only from the radio list does it leave the
        // activity.
        if (barInfosChanson.isPopupHistoVisible()) {
            barInfosChanson.closePopupHisto();
        } else if (barVille.popupVille != null && barVille.popupVille.isVisible()) {
            barVille.closePopup();
        } else if (pageCategorie.isDisplayed()) {
            pageCategorie.setDisplayed(false);
        } else if (menu.getPageActive() != Menu.page.LIST_RADIO) {
            menu.setPageActive(Menu.page.LIST_RADIO);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        pageCategorie.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myAds.onResume();
    }

    @Override
    protected void onPause() {
        myAds.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        myAds.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        myAds.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down.
        player.release();
        super.onDestroy();
    }
}
