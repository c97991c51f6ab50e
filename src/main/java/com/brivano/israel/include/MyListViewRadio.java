/*
 * Loads radios from the API for the current order, category, search text and city, paging as the
 * user scrolls. reload asks for page 0 and replaces the list. Reaching the bottom asks for page+1
 * and appends, but only when the last answer set HAS_MORE and no request is pending. Each request
 * takes a number from numChargement, and answers or errors from older numbers are ignored. Page-0
 * answers also go to MainActivity.onRadiosLoaded. The setters change only the parameters, so
 * reload must follow for them to take effect.
 */
package com.brivano.israel.include;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.objet.JsonData;
import com.brivano.utils.WrapperRadios;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The radio list, loaded from the API with the order of the tab, the category, the search text
 * and the city. Scrolling to the end loads the next page while the API says there are more.
 */
public class MyListViewRadio extends RecyclerView.Adapter<MyListViewRadio.ViewHolder> {

    MainActivity mainActivity;
    List<UneRadio> radios = new ArrayList<>();
    /**
     * Sent as is with every request.
     */
    public String ville_id = "";
    String order;
    String search = "";
    /**
     * Stays 0 until setCategorie; MainActivity resets it with the "all" category.
     */
    int idCategorie = 0;
    int page = 0;
    boolean hasMore = false;
    /**
     * True while the newest request is pending, which stops the scroll listener from starting
     * another.
     */
    boolean enChargement = false;
    /**
     * Only the answer to the latest request is shown.
     */
    int numChargement = 0;

    public MyListViewRadio(MainActivity mainActivity, RecyclerView rv) {
        this.mainActivity = mainActivity;
        // The initial order comes from the saved tab, so the first load matches the selected tab.
        order = mainActivity.myBddParam.getOngletOrderSelected();
        rv.setLayoutManager(new LinearLayoutManager(mainActivity));
        rv.setAdapter(this);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the last row is reached. This check runs on
                // every scroll event, so enChargement is what prevents duplicate page requests.
                if (hasMore && !enChargement && !recyclerView.canScrollVertically(1))
                    charger(page + 1);
            }
        });
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setCategorie(Categorie categorie) {
        idCategorie = categorie.ID;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public List<UneRadio> getRadios() {
        return radios;
    }

    public void reload() {
        charger(0);
    }

    private void charger(final int numPage) {
        // For example, a reload takes number 1 and a tab change reloads with number 2. If request
        // 1 answers afterwards, 1 != 2 and its data is dropped.
        final int num = ++numChargement;
        enChargement = true;
        new WrapperRadios(mainActivity.api, mainActivity.getString(R.string.type_radio), mainActivity.getString(R.string.code_pays),
                new MyWrapper.MyOnEventLoading() {
                    @Override
                    public void startLoading() {
                    }

                    @Override
                    public void endLoading() {
                    }
                },
                new WrapperRadios.OnEventDataReceived() {
                    @Override
                    public void onGetData(JsonData data, boolean loadMoreRadio) {
                        if (num != numChargement)
                            return;
                        enChargement = false;
                        // page advances only on success, so after a failed next-page request the
                        // next scroll asks for the same page again.
                        page = numPage;
                        hasMore = data.HAS_MORE;
                        // Page 0 starts a fresh list; later pages are appended to the current one.
                        if (numPage == 0)
                            radios = new ArrayList<>();
                        radios.addAll(Arrays.asList(data.RADIOS));
                        notifyDataSetChanged();
                        // Only first pages notify the activity, so appended pages don't repeat its
                        // caching and display updates.
                        if (numPage == 0)
                            mainActivity.onRadiosLoaded(data);
                    }

                    @Override
                    public void onError(String message) {
                        // An error from an older request leaves the flag set, because the newer
                        // request is still pending.
                        if (num == numChargement)
                            enChargement = false;
                    }
                }
        ).execute(idCategorie, search, numPage > 0, numPage, order, ville_id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mainActivity).inflate(R.layout.row_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UneRadio radio = radios.get(position);
        holder.tv_nom.setText(radio.getNom());
        // The radio being played is shown in blue.
        holder.tv_nom.setTextColor(ContextCompat.getColor(mainActivity,
                radio.getId() == mainActivity.mGestionRadio.getRadioCourante().getId() ? R.color.bleu : R.color.black));
        holder.tv_categories.setText(radio.getCATEGORIES());
        holder.tv_likes.setText(radio.getDisplayLikes());
        holder.iv_like.setImageResource(radio.LIKED ? R.mipmap.like_rose_player_on : R.mipmap.like_rose_player_off);
        // An empty logo URL skips Picasso and shows the grey default image.
        if (radio.getUrlImage().isEmpty())
            holder.iv_logo.setImageResource(R.mipmap.note_carre_gris);
        else
            Picasso.get().load(radio.getUrlImage()).placeholder(R.mipmap.note_carre_gris).fit().centerCrop().into(holder.iv_logo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.playRadio(radio);
            }
        });
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo;
        ImageView iv_like;
        TextView tv_nom;
        TextView tv_categories;
        TextView tv_likes;

        ViewHolder(View v) {
            super(v);
            iv_logo = v.findViewById(R.id.iv_logo);
            iv_like = v.findViewById(R.id.iv_like);
            tv_nom = v.findViewById(R.id.tv_nom);
            tv_categories = v.findViewById(R.id.tv_categories);
            tv_likes = v.findViewById(R.id.tv_likes);
        }
    }
}
