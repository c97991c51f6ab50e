/*
 * Keeps the active page and makes the bottom bar and the page views match it. setPageActive is the
 * one path for a page change. It records an action through mGestionRadio, stores the page, and
 * resets the detail ad for DETAIL. It tells the listener to refresh the radio list only when
 * switching between LIST_RADIO and SEARCH, and shows native ads only on LIST_RADIO. It then
 * redraws the tab icons, the page visibility, the activity display and the alarm/timer badge. A
 * blinker can make the note icon flash while something is playing. The OnEvent listener must be
 * set before tabs are tapped or the list page changes.
 */
package com.brivano.israel.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.utils.MyBlinker;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class Menu {

    /**
     * Entre autre, gérer le menu du bas de page
     **/

    public enum page {
        AJOUT, LIST_RADIO, SEARCH, DETAIL, TIMER, PRIVACY, MAJ_FLUX, ALARM, MENU
    }

    View root;
    private MainActivity mainActivity;
    /**
     * Starts on the radio list, which is the tab the constructor's refreshMenu draws as active.
     */
    private page pageActive = page.LIST_RADIO;
    /**
     * Last list-type page, either LIST_RADIO or SEARCH. It is used to skip redundant list
     * refreshes and as the target of goBackToPreviousPage.
     */
    private page oldPageList = page.LIST_RADIO;

    public RelativeLayout rlBarMenuBaseMusique;
    private RelativeLayout rlBarMenuBaseDetail;
    private RelativeLayout rlBarMenuBaseTimer;
    private RelativeLayout rlBarMenuBaseAjouter;
    private RelativeLayout rlBarMenuBaseSearch;
    public RelativeLayout rlBarMenuBasePrivacy;
    private ImageView ivBarMenuBaseMusique;
    private ImageView ivBarMenuBaseDetail;
    private ImageView ivBarMenuBaseTimer;
    private ImageView ivBarMenuBaseAjouter;
    private ImageView ivBarMenuBaseSearch;
    private ImageView ivBarMenuBasePrivacy;

    private TextView menu_iv_timer_nb;
    private View ivBarMenuBaseMusiqueBarActive;
    private View ivBarMenuBaseDetailBarActive;
    private View ivBarMenuBaseAjouterBarActive;
    private View ivBarMenuBaseTimerBarActive;
    private View ivBarMenuBaseSearchBarActive;
    private View ivBarMenuBasePrivacyBarActive;

    private Menu.OnEvent onEvent = null;

    /**
     * Non-null only between setPlaying and stopPlaying.
     */
    MyBlinker blinkerPlaying;

    public Menu(View baseView, final MainActivity mainACtivity) {
        this.mainActivity = mainACtivity;

        this.root = baseView;

        rlBarMenuBaseMusique = baseView.findViewById(R.id.menu_rl_musique);
        rlBarMenuBaseDetail = root.findViewById(R.id.menu_rl_detail);
        rlBarMenuBaseTimer = root.findViewById(R.id.menu_rl_timer);
        rlBarMenuBaseAjouter = root.findViewById(R.id.menu_rl_ajouter);
        rlBarMenuBaseSearch = root.findViewById(R.id.menu_rl_search);
        rlBarMenuBasePrivacy = root.findViewById(R.id.menu_rl_privacy);
        ivBarMenuBaseMusique = baseView.findViewById(R.id.menu_iv_musique);
        ivBarMenuBaseDetail = root.findViewById(R.id.menu_iv_detail);
        ivBarMenuBaseTimer = root.findViewById(R.id.menu_iv_timer);
        ivBarMenuBaseAjouter = root.findViewById(R.id.menu_iv_ajouter);
        ivBarMenuBaseSearch = root.findViewById(R.id.menu_iv_search);
        ivBarMenuBasePrivacy = root.findViewById(R.id.menu_iv_privacy);

        menu_iv_timer_nb = root.findViewById(R.id.menu_iv_timer_nb);

        ivBarMenuBaseMusiqueBarActive = root.findViewById(R.id.menu_iv_musique_active_bar);
        ivBarMenuBaseDetailBarActive = root.findViewById(R.id.menu_iv_detail_active_bar);
        ivBarMenuBaseAjouterBarActive = root.findViewById(R.id.menu_iv_ajouter_active_bar);
        ivBarMenuBaseTimerBarActive = root.findViewById(R.id.menu_iv_timer_active_bar);
        ivBarMenuBaseSearchBarActive = root.findViewById(R.id.menu_iv_search_active_bar);
        ivBarMenuBasePrivacyBarActive = root.findViewById(R.id.menu_iv_privacy_active_bar);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rlBarMenuBaseMusique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page switch happens before the listener is told about the tap.
                setPageActive(page.LIST_RADIO);

                onEvent.onClickList();
            }
        });
        rlBarMenuBaseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tab does not change the page itself; that is left to the listener.
                onEvent.onClickDetail();
            }
        });
        rlBarMenuBaseAjouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.AJOUT);
            }
        });
        rlBarMenuBaseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TIMER opens only when no alarm is set and a timer is running; every other case
                // opens ALARM. For example, with no alarm and an active timer it goes to TIMER,
                // but with an alarm and an active timer it goes to ALARM.
                if (!mainACtivity.objAlarm.hasAlarm && (mainACtivity.player != null) && (mainACtivity.player.mService != null) && (mainACtivity.player.mService.isTimerActivated()))
                    setPageActive(page.TIMER);
                else {
                    setPageActive(page.ALARM);
                }
            }
        });
        rlBarMenuBaseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.SEARCH);

                onEvent.onClickSearch();
            }
        });

        rlBarMenuBasePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the menu_open event through Flurry before the MENU page is shown.
                FlurryAgent.logEvent("menu_open");
                setPageActive(page.MENU);
            }
        });

        // Only the tab icons are drawn here; page visibility is first applied by the first
        // setPageActive call.
        refreshMenu();
    }

    public void setOnEventListener(Menu.OnEvent cb) {
        this.onEvent = cb;
    }

    public page getPageActive() {
        return this.pageActive;
    }

    public void setPageActive(page page) {
        setPageActive(page, true);
    }

    /**
     * Passing false skips mGestionRadio.addAction; the rest of the page change runs the same.
     */
    public void setPageActive(page page, boolean addAction) {
        if (addAction)
            mainActivity.mGestionRadio.addAction();

        this.pageActive = page;

        if (page == Menu.page.DETAIL)
            mainActivity.myDetailNative.reset();

        // Fires only on a switch between the two list pages. For example, LIST_RADIO to DETAIL and
        // back to LIST_RADIO fires nothing, because oldPageList is still LIST_RADIO. LIST_RADIO to
        // SEARCH fires with SEARCH and records SEARCH.
        if ((page == Menu.page.LIST_RADIO || page == Menu.page.SEARCH)
                && (oldPageList != page)) {
            onEvent.haveToRefreshListRadio(page);
            oldPageList = page;
        }

        mainActivity.ll_native_ads.setVisibility((page == Menu.page.LIST_RADIO) ? View.VISIBLE : View.GONE);

        // Icons first, then page visibility, then the activity-wide display and badge. Each step
        // reads the pageActive set above.
        refreshMenu();
        refreshPage();
        mainActivity.refreshAffichage();
        mainActivity.menu.updateNbActifAlarmTimer();
    }

    /**
     * Counts up to two, one for a set alarm and one for a running timer. For example, with an
     * alarm set and a timer running the badge reads "2"; with neither, the badge is GONE.
     */
    public void updateNbActifAlarmTimer() {

        int nbActif = 0;

        if (mainActivity.objAlarm.hasAlarm) nbActif++;
        if ((mainActivity.player != null) && (mainActivity.player.mService != null) && (mainActivity.player.mService.isTimerActivated()))
            nbActif++;

        menu_iv_timer_nb.setText(String.valueOf(nbActif));
        menu_iv_timer_nb.setVisibility((nbActif == 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * After the blinker stops, refreshMenu puts the note icon back to the state for the current
     * page: on for DETAIL, off otherwise.
     */
    public void stopPlaying() {

        if (blinkerPlaying != null) {
            blinkerPlaying.stop();
            blinkerPlaying = null;
        }

        refreshMenu();
    }

    /**
     * Creates at most one blinker while playing. Each blink swaps the detail tab between the
     * note-on and note-off icons.
     */
    public void setPlaying() {

        if (blinkerPlaying == null) {
            blinkerPlaying = new MyBlinker(new MyBlinker.OnEventBlinker() {
                @Override
                public void onBlink(boolean isBlink) {
                    if (isBlink)
                        ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_on);
                    else
                        ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_off);
                }
            });
        }
    }

    private void refreshPage() {

        // The keyboard is hidden through the search field's window token on every page change,
        // including changes that keep SEARCH.
        mainActivity.imm.hideSoftInputFromWindow(mainActivity.barSearch.etBarInputSearchText.getWindowToken(), 0);

        // Each page is shown only when it matches pageActive, so at most one of these is displayed
        // at a time.
        mainActivity.pageMenu.setDisplayed(pageActive.equals(page.MENU));
        mainActivity.pageTimer.setDisplayed(pageActive.equals(page.TIMER));
        mainActivity.pageAlarm.setDisplayed(pageActive.equals(page.ALARM));
        mainActivity.pagePrivacy.setDisplayed(pageActive.equals(page.PRIVACY));
        mainActivity.barSearch.setDisplayed(pageActive.equals(page.SEARCH));
        // AJOUT and MAJ_FLUX both use the same add page.
        mainActivity.pageAjout.setDisplayed(pageActive.equals(page.AJOUT) || pageActive.equals(page.MAJ_FLUX));
        mainActivity.pagePlayer.setDisplayed(pageActive.equals(page.DETAIL));
        mainActivity.ongletOrder.setDisplayed(pageActive.equals(page.LIST_RADIO));
        // The city popup is closed on any page other than the radio list, but only if it has ever
        // been created.
        if ((mainActivity.barVille.popupVille != null) && !pageActive.equals(page.LIST_RADIO)) {
            mainActivity.barVille.popupVille.setDisplay(false);
        }

        mainActivity.ongletOrder.updateAff();

    }

    /**
     * Each tab gets its "on" icon and a VISIBLE bar when active, otherwise its "off" icon and an
     * INVISIBLE bar, which keeps its layout space. ALARM and TIMER share one tab.
     */
    private void refreshMenu() {

        // MUSIQUE
        if (pageActive.equals(page.LIST_RADIO)) {
            ivBarMenuBaseMusique.setImageResource(R.mipmap.house);
            ivBarMenuBaseMusiqueBarActive.setVisibility(View.VISIBLE);
        } else {
            ivBarMenuBaseMusique.setImageResource(R.mipmap.house_gris);
            ivBarMenuBaseMusiqueBarActive.setVisibility(View.INVISIBLE);
        }

        //DETAIL
        if (pageActive.equals(page.DETAIL)) {
            ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_on);
            ivBarMenuBaseDetailBarActive.setVisibility(View.VISIBLE);
        } else {
            ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_off);
            ivBarMenuBaseDetailBarActive.setVisibility(View.INVISIBLE);
        }

        //AJOUTER
        if (pageActive.equals(page.AJOUT)) {
            ivBarMenuBaseAjouter.setImageResource(R.mipmap.menu_add_on);
            ivBarMenuBaseAjouterBarActive.setVisibility(View.VISIBLE);
        } else {
            ivBarMenuBaseAjouter.setImageResource(R.mipmap.menu_add_off);
            ivBarMenuBaseAjouterBarActive.setVisibility(View.INVISIBLE);
        }

        //TIMER
        if (pageActive.equals(page.ALARM) || pageActive.equals(page.TIMER)) {
            ivBarMenuBaseTimer.setImageResource(R.mipmap.alarm_on);
            menu_iv_timer_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.bleu));
            ivBarMenuBaseTimerBarActive.setVisibility(View.VISIBLE);
        } else {
            ivBarMenuBaseTimer.setImageResource(R.mipmap.alarm_menu);
            menu_iv_timer_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.gris_menu_inactif));
            ivBarMenuBaseTimerBarActive.setVisibility(View.INVISIBLE);
        }

        //SEARCH
        if (pageActive.equals(page.SEARCH)) {
            ivBarMenuBaseSearch.setImageResource(R.mipmap.menu_search_on);
            ivBarMenuBaseSearchBarActive.setVisibility(View.VISIBLE);
        } else {
            ivBarMenuBaseSearch.setImageResource(R.mipmap.menu_search_off);
            ivBarMenuBaseSearchBarActive.setVisibility(View.INVISIBLE);
        }

        //Privacy
        ivBarMenuBasePrivacy.setImageResource(R.mipmap.liste_gris);
        ivBarMenuBasePrivacyBarActive.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns to whichever list page was last used. It goes through the one-argument overload, so
     * it also records an action.
     */
    public void goBackToPreviousPage() {
        setPageActive(oldPageList);
    }

    /**
     * Callbacks the host supplies. haveToRefreshListRadio receives the list page being switched
     * to.
     */
    public interface OnEvent {
        void onClickList();

        void onClickDetail();

        void haveToRefreshListRadio(page page);

        void onClickSearch();
    }
}
