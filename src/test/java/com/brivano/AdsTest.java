/*
 * Robolectric tests of the app's ads. Each test starts the app, builds a MyAds from a Parametres
 * and checks one of these: interstitial timing, banners, native ads, the consent prompt, paid
 * removal, the battery entry or the launch-count promo popup. The main looper is drained by hand
 * so posted work runs before the assertions.
 */
package com.brivano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.Menu;
import com.brivano.utils.MyAds;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.jalretor.radiolib.mediation.Flurry;
import com.jalretor.radiolib.objet.Parametres;
import com.startapp.android.publish.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The app with its first list (and so its own ads settings) loaded. */
    private static MainActivity started() {
        MainActivity ma = TestUtil.startApp();
        TestUtil.waitFor(() -> !ma.myListViewRadio.getRadios().isEmpty());
        return ma;
    }

    /**
     * Base settings use StartApp for both banner and interstitial, with the ids set. The promo
     * popup launch count is -1 so that it matches no launch count unless a test changes it.
     */
    private static Parametres params() {
        Parametres p = new Parametres();
        p.setSTARTAPP_DEV_ID("dev");
        p.setSTARTAPP_APP_ID("app");
        p.setREGIE_BANNER("STARTAPP");
        p.setREGIE_INTER("STARTAPP");
        p.setAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH(-1);
        return p;
    }

    /**
     * Runs what is queued on the main looper, such as dialogs and views posted after an action.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialAfterFirstCountThenEveryCount() {
        MainActivity ma = started();
        Parametres p = params();
        p.setINTER_ACTIVATE(true);
        p.setNB_ACTION_FIRST_INTER(2);
        p.setNB_ACTION_INTER(3);
        new MyAds(ma).init(p);
        List<Integer> shownAt = new ArrayList<>();
        // Worked count: the first interstitial comes at action 2 and then one every 3 actions, so
        // out of actions 1 to 8 they come at 2, 5 and 8.
        for (int i = 1; i <= 8; i++) {
            int before = ShadowDialog.getShownDialogs().size();
            ma.mGestionRadio.addAction();
            idle();
            // An action counts as showing an interstitial when the number of shown dialogs grows.
            if (ShadowDialog.getShownDialogs().size() > before) shownAt.add(i);
        }
        assertEquals(Arrays.asList(2, 5, 8), shownAt);
    }

    @Test
    public void bannerOnlyWhenActivated() {
        MainActivity ma = started();
        RelativeLayout rl = ma.findViewById(R.id.rl_banner);
        // Emptied first so the child count reflects only what init adds.
        rl.removeAllViews();
        new MyAds(ma).init(params());
        // Without BANNIERE_ACTIVATE, init adds no banner.
        assertEquals(0, rl.getChildCount());
        Parametres p = params();
        p.setBANNIERE_ACTIVATE(true);
        new MyAds(ma).init(p);
        assertTrue(rl.getChildAt(0) instanceof Banner);
    }

    /** No Flurry ad server here: the fetched event goes to the listener the app gave the SDK's banner. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void flurryBannerGetsABannerRowOnceFetched() throws Exception {
        MainActivity ma = started();
        RelativeLayout rl = ma.findViewById(R.id.rl_banner);
        Parametres p = params();
        p.setBANNIERE_ACTIVATE(true);
        p.setREGIE_BANNER("FLURRY");
        p.setFLURRY_BANNER("banner");
        MyAds ads = new MyAds(ma);
        ads.init(p);
        // The Flurry wrapper and its SDK banner are private, so they are read by reflection.
        Object flurry = field(ads, MyAds.class.getDeclaredField("flurry"));
        FlurryAdBanner banner = (FlurryAdBanner) field(flurry, Flurry.class.getDeclaredField("mFlurryAdBanner"));
        // The listener field is found by its type, not its name, and fired with onFetched as if an
        // ad had come back.
        for (Field f : FlurryAdBanner.class.getDeclaredFields()) {
            if (f.getType() == FlurryAdBannerListener.class) ((FlurryAdBannerListener) field(banner, f)).onFetched(banner);
        }
        // The xhdpi qualifier gives density 2, so 180 px is 90 dp.
        assertEquals(180, rl.getLayoutParams().height);
        // A pending layout request shows the new height was applied to the view, not just stored.
        assertTrue(rl.isLayoutRequested());
    }

    private static Object field(Object o, Field f) throws IllegalAccessException {
        // setAccessible is needed to read private fields; f.get then returns the field's value on
        // o.
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void nativeAdOnListAndPlayerPage() {
        MainActivity ma = started();
        idle();
        TextView titre = ma.ll_native_ads.findViewById(R.id.tv_native_titre);
        // After the startup idle, the native ad in the list is already filled.
        assertEquals("Ad", titre.getText().toString());
        LinearLayout detail = ma.findViewById(R.id.ll_native_detail);
        ma.menu.setPageActive(Menu.page.DETAIL);
        // Opening the detail page adds its native ad only once the looper runs.
        assertEquals(0, detail.getChildCount());
        idle();
        assertEquals(1, detail.getChildCount());
    }

    @Test
    public void privacyRowForcesConsentPrompt() {
        MainActivity ma = started();
        // The first call shows the consent prompt. After it is accepted, a second checkRgpd(false)
        // shows nothing new, which the test sees because the latest dialog stays the same.
        ma.gestionApp.checkRgpd(false);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ma.gestionApp.checkRgpd(false);
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        // The privacy row shows a new prompt even after consent was given.
        ma.findViewById(R.id.ll_grpd).performClick();
        assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void removeAdsAnswersUnpaidAndPaidHidesAds() {
        MainActivity ma = started();
        // While unpaid, the remove-ads entry answers with a toast.
        ma.findViewById(R.id.tv_remove_ads).performClick();
        assertEquals(ma.getString(R.string.remove_ads_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(ma.myInApp.isPaid());
        // After setPaid, the menu entry, the player bar button and the banner are gone; the native
        // ads go once reset runs and the looper drains.
        ma.myInApp.setPaid();
        assertEquals(View.GONE, ma.pageMenu.ll_remove_ads.getVisibility());
        assertEquals(View.GONE, ma.barLecture.imageView_btRemoveAds.getVisibility());
        assertEquals(0, ((RelativeLayout) ma.findViewById(R.id.rl_banner)).getChildCount());
        ma.myDetailNative.reset();
        idle();
        assertEquals(0, ma.ll_native_ads.getChildCount());
        assertEquals(0, ((LinearLayout) ma.findViewById(R.id.ll_native_detail)).getChildCount());
    }

    @Test
    public void batteryEntryOpensSettingsUntilIgnored() {
        MainActivity ma = started();
        // The first click opens the system screen asking to ignore battery optimizations for this
        // package.
        ma.findViewById(R.id.tv_optimization).performClick();
        Intent i = shadowOf(ma).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, i.getAction());
        assertEquals("package:" + ma.getPackageName(), i.getDataString());
        shadowOf(ma.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(ma.getPackageName(), true);
        // Once optimizations are ignored, showing the menu again hides the entry.
        ma.pageMenu.setDisplayed(true);
        assertEquals(View.GONE, ma.findViewById(R.id.tv_optimization).getVisibility());
    }

    @Test
    public void autoPromoAtLaunchCount() {
        MainActivity ma = started();
        // The popup shows only when its setting equals the current launch count: one more shows
        // nothing, and the same count shows it.
        int nbLaunch = ma.myBddParam.getNbLaunch();
        Parametres p = params();
        p.setAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH(nbLaunch + 1);
        int before = ShadowDialog.getShownDialogs().size();
        new MyAds(ma).init(p);
        assertEquals(before, ShadowDialog.getShownDialogs().size());
        p = params();
        p.setAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH(nbLaunch);
        new MyAds(ma).init(p);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(ma.getString(R.string.promo_titre), ((TextView) d.findViewById(R.id.tv_titre)).getText().toString());
        // The close button dismisses the popup.
        d.findViewById(R.id.bt_close).performClick();
        assertFalse(d.isShowing());
    }
}
