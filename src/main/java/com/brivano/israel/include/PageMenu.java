/*
 * Provides the side menu page, built on MyPage, whose constructor wires each entry to log an
 * analytics event through FlurryAgent and then act. Most entries also close the menu with
 * goBackToPreviousPage. The privacy entry instead switches the active page to PRIVACY. The
 * podcasts row and the all-apps entry start hidden and only appear after setLienPodcasts or
 * allowLinkAllOurApps. setDisplayed decides again, each time the page is shown, whether the
 * battery optimisation entry should appear.
 */
package com.brivano.israel.include;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class PageMenu extends MyPage {

    MainActivity mainActivity;

    TextView tv_rate_this_app;
    TextView tv_privacy_policy;
    TextView tv_all_ours_apps;
    TextView tv_remove_ads;
    TextView tv_my_download;
    LinearLayout ll_podcasts;
    public LinearLayout ll_remove_ads;
    TextView tv_optimization;
    ImageView iv_close;

    /**
     * Empty until setLienPodcasts stores a link, and the podcasts row stays hidden while it is
     * empty.
     */
    String lienPodcasts = "";

    public PageMenu (MainActivity mainActivity, View root) {
        super(root);
        this.mainActivity = mainActivity;
        MyFonts.setFontForAll(root, mainActivity.mf.getDefautRegular());

        // The empty listener makes the root clickable, so taps on blank menu space are consumed
        // here instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ll_remove_ads = root.findViewById(R.id.ll_remove_ads);

        tv_optimization = root.findViewById(R.id.tv_optimization);
        tv_optimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_battery_optimisation");
                // Sends the user to the system battery optimisation screen and then steps the menu
                // back, so the menu is no longer shown on return.
                GestionApp.openBatteryOptimizations(mainActivity);
                mainActivity.menu.goBackToPreviousPage();
            }
        });


        tv_my_download = root.findViewById(R.id.tv_my_download);
        tv_my_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_open_history");
                mainActivity.barInfosChanson.openPopupDisplayHistory();
                mainActivity.menu.goBackToPreviousPage();
            }
        });

        tv_privacy_policy = root.findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_privacy");
                // Unlike the other entries, this one does not go back; it replaces the menu with
                // the privacy page.
                mainActivity.menu.setPageActive(Menu.page.PRIVACY);
            }
        });

        tv_remove_ads = root.findViewById(R.id.tv_remove_ads);
        tv_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_pay");
                mainActivity.myInApp.askRemoveAds();
                mainActivity.menu.goBackToPreviousPage();
            }
        });

        tv_all_ours_apps = root.findViewById(R.id.tv_all_ours_apps);
        // Hidden by default and shown only through allowLinkAllOurApps.
        tv_all_ours_apps.setVisibility(View.GONE);
        tv_all_ours_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_apps");
                // The menu is closed before the store page is launched, so it is already gone when
                // the user comes back.
                mainActivity.menu.goBackToPreviousPage();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                mainActivity.startActivity(i);
            }
        });

        ll_podcasts = root.findViewById(R.id.ll_podcasts);
        ll_podcasts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_podcast");
                mainActivity.menu.goBackToPreviousPage();
                // Only reachable once setLienPodcasts has made the row visible with a non-empty
                // link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lienPodcasts));
                mainActivity.startActivity(intent);
            }
        });
        ll_podcasts.setVisibility(View.GONE);

        tv_rate_this_app = root.findViewById(R.id.tv_rate_this_app);
        tv_rate_this_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_rating");
                mainActivity.menu.goBackToPreviousPage();
                mainActivity.openRating();
            }
        });

        iv_close = root.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.menu.goBackToPreviousPage();
            }
        });
    }

    /**
     * Appends the count in parentheses to the localized label, for example size 3 gives the
     * my_downloads text followed by " (3)".
     */
    public void refreshTextMyDownlaod (int size) {
        tv_my_download.setText(mainActivity.getString(R.string.my_downloads) + " (" + String.valueOf(size) + ")");
    }

    /**
     * Requires a non-null link because isEmpty is called on it; an empty string hides the podcasts
     * row again.
     */
    public void setLienPodcasts(String lien) {
        this.lienPodcasts = lien;
        ll_podcasts.setVisibility(lien.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void allowLinkAllOurApps() {
        tv_all_ours_apps.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDisplayed(boolean displayed) {
        // Checked only when showing, before the base class displays the page. The entry is hidden
        // once the app already ignores battery optimisations and shown otherwise.
        if (displayed) {
            tv_optimization.setVisibility(GestionApp.isIgnoringBatteryOptimizations(mainActivity) ? View.GONE : View.VISIBLE);
        }
        super.setDisplayed(displayed);
    }
}
