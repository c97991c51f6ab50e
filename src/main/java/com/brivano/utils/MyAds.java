/*
 * Ads are set up in two steps. The constructor starts Flurry analytics and prepares the list's
 * native block. Once the server Parametres arrive, init creates the StartApp and Flurry networks
 * and starts whichever formats are on. The cookie notice and init may come in either order:
 * interForCookie runs as soon as both are present, and launchInter releases the notice after the
 * first interstitial. MyDetailNative blocks ask loadNative for their ad, which gives nothing
 * before init; the lifecycle methods forward to StartApp only once it exists.
 */
package com.brivano.utils;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.calnorel.objet.Campagne;
import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.IncludeCookieMessage;
import com.jalretor.radiolib.mediation.Flurry;
import com.jalretor.radiolib.mediation.StartApp;
import com.jalretor.radiolib.objet.Parametres;

/**
 * Ads as the server's Parametres say: banner, interstitial every N actions, slider, native ads and
 * the auto-promo popup. Nothing is shown once the ads are paid.
 */
public class MyAds {

    MainActivity mainActivity;
    Parametres param;
    StartApp startApp;
    Flurry flurry;
    IncludeCookieMessage cookieMessage;
    MyDetailNative nativeList;

    public MyAds(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        new FlurryAgent.Builder().withCaptureUncaughtExceptions(false).build(mainActivity, mainActivity.getString(R.string.flurry_api_key));
        // mainActivity.ll_native_ads must already be bound when MyAds is built, since the block
        // keeps that container.
        nativeList = new MyDetailNative(mainActivity, mainActivity.ll_native_ads);
    }

    /**
     * Only the first Parametres received are used.
     */
    public void init(Parametres p) {
        if (param != null) return;
        param = p;
        // Both networks are created even when ads are paid, so after init launchInter and the
        // lifecycle forwards always find them.
        startApp = new StartApp(mainActivity, null, p.getSTARTAPP_DEV_ID(), p.getSTARTAPP_APP_ID());
        flurry = new Flurry(mainActivity, p.getFLURRY_BANNER(), p.getFLURRY_INTER());
        if (!mainActivity.myInApp.isPaid()) {
            if (p.isBANNIERE_ACTIVATE()) {
                RelativeLayout rl = mainActivity.findViewById(R.id.rl_banner);
                // The banner network is chosen by name; any other value, or FLURRY with an empty
                // banner id, shows no banner.
                if (p.getREGIE_BANNER().equals("STARTAPP")) startApp.launchBanner(rl);
                else if (p.getREGIE_BANNER().equals("FLURRY") && !p.getFLURRY_BANNER().isEmpty()) flurry.launchBanner(rl);
            }
            if (p.isINTER_ACTIVATE())
                mainActivity.gestionApp.setInter(p.getNB_ACTION_FIRST_INTER(), p.getNB_ACTION_INTER(), this::launchInter);
            if (p.isSLIDER_ACTIVATE()) startApp.launchSlider();
            // Reset only here, after param is set, because loadNative does nothing while param is
            // null.
            nativeList.reset();
            // Equality means the popup appears on exactly that launch count, e.g. a value of 3
            // shows it on the third launch and never after.
            if (mainActivity.myBddParam.getNbLaunch() == p.getAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH()) showAutoPromo();
        }
        // Covers a cookie notice registered before the parameters arrived.
        if (cookieMessage != null) interForCookie();
    }

    /**
     * The cookie notice waits for the interstitial shown at launch (at most DELAI_MAX_INTER seconds).
     */
    public void setCookieMessage(IncludeCookieMessage cookie) {
        cookieMessage = cookie;
        cookie.enabledWaitLoadInter();
        // Without parameters yet, init calls interForCookie when they come.
        if (param != null) interForCookie();
    }

    private void interForCookie() {
        // With no interstitial to wait for, the notice is released at once.
        if (param.isINTER_ACTIVATE() && !mainActivity.myInApp.isPaid()) launchInter();
        else cookieMessage.setInterLoaded();
    }

    void launchInter() {
        if (param.getREGIE_INTER().equals("STARTAPP")) startApp.launchInter(false);
        else if (param.getREGIE_INTER().equals("FLURRY") && !param.getFLURRY_INTER().isEmpty()) flurry.launchInter();
        // Only the first interstitial releases the notice; clearing it leaves later interstitials
        // without effect on it.
        if (cookieMessage != null) {
            cookieMessage.setInterLoaded();
            cookieMessage = null;
        }
    }

    void loadNative(MyDetailNative n) {
        // A fresh StartApp serves each request, and the ad reaches the block through its setAd.
        if (param != null && !mainActivity.myInApp.isPaid())
            new StartApp(mainActivity, null, param.getSTARTAPP_DEV_ID(), param.getSTARTAPP_APP_ID()).getNative(n::setAd);
    }

    private void showAutoPromo() {
        Campagne c = new Campagne();
        c.interDesignPopup = true;
        c.titre = mainActivity.getString(R.string.promo_titre);
        c.sousTitre = mainActivity.getString(R.string.promo_sous_titre);
        c.message = mainActivity.getString(R.string.promo_message);
        c.cta = mainActivity.getString(R.string.promo_cta);
        c.titreDescription = mainActivity.getString(R.string.promo_titre_description);
        c.lien = mainActivity.getString(R.string.promo_lien);
        c.note = 4.5f;
        new MyAutoPromoInter(c, mainActivity, mainActivity.mf).show();
    }

    public void removeAds() {
        ((RelativeLayout) mainActivity.findViewById(R.id.rl_banner)).removeAllViews();
        nativeList.reset();
        mainActivity.myDetailNative.reset();
        mainActivity.gestionApp.setInter(0, 0, null);
    }

    public void onResume() {
        if (startApp != null) startApp.onResume();
    }

    public void onPause() {
        if (startApp != null) startApp.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (startApp != null) startApp.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (startApp != null) startApp.onRestoreInstanceState(savedInstanceState);
    }
}
