/*
 * Searches cities for the app's country code and lists them. Each search call writes its text to
 * recherche and starts a task that keeps its own copy of the text. On completion, a task applies
 * its result and hides the bar only if its copy still equals recherche. A tapped city is passed to
 * the OnEvent listener.
 */
package com.brivano.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.jalretor.radiolib.objet.Ville;

/**
 * Cities found by the API for the typed text. The progress bar shows until the answer to the
 * latest search arrives; answers to older searches are dropped.
 */
public class RvVille extends RecyclerView.Adapter<RvVille.ViewHolder> {

    MainActivity mainActivity;
    ProgressBar progressBar;
    OnEvent onEvent;
    /**
     * The array starts empty, so the list shows no rows before the first answer.
     */
    Ville[] villes = new Ville[0];
    String recherche = "";
    String codePays;

    public interface OnEvent {
        void onVilleSelected(Ville ville);
    }

    public RvVille(MainActivity mainActivity, ProgressBar progressBar, OnEvent onEvent) {
        this.mainActivity = mainActivity;
        this.progressBar = progressBar;
        this.onEvent = onEvent;
        codePays = mainActivity.getString(R.string.code_pays);
        progressBar.setVisibility(View.GONE);
    }

    public void search(String texte) {
        // The text is stored before the task starts, so the newest call is the one onPostExecute
        // compares against.
        recherche = texte;
        new searchVilles().execute(texte);
    }

    private class searchVilles extends AsyncTask<String, Void, Ville[]> {
        /**
         * Set in doInBackground so onPostExecute knows which text this task searched.
         */
        String texte;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Ville[] doInBackground(String... params) {
            texte = params[0];
            try {
                return mainActivity.api.searchVilles(codePays, texte);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure yields an empty array, so a failed latest search clears the list
                // instead of keeping older results.
                return new Ville[0];
            }
        }

        @Override
        protected void onPostExecute(Ville[] result) {
            // For example, typing "Te" then "Tel" starts two tasks. If "Te" answers last,
            // recherche is "Tel", the check fails and the result is ignored, and the bar stays
            // visible until the "Tel" task answers. Two searches with equal text both pass the
            // check.
            if (texte.equals(recherche)) {
                progressBar.setVisibility(View.GONE);
                villes = result;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mainActivity).inflate(R.layout.row_ville, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Ville ville = villes[position];
        holder.tv_nom.setText(ville.getComplet());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent.onVilleSelected(ville);
            }
        });
    }

    @Override
    public int getItemCount() {
        return villes.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_nom;

        ViewHolder(View v) {
            super(v);
            tv_nom = v.findViewById(R.id.tv_nom);
        }
    }
}
