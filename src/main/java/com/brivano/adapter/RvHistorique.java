/*
 * Lists the songs stored in the local settings database, each with title, artist and artwork. A
 * tapped song goes to ChansonITunes.openLinkITunes. The list stays empty until reload is called,
 * and it changes only when reload is called again.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.utils.MyGestionChansonsITunes;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs found on iTunes ("my downloads"). A tap opens the song's link.
 */
public class RvHistorique extends RecyclerView.Adapter<RvHistorique.ViewHolder> {

    MainActivity mainActivity;
    List<ChansonITunes> mList = new ArrayList<>();

    public RvHistorique(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void reload() {
        // Each reload replaces the whole list with a fresh read through MyGestionChansonsITunes;
        // nothing is merged.
        mList = new MyGestionChansonsITunes(mainActivity.myBddParam).getList();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mainActivity).inflate(R.layout.row_historique, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChansonITunes chanson = mList.get(position);
        holder.tv_titre.setText(chanson.TITRE);
        holder.tv_artiste.setText(chanson.ARTISTE);
        // An empty image URL skips Picasso and shows the default icon. Otherwise the same icon
        // serves as placeholder while the image loads, fitted and centre-cropped to the view.
        if (chanson.IMAGE.isEmpty())
            holder.iv_image.setImageResource(R.mipmap.liste_son_on);
        else
            Picasso.get().load(chanson.IMAGE).placeholder(R.mipmap.liste_son_on).fit().centerCrop().into(holder.iv_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChansonITunes.openLinkITunes(mainActivity, chanson);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_titre;
        TextView tv_artiste;

        ViewHolder(View v) {
            super(v);
            iv_image = v.findViewById(R.id.iv_image);
            tv_titre = v.findViewById(R.id.tv_titre);
            tv_artiste = v.findViewById(R.id.tv_artiste);
        }
    }
}
