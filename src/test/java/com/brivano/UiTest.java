/*
 * Exercises the main screen's tab list, the city filter of the LOCAL tab, the drawing of the
 * selected tab, FlowLayout's row wrapping and the menu's page switching, mostly through a started
 * app and simulated clicks. Radio lists come from the server TestUtil starts, so the expected
 * names and city id are the ones it serves. tab, noms and vis are lookups shared by the tests; tab
 * also scrolls so that the tab's view exists.
 */
package com.brivano;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvOnglet;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.Menu;
import com.jalretor.radiolib.layout.FlowLayout;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UiTest {

    /**
     * Scans the adapter's list for the first tab with this order; if none matches, the scan runs
     * past the end and throws. The position is scrolled to and awaited because RecyclerView only
     * has a holder for a laid-out position.
     */
    static View tab(MainActivity a, String order) {
        RecyclerView rv = a.findViewById(R.id.msrv_onglet);
        RvOnglet adapter = (RvOnglet) rv.getAdapter();
        int i = 0;
        while (!adapter.mList.get(i).getOrder().equals(order)) i++;
        final int pos = i;
        rv.scrollToPosition(pos);
        TestUtil.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static Set<String> noms(MainActivity a) {
        Set<String> noms = new HashSet<>();
        // A set, so the checks ignore order and repeated names.
        for (UneRadio r : a.myListViewRadio.getRadios()) noms.add(r.getNom());
        return noms;
    }

    static int vis(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void cityPopupFiltersLocalListAndShowReappliesIt() {
        MainActivity a = TestUtil.startApp();
        tab(a, "LOCAL").performClick();
        // LOCAL shows the city bar with no city chosen yet.
        assertEquals(View.VISIBLE, vis(a, R.id.include_bar_ville));
        assertEquals("", a.myListViewRadio.ville_id);

        View popup = a.findViewById(R.id.container_popup_ville);
        a.findViewById(R.id.rl_gris).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        ((EditText) popup.findViewById(R.id.et_text)).setText("haif");
        // Typing "haif" narrows the city list to one entry. Picking it closes the popup, sets city
        // id 3 and reduces the list to that city's two radios.
        RecyclerView villes = popup.findViewById(R.id.rv_histo);
        TestUtil.waitFor(() -> villes.getAdapter().getItemCount() == 1 && villes.findViewHolderForAdapterPosition(0) != null);
        villes.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("3", a.myListViewRadio.ville_id);
        Set<String> haifa = new HashSet<>(Arrays.asList("Haifa Bay Radio", "Kol HaYam FM"));
        TestUtil.waitFor(() -> noms(a).equals(haifa));

        // Back on LOCAL from another tab, the bar applies its city again.
        tab(a, "POPULAR").performClick();
        // Another tab hides the city bar and brings back the full list.
        assertEquals(View.GONE, vis(a, R.id.include_bar_ville));
        TestUtil.waitFor(() -> noms(a).size() > 2);
        tab(a, "LOCAL").performClick();
        TestUtil.waitFor(() -> noms(a).equals(haifa));

        // Closing the popup without a pick clears the city.
        a.findViewById(R.id.rl_gris).performClick();
        popup.findViewById(R.id.iv_close).performClick();
        // The city id empties at once, the full list returns and the bar shows its prompt again.
        assertEquals("", a.myListViewRadio.ville_id);
        TestUtil.waitFor(() -> noms(a).contains("Tel Aviv Beat 101"));
        TextView texte = a.findViewById(R.id.include_bar_ville).findViewById(R.id.tv_text);
        assertEquals(a.getString(R.string.look_for_a_city), texte.getText().toString());
    }

    @Test
    public void selectedTabIsDrawnSelected() {
        MainActivity a = TestUtil.startApp();
        tab(a, "RECENT").performClick();
        // Polled until the label turns blue. The selected tab then has a visible bar, while an
        // unselected tab has the inactive grey label and an invisible bar.
        TestUtil.waitFor(() -> ((TextView) tab(a, "RECENT").findViewById(R.id.tv_libelle)).getCurrentTextColor()
                == ContextCompat.getColor(a, R.color.bleu));
        assertEquals(View.VISIBLE, tab(a, "RECENT").findViewById(R.id.v_bar).getVisibility());
        View top = tab(a, "TRENDING");
        assertEquals(ContextCompat.getColor(a, R.color.gris_menu_inactif), ((TextView) top.findViewById(R.id.tv_libelle)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.v_bar).getVisibility());
    }

    @Test
    public void flowLayoutWrapsChildrenIntoRows() {
        Context c = RuntimeEnvironment.getApplication();
        FlowLayout flow = new FlowLayout(c);
        // Three children 100 wide go into a layout 250 wide. Two fit on the first row (200), and a
        // third would end at 300, so it starts a second row at left 0 and top 20. The height is
        // two rows of 20, which is 40.
        for (int i = 0; i < 3; i++) flow.addView(new View(c), new ViewGroup.LayoutParams(100, 20));
        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 250, flow.getMeasuredHeight());
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(100, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(20, flow.getChildAt(2).getTop());
    }

    @Test
    public void menuShowsOnePageAndRefreshesListOnlyBetweenListAndSearch() {
        MainActivity a = TestUtil.startApp();
        // A one-element array, so the anonymous listener can count the refresh calls.
        final int[] refresh = {0};
        a.menu.setOnEventListener(new Menu.OnEvent() {
            public void onClickList() {
            }

            public void onClickDetail() {
            }

            public void haveToRefreshListRadio(Menu.page page) {
                refresh[0]++;
            }

            public void onClickSearch() {
            }
        });
        // The player page hides the tabs and the ads row, and the list page shows them again.
        a.menu.setPageActive(Menu.page.DETAIL);
        assertEquals(View.VISIBLE, vis(a, R.id.include_page_player));
        assertEquals(View.GONE, vis(a, R.id.msrv_onglet));
        assertEquals(View.GONE, vis(a, R.id.ll_native_ads));
        // The counts fit a refresh each time the page entered is list or search and differs from
        // the last of those two shown, with other pages in between not counting. Player to list
        // gives 0, list to search 1, alarm back to search still 1, and menu to list 2.
        a.findViewById(R.id.menu_rl_musique).performClick();
        assertEquals(View.GONE, vis(a, R.id.include_page_player));
        assertEquals(View.VISIBLE, vis(a, R.id.msrv_onglet));
        assertEquals(View.VISIBLE, vis(a, R.id.ll_native_ads));
        assertEquals(0, refresh[0]);

        a.findViewById(R.id.menu_rl_search).performClick();
        assertEquals(View.VISIBLE, vis(a, R.id.include_bar_search));
        assertEquals(1, refresh[0]);
        // The timer item shows the alarm page and hides the search bar.
        a.findViewById(R.id.menu_rl_timer).performClick();
        assertEquals(View.VISIBLE, vis(a, R.id.include_page_alarm));
        assertEquals(View.GONE, vis(a, R.id.include_bar_search));
        a.menu.setPageActive(Menu.page.SEARCH);
        assertEquals(1, refresh[0]);
        a.findViewById(R.id.menu_rl_privacy).performClick();
        assertEquals(View.VISIBLE, vis(a, R.id.include_page_menu));
        assertEquals(View.GONE, vis(a, R.id.include_page_alarm));
        a.findViewById(R.id.menu_rl_musique).performClick();
        assertEquals(2, refresh[0]);
    }
}
