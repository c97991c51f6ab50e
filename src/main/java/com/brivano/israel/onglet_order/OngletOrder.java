/*
 * Drives a horizontal strip of tabs in a MultiSnapRecyclerView that chooses the sort order of the
 * radio list. Choosing a tab other than PODCAST stores its key in rvOnglet.selectedOnglet,
 * refreshes the strip and the city bar, and reloads mainActivity.myListViewRadio with that order.
 * The PODCAST tab instead opens the stored link in another app. Five tabs are added in the
 * constructor, and setLienPodcasts may append a podcast tab.
 */
package com.brivano.israel.onglet_order;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.takusemba.multisnaprecyclerview.OnSnapListener;
import com.brivano.adapter.RvOnglet;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.Menu;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class OngletOrder {
    MainActivity mainActivity;
    RvOnglet rvOnglet;
    MultiSnapRecyclerView msrv;

    String lienPodcasts;

    public OngletOrder(MainActivity mainActivity, MultiSnapRecyclerView msrv) {
        this.mainActivity = mainActivity;
        this.msrv = msrv;

        rvOnglet = new RvOnglet(mainActivity, new RvOnglet.OnEvent() {
            @Override
            public void onOngletSelected(EltOngletOrder eltOngletOrder) {
                FlurryAgent.logEvent("onglet_" + eltOngletOrder.getOrder());
                if (eltOngletOrder.getOrder().equals("PODCAST")) {
                    // If no app can handle the link, the exception is printed and the current
                    // selection stays unchanged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lienPodcasts));
                        mainActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The selection is set before updateAff so that the highlight and the city bar
                    // decision use the new key.
                    rvOnglet.selectedOnglet = eltOngletOrder.getOrder();
                    updateAff();
                    reloadListview();
                }
            }
        });

        // Insertion order sets the left-to-right tab order: TRENDING, POPULAR, RECENT, FAVORIS,
        // LOCAL.
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, "Top " + mainActivity.getString(R.string.top_radio), "TRENDING"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.all_radios), "POPULAR"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.recent), "RECENT"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.favoris), "FAVORIS"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.local), "LOCAL"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false);
        msrv.setLayoutManager(linearLayoutManager);
        // The adapter gets the same layout manager that the recycler view uses.
        rvOnglet.setLayoutManager(linearLayoutManager);
        msrv.setAdapter(rvOnglet);
        msrv.setOnSnapListener(new OnSnapListener() {
            @Override
            public void snapped(int position) {
            }
        });

        // Relies on rvOnglet.selectedOnglet already being non-null, since updateAff calls equals
        // on it.
        updateAff();
    }

    private void reloadListview() {
        if (!rvOnglet.selectedOnglet.equals("LOCAL")) { // si ce n'est pas dans local, ca doit sauvegarder l'onglet sélectioné pour réouvrir la prochaine fois sur cet onglet
            mainActivity.myBddParam.setOngletOrderSelected(rvOnglet.selectedOnglet);
        }
        // The order is applied before reload so that the list fetches with the new tab's key; the
        // city popup is then closed.
        mainActivity.myListViewRadio.setOrder(rvOnglet.selectedOnglet);
        mainActivity.myListViewRadio.reload();
        mainActivity.barVille.closePopup();
    }

    public void setLienPodcasts(String lien) {
        // An empty link adds nothing; each call with a non-empty link appends another PODCAST tab
        // at the end.
        if (!lien.isEmpty()) {
            lienPodcasts = lien;
            rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.podcasts), "PODCAST"));
            rvOnglet.notifyDataSetChanged();
        }
    }

    public void updateAff() {
        UIUtil.hideKeyboard(mainActivity);
        rvOnglet.notifyDataSetChanged();
        // updateAff also runs from the constructor, when mainActivity.barVille may not be set yet.
        if (mainActivity.barVille != null) {
            // The city bar shows only when the LOCAL tab is selected and the radio list page is
            // active.
            mainActivity.barVille.setDisplayed(rvOnglet.selectedOnglet.equals("LOCAL")
                    && mainActivity.menu.getPageActive().equals(Menu.page.LIST_RADIO));
        }
    }

    public void setDisplayed(boolean displayed) {
        // Hides or shows the whole tab strip.
        msrv.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }


}
