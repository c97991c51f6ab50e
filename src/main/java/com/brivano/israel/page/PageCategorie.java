/*
 * Shows a grid of categories in an overlay and controls its visibility itself through the root
 * view; the overlay starts hidden and the OK text hides it again. A category chosen in the
 * RvCategorieSelection adapter is passed to the listener given to setOnEvent, which has to be set
 * before the first choice. The grid's column count comes from an integer string resource and is
 * read again on each configuration change.
 */
package com.brivano.israel.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Categorie;
import com.brivano.adapter.RvCategorieSelection;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class PageCategorie {

	MainActivity mMainActivity;
	public RvCategorieSelection rvCategorieSelection;
	View root;
	RecyclerView rv_categorie;
	GridLayoutManager layoutManager;
	TextView tv_ok;
	protected onEvent onEvent = null;

	public PageCategorie(View root, MainActivity mainActivity) {
		this.mMainActivity = mainActivity;
		this.root = root;
		rv_categorie = this.root.findViewById(R.id.rv_categorie);
		tv_ok = this.root.findViewById(R.id.tv_ok);
		rvCategorieSelection = new RvCategorieSelection(mainActivity,  mainActivity.getString(R.string.code_pays), this.root.findViewById(R.id.pb_cat));
		rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView() {
			@Override
			public void onCategorieSelected(Categorie categorie) {
				onEvent.onCategorieSelected(categorie);
			}
		});
		tv_ok.setTypeface(mainActivity.mf.getDefautBold());

		rv_categorie.setAdapter(rvCategorieSelection);
		layoutManager = new GridLayoutManager(mainActivity, Integer.parseInt(mainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
		rv_categorie.setLayoutManager(layoutManager);
		
		setDisplayed(false);
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDisplayed(false);
			}
		});
	}

	public void load() {
		rvCategorieSelection.load();
	}

	public void setOnEvent(PageCategorie.onEvent onEvent) {
		this.onEvent = onEvent;
	}

	public boolean isDisplayed() {
		return this.root.getVisibility() == View.VISIBLE;
	}

	public void setDisplayed(boolean displayed) {
		if(displayed) {
			// The adapter is refreshed before the grid becomes visible, so it redraws its current
			// items.
			rvCategorieSelection.notifyDataSetChanged();
			root.setVisibility(View.VISIBLE);
		}
		else {
			root.setVisibility(View.GONE);
		}
	}
	public void onConfigurationChanged(Configuration newConfig) {
		layoutManager.setSpanCount(Integer.parseInt(mMainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
	}

	public interface onEvent {
		void onCategorieSelected(Categorie categorie);
	}
}
