/*
 * Shows a history list in a popup whose view is inflated once and added to the given container in
 * the constructor. Visibility is set on the container rather than on the inflated view, so
 * isVisible reads the container. Every setDisplay call, whether opening or closing, reloads the
 * adapter.
 */
package com.brivano.israel.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvHistorique;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class PopupHistorique {
    MainActivity mainActivity;
    View root;
    RelativeLayout container;

    RvHistorique rvHistorique;

    RecyclerView rv_histo;

    ImageView iv_close;

    OnEvent onEvent;
    public interface OnEvent {
    }

    public PopupHistorique(MainActivity mainActivity, RelativeLayout container) {

        root = View.inflate(mainActivity, R.layout.popup_historique, null);
        this.container = container;
        container.addView(root);

        iv_close = root.findViewById(R.id.iv_close);
        rv_histo = root.findViewById(R.id.rv_histo);

        // The empty listener consumes taps on the popup background so they do not fall through to
        // the screen below.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplay(false);
            }
        });

        rvHistorique = new RvHistorique(mainActivity);
        rv_histo.setAdapter(rvHistorique);
        // The list is laid out vertically, one history entry per row.
        rv_histo.setLayoutManager(new LinearLayoutManager(mainActivity));

        this.mainActivity = mainActivity;
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void setDisplay(boolean display) {
        // Hides or shows the whole container, so anything else placed in it is affected too.
        container.setVisibility(display ? View.VISIBLE : View.GONE);
        rvHistorique.reload();
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }
}
