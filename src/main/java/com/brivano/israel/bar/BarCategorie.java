/*
 * Drives a category bar used with the search page: it holds the selected Categorie, shows its
 * label, and shows or hides the bar. Taps on the bar ask the host, through onEvent, to open the
 * category page and close the keyboard, while a keyboard listener can show the bar while the
 * search page is active. setOnEvent must be called before the bar can be shown or tapped, since
 * both paths call onEvent without a check.
 */
package com.brivano.israel.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalretor.radiolib.objet.Categorie;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.Menu;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class BarCategorie {

    /**
     * Read only by the keyboard listener; nothing in this class sets it, so callers keep it in
     * step with the search field.
     */
    public boolean hasTextInSearch = false;
    MainActivity mMainActivity;
    View root;
    Categorie categorie;
    protected onEvent onEvent = null;
    TextView tv_cat;
    TextView tv_cat_selected;
    ImageView iv_filter;

    public BarCategorie(View rootView, final MainActivity mainActivity) {
        mMainActivity = mainActivity;
        root = rootView;

        closeKeyboard();

        tv_cat = root.findViewById(R.id.tv_cat);
        tv_cat_selected = root.findViewById(R.id.tv_cat_selected);
        iv_filter = root.findViewById(R.id.iv_filter);

        tv_cat.setTypeface(mainActivity.mf.getDefautRegular());
        tv_cat_selected.setTypeface(mainActivity.mf.getDefautBold());

        categorie = Categorie.createDefautAll(mainActivity.getString(R.string.all));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent.askDisplayPageCategorie();
                closeKeyboard();
            }
        });

        setDisplayed(false);

        KeyboardVisibilityEvent.setEventListener(
                mainActivity,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // This listener only ever shows the bar and never hides it: it needs an
                        // open keyboard, pending search text or a chosen category (ID above 0),
                        // and also the SEARCH page being active.
                        if ((isOpen || hasTextInSearch || categorie.ID > 0) && mainActivity.menu.getPageActive() == Menu.page.SEARCH) {
                            setDisplayed(true);
                        }
                    }
                });
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }

    public void setOnEvent(BarCategorie.onEvent monEvent) {
        onEvent = monEvent;
    }

    /**
     * Resets only the label; the stored categorie keeps its ID, so the keyboard listener may still
     * show the bar afterwards.
     */
    public void clear() {
        tv_cat_selected.setText(R.string.all);
    }

    /**
     * A category with ID 0 or below updates the label but leaves the bar's visibility as it is.
     */
    public void setCatSelected(Categorie cat) {
        categorie = cat;
        tv_cat_selected.setText(cat.LIBELLE);

        if (cat.ID > 0) {
            setDisplayed(true);
        }
    }

    public void closeKeyboard() {
        UIUtil.hideKeyboard(mMainActivity);
    }

    public void setDisplayed(boolean value) {
        if (value) {
            root.setVisibility(View.VISIBLE);
            // The host is told each time the bar is shown, even if it was already visible.
            onEvent.isDisplayed();
        } else {
            root.setVisibility(View.GONE);
        }
    }

    public interface onEvent {
        void askDisplayPageCategorie();

        void isDisplayed();
    }
}
