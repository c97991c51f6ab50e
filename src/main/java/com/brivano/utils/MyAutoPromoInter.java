/*
 * Maps the abstract promotion screen onto this app's resources: each getter hands the base class
 * the id of a view, layout or image to use for a campaign. Most ids come from the app's R, while
 * the icon, message and title ids and the non-popup layout come from the radio library's R.
 */
package com.brivano.utils;

import android.content.Context;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.calnorel.objet.Campagne;
import com.brivano.israel.R;

public class MyAutoPromoInter extends MyAutoPromoInterAbstract {
    /**
     * Package-private, so only code in this package can create it.
     */
    MyAutoPromoInter(Campagne campagne, Context context, MyFonts myFonts) {
        super(campagne,context,myFonts);
    }



    @Override
    public int getBlockCloseId() {
        return R.id.bt_close;
    }

    @Override
    public int getBlockContentId() {
        return R.id.rl_content;
    }

    /**
     * getBlockCtaId and getCtaId both return tv_cta, so the same view is given for the
     * call-to-action block and for its text.
     */
    @Override
    public int getBlockCtaId() {
        return R.id.tv_cta;
    }

    @Override
    public int getCircularProgressIndicatorId() {
        return R.id.circular_progress_indicator;
    }

    @Override
    public int getCtaId() {
        return R.id.tv_cta;
    }

    /**
     * The five star view ids pair with the full and half star images returned further down.
     */
    @Override
    public int getEtoile1Id() {
        return R.id.iv_etoile1;
    }

    @Override
    public int getEtoile2Id() {
        return R.id.iv_etoile2;
    }

    @Override
    public int getEtoile3Id() {
        return R.id.iv_etoile3;
    }

    @Override
    public int getEtoile4Id() {
        return R.id.iv_etoile4;
    }

    @Override
    public int getEtoile5Id() {
        return R.id.iv_etoile5;
    }

    @Override
    public int getIconeId() {
        return com.jalretor.radiolib.R.id.iv_logo;
    }

    /**
     * The campaign's interDesignPopup flag picks the app's popup layout; otherwise the library's
     * default layout is used.
     */
    @Override
    public int getLayoutId() {
        int layout=0;
        if(campagne.interDesignPopup) {
            layout= R.layout.layer_auto_promo_inter_popup;
        }else {
            layout= com.jalretor.radiolib.R.layout.layer_auto_promo_inter;
        }
        return layout;
    }

    @Override
    public int getImageStarId() {
        return R.mipmap.star;
    }

    @Override
    public int getImageStarHalfId() {
        return R.mipmap.star_half;
    }

    @Override
    public int getMessageId() {
        return com.jalretor.radiolib.R.id.tv_message;
    }

    @Override
    public int getSousTitreId() {
        return R.id.tv_sous_titre;
    }

    @Override
    public int getTextNoteId() {
        return R.id.tv_note;
    }

    @Override
    public int getTitreDescriptionId() {
        return R.id.tv_titre_description;
    }

    @Override
    public int getTitreId() {
        return com.jalretor.radiolib.R.id.tv_titre;
    }


}
