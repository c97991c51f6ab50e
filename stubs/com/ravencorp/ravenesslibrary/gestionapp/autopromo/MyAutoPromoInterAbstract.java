// Stand-in of the maker's library (ravenesslibrary, not served by any registry): the auto-promo interstitial,
// a dialog filled from a campaign with the ids the app's subclass gives.
package com.ravencorp.ravenesslibrary.gestionapp.autopromo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorel.objet.Campagne;
import com.ravencorp.ravenesslibrary.divers.MyFonts;

public abstract class MyAutoPromoInterAbstract {
    protected Campagne campagne;
    protected Context context;
    protected MyFonts myFonts;

    public MyAutoPromoInterAbstract(Campagne campagne, Context context, MyFonts myFonts) {
        this.campagne = campagne;
        this.context = context;
        this.myFonts = myFonts;
    }

    public abstract int getBlockCloseId();
    public abstract int getBlockContentId();
    public abstract int getBlockCtaId();
    public abstract int getCircularProgressIndicatorId();
    public abstract int getCtaId();
    public abstract int getEtoile1Id();
    public abstract int getEtoile2Id();
    public abstract int getEtoile3Id();
    public abstract int getEtoile4Id();
    public abstract int getEtoile5Id();
    public abstract int getIconeId();
    public abstract int getLayoutId();
    public abstract int getImageStarId();
    public abstract int getImageStarHalfId();
    public abstract int getMessageId();
    public abstract int getSousTitreId();
    public abstract int getTextNoteId();
    public abstract int getTitreDescriptionId();
    public abstract int getTitreId();

    public Dialog show() {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getLayoutId());
        setText(d, getTitreId(), campagne.titre);
        setText(d, getSousTitreId(), campagne.sousTitre);
        setText(d, getMessageId(), campagne.message);
        setText(d, getCtaId(), campagne.cta);
        setText(d, getTitreDescriptionId(), campagne.titreDescription);
        setText(d, getTextNoteId(), String.valueOf(campagne.note));
        int[] etoiles = {getEtoile1Id(), getEtoile2Id(), getEtoile3Id(), getEtoile4Id(), getEtoile5Id()};
        for (int i = 0; i < 5; i++) {
            ImageView iv = d.findViewById(etoiles[i]);
            if (campagne.note >= i + 1) iv.setImageResource(getImageStarId());
            else if (campagne.note >= i + 0.5f) iv.setImageResource(getImageStarHalfId());
            else iv.setVisibility(View.GONE);
        }
        d.findViewById(getCircularProgressIndicatorId()).setVisibility(View.GONE);
        d.findViewById(getBlockCloseId()).setOnClickListener(v -> d.dismiss());
        d.findViewById(getBlockCtaId()).setOnClickListener(v -> {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.lien)));
            d.dismiss();
        });
        d.show();
        return d;
    }

    private void setText(Dialog d, int id, String text) {
        TextView tv = d.findViewById(id);
        tv.setText(text);
        tv.setTypeface(myFonts.getDefautRegular());
    }
}
