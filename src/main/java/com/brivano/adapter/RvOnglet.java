/*
 * Draws a row of tabs from mList, which callers fill directly. The tab whose order string equals
 * selectedOnglet gets blue bold text and a visible bar, and selectedOnglet starts from the order
 * saved in the settings database. A tap scrolls the tab into view through the layout manager given
 * by setLayoutManager, then reports the tab to the OnEvent listener. The tap itself leaves
 * selectedOnglet unchanged, so the caller must update it and refresh for the highlight to move.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.onglet_order.EltOngletOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the list order. The tab whose order is selectedOnglet is drawn in blue with its bar.
 */
public class RvOnglet extends RecyclerView.Adapter<RvOnglet.ViewHolder> {

    public List<EltOngletOrder> mList = new ArrayList<>();
    public String selectedOnglet;
    MainActivity mainActivity;
    OnEvent onEvent;
    LinearLayoutManager layoutManager;

    public interface OnEvent {
        void onOngletSelected(EltOngletOrder eltOngletOrder);
    }

    public RvOnglet(MainActivity mainActivity, OnEvent onEvent) {
        this.mainActivity = mainActivity;
        this.onEvent = onEvent;
        selectedOnglet = mainActivity.myBddParam.getOngletOrderSelected();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mainActivity).inflate(R.layout.row_onglet, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final EltOngletOrder elt = mList.get(position);
        // equals is called on the tab's order, so a null selectedOnglet leaves every tab
        // unselected.
        boolean selected = elt.getOrder().equals(selectedOnglet);
        holder.tv_libelle.setText(elt.libelle);
        holder.tv_libelle.setTextColor(ContextCompat.getColor(mainActivity, selected ? R.color.bleu : R.color.gris_menu_inactif));
        holder.tv_libelle.setTypeface(selected ? mainActivity.mf.getDefautBold() : mainActivity.mf.getDefautRegular());
        // INVISIBLE keeps the bar's space in the layout, so rows don't shift when the selection
        // moves.
        holder.v_bar.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab is scrolled fully into view.
                layoutManager.scrollToPosition(holder.getAdapterPosition());
                onEvent.onOngletSelected(elt);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_libelle;
        View v_bar;

        ViewHolder(View v) {
            super(v);
            tv_libelle = v.findViewById(R.id.tv_libelle);
            v_bar = v.findViewById(R.id.v_bar);
        }
    }
}
