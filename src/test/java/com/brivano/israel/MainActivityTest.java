/*
 * Drives MainActivity under Robolectric the way a user would: each test starts the app, waits for
 * the radio list, then clicks, types and checks views, activity fields and saved parameters. Every
 * acting helper ends with a waitFor on an already true condition as a settle step, and row() lays
 * a RecyclerView out before a row is picked. restart() swaps in a fresh activity so a test can
 * check what a relaunch keeps, while favoris() and TestUtil.server() read back what the server
 * recorded.
 */
package com.brivano.israel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.TestUtil;
import com.brivano.israel.include.Menu;
import com.brivano.utils.BddParam;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

/** What a user does on the main screen, driven as a user drives it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity a;

    @Before
    public void start() {
        a = TestUtil.startApp();
        // No test body runs before the first radio list has arrived, so row 0 of rv_radios exists
        // and radios() is non-empty.
        TestUtil.waitFor(() -> !a.myListViewRadio.getRadios().isEmpty());
    }

    /** A stream left playing would go on posting song titles into the next test. */
    @After
    public void stopPlaying() {
        a.player.stop();
    }

    /**
     * Clicks the first view with this id in the activity, then runs waitFor on a condition that is
     * true at once, the settle step every acting helper here shares.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        TestUtil.waitFor(() -> true);
    }

    private View row(int recyclerId, int position) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Measuring and laying out at 1000 by 4000 pixels makes the RecyclerView bind its rows;
        // for a row that was never laid out, findViewHolderForAdapterPosition gives null and
        // itemView throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickRow(int recyclerId, int position) {
        row(recyclerId, position).performClick();
        TestUtil.waitFor(() -> true);
    }

    /**
     * Looks the id up only inside parentId, for ids such as iv_close, ll_next or tv_ok that the
     * tests reach inside one include, where a whole-activity lookup returns the first match in the
     * tree.
     */
    private void clickIn(int parentId, int id) {
        a.findViewById(parentId).findViewById(id).performClick();
        TestUtil.waitFor(() -> true);
    }

    /**
     * Reads only the view's own visibility flag, not its parents', unlike View.isShown, which the
     * cookie tests use.
     */
    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        TestUtil.waitFor(() -> true);
    }

    /**
     * Builds and sets up a new MainActivity and stores it in a; what carries over is what the old
     * instance saved, such as the chosen tab, the search text and the cookie and rating flags.
     */
    private MainActivity restart() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor(() -> true);
        return a;
    }

    private List<UneRadio> radios() {
        return a.myListViewRadio.getRadios();
    }

    @Test
    public void startShowsTheRadioListWithMenuAndTabs() {
        assertTrue(shown(R.id.msrv_onglet));
        assertTrue(shown(R.id.include_menu));
        assertTrue(shown(R.id.rv_radios));
        assertEquals(Menu.page.LIST_RADIO, a.menu.getPageActive());
        assertFalse(shown(R.id.include_bar_lecture));
    }

    @Test
    public void chosenTabIsSavedAndReopenedButNotLocal() {
        clickRow(R.id.rv_radios, 0);
        String liked = a.mGestionRadio.getRadioCourante().getNom();
        click(R.id.iv_bt_like);
        // Tab 3 lists liked radios: after the single like the list shrinks to exactly that radio.
        clickRow(R.id.msrv_onglet, 3);
        TestUtil.waitFor(() -> radios().size() == 1);
        assertEquals(liked, radios().get(0).getNom());
        // Tab 4 is the location tab (see localTabFindsTheNearestCityOnceLocationIsAllowed);
        // choosing it leaves the saved tab at FAVORIS, so the relaunch reopens the favourites.
        clickRow(R.id.msrv_onglet, 4);
        assertEquals("FAVORIS", a.myBddParam.getOngletOrderSelected());
        restart();
        TestUtil.waitFor(() -> radios().size() == 1);
        assertEquals(liked, radios().get(0).getNom());
    }

    @Test
    public void searchFiltersLogsClearsAndIsKept() {
        int all = radios().size();
        click(R.id.menu_rl_search);
        type(R.id.editText_text, "Haifa");
        TestUtil.waitFor(() -> radios().size() == 1);
        assertEquals("Haifa Bay Radio", radios().get(0).getNom());
        // The search text also reaches the server's log_search command, read back from its
        // searches list.
        assertTrue(TestUtil.server().searches.contains("Haifa"));
        click(R.id.imageView_effacer);
        TestUtil.waitFor(() -> radios().size() == all);
        // Typed text is restored into the search bar after restart, yet the list waited for
        // afterwards holds all radios.
        type(R.id.editText_text, "Kol");
        restart();
        assertEquals("Kol", a.barSearch.etBarInputSearchText.getText().toString());
        TestUtil.waitFor(() -> radios().size() == all);
    }

    @Test
    public void categoryPageFiltersTheSearch() {
        click(R.id.menu_rl_search);
        assertTrue(a.barCategorie.isDisplayed());
        click(R.id.include_bar_categorie);
        assertTrue(a.pageCategorie.isDisplayed());
        // More than one category row must be bound before row 3 can be clicked.
        TestUtil.waitFor(() -> a.pageCategorie.rvCategorieSelection.getItemCount() > 1);
        clickRow(R.id.rv_categorie, 3);
        String cat = ((TextView) a.findViewById(R.id.tv_cat_selected)).getText().toString();
        // The isEmpty check matters because allMatch is true on an empty list; each listed radio's
        // CATEGORIES text must contain the chosen name.
        TestUtil.waitFor(() -> !radios().isEmpty() && radios().stream().allMatch(r -> r.getCATEGORIES().contains(cat)));
        assertFalse(a.pageCategorie.isDisplayed());
        // Clearing the search also resets the category choice: reopened, row 0 is blue and row 3
        // black again.
        click(R.id.imageView_effacer);
        click(R.id.include_bar_categorie);
        assertEquals(ContextCompat.getColor(a, R.color.bleu), categoryColor(0));
        assertEquals(ContextCompat.getColor(a, R.color.black), categoryColor(3));
    }

    private int categoryColor(int position) {
        return ((TextView) row(R.id.rv_categorie, position).findViewById(R.id.tv_libelle)).getCurrentTextColor();
    }

    @Test
    public void likeFromBarAndUnlikeFromPlayerPage() throws Exception {
        clickRow(R.id.rv_radios, 1);
        UneRadio radio = a.mGestionRadio.getRadioCourante();
        // Like count before the click; for example 12 becomes 13 after the like and 12 again after
        // the unlike on the detail page.
        int likes = radio.getLikes();
        assertTrue(shown(R.id.include_bar_lecture));
        click(R.id.iv_bt_like);
        assertTrue(radio.LIKED);
        assertEquals(likes + 1, radio.getLikes());
        // The server's favourites for this user follow the like: one entry after liking, none
        // after unliking.
        TestUtil.waitFor(() -> favoris().length == 1);
        click(R.id.menu_rl_detail);
        assertEquals(Menu.page.DETAIL, a.menu.getPageActive());
        assertEquals(radio.getDisplayLikes(), ((TextView) a.findViewById(R.id.textView_nbLike)).getText().toString());
        click(R.id.ll_like);
        assertFalse(radio.LIKED);
        assertEquals(likes, radio.getLikes());
        TestUtil.waitFor(() -> favoris().length == 0);
    }

    private UneRadio[] favoris() {
        // Asks the API directly for the FAVORIS order and wraps any checked failure in a
        // RuntimeException, so the waitFor conditions can call it as a plain expression.
        try {
            return a.api.getRadios("PAYS", "IL", 0, "", 0, "FAVORIS", "").RADIOS;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Adds a radio through the form (accepted), then searches for it so that it is the only one listed. */
    private void addRadioAndSearchIt(String nom, String flux) {
        click(R.id.menu_rl_ajouter);
        ((android.widget.CheckBox) a.findViewById(R.id.cb_privacy)).setChecked(true);
        type(R.id.editText_nomRadio, nom);
        type(R.id.editText_urlFlux, flux);
        ((Spinner) a.findViewById(R.id.spinner_pays)).setSelection(1);
        click(R.id.button_ajouter);
        TestUtil.waitFor(() -> a.getString(R.string.demande_envoye).equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.menu_rl_search);
        type(R.id.editText_text, nom);
        TestUtil.waitFor(() -> radios().size() == 1);
    }

    @Test
    public void playerPageAddsPersonalCategoryAndUploadsLogo() {
        // System.nanoTime makes the name unlike any other radio, so the helper's search matches
        // exactly one.
        addRadioAndSearchIt("Logo Test " + System.nanoTime(), "http://stream.radio-host.example/1");
        a.playRadio(radios().get(0));
        click(R.id.menu_rl_detail);

        // The add-category link opens an AlertDialog list; item 0 is picked and its text kept for
        // the checks below.
        click(R.id.textView_nomCategorieAdd);
        AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = choix.getListView();
        String cat = items.getAdapter().getItem(0).toString();
        items.performItemClick(items.getChildAt(0), 0, 0);
        TestUtil.waitFor(() -> true);
        assertTrue(a.mGestionRadio.getRadioCourante().CATEGORIE_PERSO);
        assertEquals(View.GONE, a.findViewById(R.id.textView_nomCategorieAdd).getVisibility());
        assertTrue(a.mGestionRadio.getRadioCourante().getCATEGORIES().contains(cat));
        assertEquals(a.mGestionRadio.getRadioCourante().getCATEGORIES(), ((TextView) a.findViewById(R.id.include_page_player).findViewById(R.id.tv_categories)).getText().toString());

        // Granting the media and storage read permissions up front lets the logo click go straight
        // to the confirmation dialog.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("", a.mGestionRadio.getRadioCourante().getUrlImageBig());
        click(R.id.ci_logo);
        Dialog alerte = ShadowDialog.getLatestDialog();
        alerte.findViewById(R.id.button_ok).performClick();
        // The dialog's OK button starts an ACTION_PICK on external images for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Bytes registered for the picked URI give the activity content to read for the upload.
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The wait ends when the listed radio carries a non-empty logo URL, which starts empty
        // because the radio was added without an image.
        TestUtil.waitFor(() -> radios().size() == 1 && !radios().get(0).getUrlImageBig().isEmpty());
        assertFalse(shown(R.id.rv_block_add_logo));
    }

    @Test
    public void addRadioChecksFieldsAndReportsRefusal() {
        click(R.id.menu_rl_ajouter);
        assertTrue(shown(R.id.include_page_ajout));
        assertFalse(shown(R.id.button_ajouter));
        ((android.widget.CheckBox) a.findViewById(R.id.cb_privacy)).setChecked(true);
        assertTrue(shown(R.id.button_ajouter));
        // With an empty name and an ftp address both fields turn red and no toast appears.
        type(R.id.editText_urlFlux, "ftp://x");
        click(R.id.button_ajouter);
        int rouge = ContextCompat.getColor(a, R.color.inputRouge);
        assertEquals(rouge, ((EditText) a.findViewById(R.id.editText_nomRadio)).getCurrentTextColor());
        assertEquals(rouge, ((EditText) a.findViewById(R.id.editText_urlFlux)).getCurrentTextColor());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A valid name and http address without a spinner choice still end in the erreur_ajout
        // toast.
        type(R.id.editText_nomRadio, "No Category FM");
        type(R.id.editText_urlFlux, "http://stream.radio-host.example/9");
        click(R.id.button_ajouter);
        TestUtil.waitFor(() -> a.getString(R.string.erreur_ajout).equals(ShadowToast.getTextOfLatestToast()));
        // After the reset, the next wait needs a fresh erreur_ajout toast, not the one already
        // shown.
        ShadowToast.reset();
        a.jDataPA = null; // the countries and categories not loaded yet
        click(R.id.button_ajouter);
        TestUtil.waitFor(() -> a.getString(R.string.erreur_ajout).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deadStreamOffersStreamUpdateThatPlaysTheNewStream() {
        String nom = "Dead Air " + System.nanoTime();
        // The off-air path has no stream behind it, so playback reaches state 3, where the
        // update-stream button shows.
        addRadioAndSearchIt(nom, "http://stream.radio-host.example/off-air");
        clickRow(R.id.rv_radios, 0);
        TestUtil.waitFor(() -> a.mGestionRadio.getEtatCourant() == 3);
        assertTrue(shown(R.id.bt_detail_go_to_maj_flux));
        click(R.id.bt_detail_go_to_maj_flux);
        assertEquals(Menu.page.MAJ_FLUX, a.menu.getPageActive());
        assertEquals(nom, ((EditText) a.findViewById(R.id.editText_nomRadio)).getText().toString());
        type(R.id.editText_urlFlux, "http://stream.radio-host.example/2");
        // Sending the new address returns to the detail page, puts it first in STREAMS and reaches
        // state 0; the later search shows the server kept it too.
        click(R.id.button_ajouter);
        assertEquals(Menu.page.DETAIL, a.menu.getPageActive());
        assertEquals("http://stream.radio-host.example/2", a.mGestionRadio.getRadioCourante().STREAMS[0]);
        TestUtil.waitFor(() -> a.mGestionRadio.getEtatCourant() == 0);
        click(R.id.menu_rl_search);
        type(R.id.editText_text, nom);
        TestUtil.waitFor(() -> radios().size() == 1 && radios().get(0).getUrl().endsWith("/2"));
    }

    @Test
    public void menuPageEntries() {
        click(R.id.menu_rl_privacy);
        assertTrue(shown(R.id.include_page_menu));
        assertTrue(shown(R.id.ll_podcasts));
        click(R.id.tv_my_download);
        assertTrue(shown(R.id.container_popup_historic));
        assertFalse(shown(R.id.include_page_menu));
        a.onBackPressed();
        assertFalse(shown(R.id.container_popup_historic));

        click(R.id.menu_rl_privacy);
        // Each entry leaves the app through a started activity whose data URI is checked; the
        // rating entry also records the rating as done.
        click(R.id.ll_podcasts);
        assertEquals("http://www.policy-host.example/podcasts", shadowOf(a).getNextStartedActivity().getDataString());
        click(R.id.menu_rl_privacy);
        click(R.id.tv_rate_this_app);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("com.brivano.israel"));
        assertTrue(a.myBddParam.isRatingDone());

        click(R.id.menu_rl_privacy);
        click(R.id.tv_privacy_policy);
        assertTrue(shown(R.id.include_page_privacy));
        TextView policy = a.findViewById(R.id.tv_text_message);
        // The policy text does not come at once, so the test waits for it.
        TestUtil.waitFor(() -> policy.getText().toString().contains("Privacy policy"));
        clickIn(R.id.include_page_privacy, R.id.iv_close);
        assertEquals(Menu.page.LIST_RADIO, a.menu.getPageActive());
    }

    @Test
    public void cookieNoticeNextIsRememberedAndCloseQuits() {
        // Advancing the main looper clock by 7 seconds runs the posts delayed until then, which
        // show the cookie notice with its next and close buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        View cookie = a.findViewById(R.id.rl_cookie);
        TestUtil.waitFor(() -> cookie.findViewById(R.id.ll_next).isShown() && cookie.findViewById(R.id.ll_close).isShown());
        clickIn(R.id.rl_cookie, R.id.ll_next);
        assertTrue(a.myBddParam.isCookieMessageDone());
        // Next collapses the notice to height 0 and records it, so the relaunched activity does
        // not create the notice include at all.
        assertEquals(0, a.findViewById(R.id.rl_cookie).getLayoutParams().height);
        restart();
        assertNull(a.includeCookieMessage);

        // After setParam(11, "") the next launch shows the notice again, which the close half of
        // the test needs.
        a.myBddParam.setParam(11, "");
        restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        TestUtil.waitFor(() -> a.findViewById(R.id.rl_cookie).findViewById(R.id.ll_close).isShown());
        clickIn(R.id.rl_cookie, R.id.ll_close);
        assertTrue(a.isFinishing());
    }

    @Test
    public void newAlarmPopupOnlyAtFirstLaunch() {
        // Child 0 of the container is the popup itself: visible at first launch, hidden by OK,
        // still hidden after the relaunch.
        View popup = ((android.view.ViewGroup) a.findViewById(R.id.container_popup_new_alarm)).getChildAt(0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        clickIn(R.id.container_popup_new_alarm, R.id.tv_ok);
        assertEquals(View.GONE, popup.getVisibility());
        restart();
        assertEquals(View.GONE, ((android.view.ViewGroup) a.findViewById(R.id.container_popup_new_alarm)).getChildAt(0).getVisibility());
    }

    /**
     * Searches every dialog shown so far for an AlertDialog whose message is the formatted rating
     * question, giving null when there is none.
     */
    private AlertDialog ratingPrompt() {
        String question = a.getString(R.string.rating_message, a.getString(R.string.app_name));
        return (AlertDialog) ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && question.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).findFirst().orElse(null);
    }

    @Test
    public void ratingPromptAtTheLaunchCountsUntilRated() {
        // With the launch count set to 2 the relaunch shows the prompt; once rated, even a count
        // of 9 gives none.
        a.myBddParam.setParam(BddParam.NB_LAUNCH, 2);
        restart();
        TestUtil.waitFor(() -> ratingPrompt() != null);
        ratingPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> true);
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.myBddParam.isRatingDone());
        // getShownDialogs keeps every dialog since the last reset, so without this the first
        // prompt would still be found.
        ShadowDialog.reset();
        a.myBddParam.setParam(BddParam.NB_LAUNCH, 9);
        restart();
        TestUtil.waitFor(() -> !radios().isEmpty());
        assertNull(ratingPrompt());
    }

    @Test
    public void songTitleIsLookedUpShownAndKeptInMyDownloads() {
        clickRow(R.id.rv_radios, 0);
        // Once the playing stream's title is looked up, the download button and cover show and the
        // downloads label ends with the count (1).
        TestUtil.waitFor(() -> shown(R.id.bt_download_song));
        assertTrue(shown(R.id.ci_chanson_image));
        assertTrue(((TextView) a.findViewById(R.id.tv_my_download)).getText().toString().endsWith("(1)"));
        click(R.id.bt_download_song);
        String lien = shadowOf(a).getNextStartedActivity().getDataString();
        assertTrue(lien.startsWith("http"));
        click(R.id.menu_rl_privacy);
        click(R.id.tv_my_download);
        clickRow(R.id.rv_histo, 0);
        assertEquals(lien, shadowOf(a).getNextStartedActivity().getDataString());
        // Stopping first keeps new titles out of the history; after relaunch the count is still
        // (1), so the entry was saved.
        a.player.stop();
        restart();
        assertTrue(((TextView) a.findViewById(R.id.tv_my_download)).getText().toString().endsWith("(1)"));
    }

    /** The lookup of a title that has already changed is neither shown nor kept for the new title. */
    @Test
    public void songLookupAnsweredAfterTheTitleChangedIsDropped() {
        a.barInfosChanson.setTitreEnCours("Radio", "Noa Levi - Summer in Yafo", false);
        a.barInfosChanson.setTitreEnCours("Radio", "Ari Cohen - Blue Harbor", false);
        TestUtil.waitFor(() -> a.myBddParam.getHistoricChanonsITunes().stream().anyMatch(c -> c.TITRE.equals("Blue Harbor")));
        assertEquals(1, a.myBddParam.getHistoricChanonsITunes().size());
    }

    @Test
    public void localTabFindsTheNearestCityOnceLocationIsAllowed() {
        // Eilat's coordinates become the last known GPS fix, from which the nearest city is found.
        android.location.Location eilat = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        eilat.setLatitude(29.56);
        eilat.setLongitude(34.95);
        shadowOf(a.getSystemService(android.location.LocationManager.class)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, eilat);
        // Tab 4 shows the city bar and requests fine location; the grant is then delivered by
        // hand.
        clickRow(R.id.msrv_onglet, 4);
        assertTrue(shown(R.id.include_bar_ville));
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        assertEquals(permission, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(permission);
        a.onRequestPermissionsResult(MainActivity.REQUEST_LOCATION, new String[]{permission}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        TextView ville = a.findViewById(R.id.include_bar_ville).findViewById(R.id.tv_text);
        TestUtil.waitFor(() -> ville.getText().toString().startsWith("Eilat"));
        TestUtil.waitFor(() -> radios().size() == 1 && radios().get(0).getNom().equals("Eilat Sun FM"));
    }

    @Test
    public void barPlayPauseThenStopAndClose() {
        clickRow(R.id.rv_radios, 0);
        // Worked trace of the player state: 0 after choosing the radio, 2 after the first
        // play/pause click, 1 after the second, then 2 again after the close cross, which also
        // hides the bar.
        TestUtil.waitFor(() -> a.mGestionRadio.getEtatCourant() == 0);
        click(R.id.imageView_btPlayPause);
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertTrue(shown(R.id.include_bar_lecture));
        click(R.id.imageView_btPlayPause);
        assertEquals(1, a.mGestionRadio.getEtatCourant());
        click(R.id.imageView_btCroixFermer);
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertFalse(shown(R.id.include_bar_lecture));
    }

    @Test
    public void shareTheAppWithTheCurrentRadio() {
        clickRow(R.id.rv_radios, 0);
        click(R.id.imageView_btPartager);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(a.mGestionRadio.getRadioCourante().getNom()));
    }
}
