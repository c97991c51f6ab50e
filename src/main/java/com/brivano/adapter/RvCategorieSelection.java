/*
 * Fetches the category list for one country code on a background task and shows it with a locally
 * built "all" entry at the top. load starts the fetch, and the progress bar passed in is visible
 * only while the fetch runs. A tap stores the row's ID in idSelected and redraws every row so that
 * only matching IDs are coloured. It then passes the category to the listener given to
 * setOnEventListener.
 */
package com.brivano.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.jalretor.radiolib.objet.Categorie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Categories of the list filter, loaded from the API, with "all" first. The chosen one is blue.
 */
public class RvCategorieSelection extends RecyclerView.Adapter<RvCategorieSelection.ViewHolder> {

    MainActivity mainActivity;
    String codePays;
    ProgressBar progressBar;
    List<Categorie> mList = new ArrayList<>();
    /**
     * Holds the highlighted category's ID. It starts at 0, so before any tap every row whose ID is
     * 0 is drawn as selected.
     */
    public int idSelected = 0;
    OnEventRecycleView onEvent;

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie categorie);
    }

    public RvCategorieSelection(MainActivity mainActivity, String codePays, ProgressBar progressBar) {
        this.mainActivity = mainActivity;
        this.codePays = codePays;
        this.progressBar = progressBar;
        // The bar stays hidden until a load runs the background task.
        progressBar.setVisibility(View.GONE);
    }

    public void setOnEventListener(OnEventRecycleView onEvent) {
        this.onEvent = onEvent;
    }

    public void load() {
        new loadCategories().execute();
    }

    /**
     * Each load creates a new task. doInBackground runs off the UI thread, while onPreExecute and
     * onPostExecute run on it, so views are touched only there.
     */
    private class loadCategories extends AsyncTask<Void, Void, Categorie[]> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Categorie[] doInBackground(Void... params) {
            try {
                return mainActivity.api.getCategories(codePays);
            } catch (Exception e) {
                e.printStackTrace();
                // Null marks a failure for onPostExecute, which then leaves the current list as it
                // is.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Categorie[] categories) {
            progressBar.setVisibility(View.GONE);
            // On error the categories already shown stay.
            if (categories != null) {
                // The list is rebuilt rather than appended to, so repeated loads never duplicate
                // entries and the "all" entry always sits at position 0.
                mList = new ArrayList<>();
                mList.add(Categorie.createDefautAll(mainActivity.getString(R.string.all)));
                mList.addAll(Arrays.asList(categories));
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mainActivity).inflate(R.layout.row_categorie, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Categorie categorie = mList.get(position);
        holder.tv_libelle.setText(categorie.LIBELLE);
        // The match is by ID, so every row sharing the selected ID is highlighted.
        holder.tv_libelle.setTextColor(ContextCompat.getColor(mainActivity, categorie.ID == idSelected ? R.color.bleu : R.color.black));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idSelected = categorie.ID;
                // A full refresh is needed because the previously highlighted row must also lose
                // its colour.
                notifyDataSetChanged();
                onEvent.onCategorieSelected(categorie);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_libelle;

        ViewHolder(View v) {
            super(v);
            tv_libelle = v.findViewById(R.id.tv_libelle);
        }
    }
}
