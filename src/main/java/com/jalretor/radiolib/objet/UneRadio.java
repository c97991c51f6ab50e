/*
 * Holds one radio station: name, stream URL, up to three category strings, image URL, internal id,
 * like count, liked flag, rank, stream list and an optional campaign. The category getters move a
 * category found only in the third slot into first place, and getCATEGORIES joins the non-empty
 * ones for display. Fields start as "", 0, -1 or an empty array, so a station built from partial
 * data still returns non-null strings.
 */
package com.jalretor.radiolib.objet;

import com.calnorel.objet.Campagne;

/**
 * Gson fills these fields by name when BddParam parses JsonData, so a field's name is also the
 * JSON key it reads.
 */
public class UneRadio {
    private String NOM = "";
    private String URL = "";
    private String CATEGORIE1 = "";
    private String CATEGORIE2 = "";
    public String CATEGORIE3 = "";
    public boolean CATEGORIE_PERSO = false;

    private String URL_IMAGE = "";
    private int ID_INTERNE = -1;
    private int LIKES = 0;
    private int RANK = 0;
    public boolean LIKED = false;
    public String[] STREAMS = new String[0];

    private Campagne campagne = null;


    public UneRadio() {

    }

    /**
     * Categories, streams and campaign keep their defaults when a station is built through this
     * constructor.
     */
    public UneRadio(int IdInterne, String nom, String url, int likes, boolean liked, String pays, String urlImage, int rank) {
        setLikes(likes);
        setLiked(liked);
        this.NOM = nom;
        this.URL = url;

        this.URL_IMAGE = urlImage;
        this.ID_INTERNE = IdInterne;
        setRank(rank);
    }

    public int setIdInterne(int idInterne) {
        this.ID_INTERNE = idInterne;
        return ID_INTERNE;
    }

    public int getIdInterne() {
        return ID_INTERNE;
    }

    /**
     * Same value as getIdInterne; -1 means no id was ever set.
     */
    public int getId() {
        return ID_INTERNE;
    }

    public String getIdString() {
        return String.valueOf(ID_INTERNE);
    }

    public String getUrl() {
        return URL;
    }

    public String getNom() {
        return NOM;
    }

    public String setNom(String nom) {
        this.NOM = nom;
        return nom;
    }


    public int getLikes() {
        return this.LIKES;
    }

    public String getDisplayLikes() {
        return String.valueOf(LIKES);
    }

    public void setLikes(int mLikes) {
        this.LIKES = mLikes;
    }

    public boolean isLiked() {
        return LIKED;
    }

    public void setLiked(boolean mLiked) {
        this.LIKED = mLiked;
    }


    /**
     * Stores "" in place of a null, for example one left by a JSON null, so this and later reads
     * never return null.
     */
    public String getUrlImage() {
        if (URL_IMAGE == null)
            URL_IMAGE = "";

        return URL_IMAGE;
    }

    public String getUrlImageBig() {
        return getUrlImage();
    }

    public void setUrlImage(String mUrlImage) {
        this.URL_IMAGE = mUrlImage;
    }


    public int getRank() {
        return RANK;
    }

    public void setRank(int rANK) {
        RANK = rANK;
    }

    /**
     * With CATEGORIE1 "" and CATEGORIE3 "Jazz" this returns "Jazz", and getCATEGORIE3 returns ""
     * in that same case, so the category appears once, in first place.
     */
    public String getCATEGORIE1() {

        // Si 1ere catégorie vide preferer 3eme plutot que 2eme
        if (CATEGORIE1.equals("") && !CATEGORIE3.equals("")) // cas ou on a une cat truc MAIS pas dans la 1ere case
            return CATEGORIE3;

        return CATEGORIE1;
    }

    /**
     * Reads the raw fields, not the shifting getters, and skips empty ones: ("Pop", "", "Rock")
     * gives "Pop, Rock" and ("", "", "Rock") gives "Rock".
     */
    public String getCATEGORIES() {
        String ret = CATEGORIE1;

        if (!ret.equals("") && !CATEGORIE2.equals(""))
            ret += ", " + CATEGORIE2;
        else if (!CATEGORIE2.equals(""))
            ret = CATEGORIE2;

        if (!ret.equals("") && !CATEGORIE3.equals(""))
            ret += ", " + CATEGORIE3;
        else if (!CATEGORIE3.equals(""))
            ret = CATEGORIE3;

        return ret;
    }

    public void setCATEGORIE1(String cATEGORIE1) {
        CATEGORIE1 = cATEGORIE1;
    }

    public String getCATEGORIE2() {
        return CATEGORIE2;
    }

    public void setCATEGORIE2(String cATEGORIE2) {
        CATEGORIE2 = cATEGORIE2;
    }

    public String getCATEGORIE3() {

        // Cas ou certaines radios ont une cat en 3eme, on doit decaler
        if (CATEGORIE1.equals(""))
            return "";

        return CATEGORIE3;
    }

    public void setCATEGORIE3(String cATEGORIE3) {
        CATEGORIE3 = cATEGORIE3;
    }

    public boolean isCATEGORIE_PERSO() {
        return CATEGORIE_PERSO;
    }

    public void setCATEGORIE_PERSO(boolean cATEGORIE_PERSO) {
        CATEGORIE_PERSO = cATEGORIE_PERSO;
    }


    public Campagne getCampagne() {
        return campagne;
    }

    public void setCampagne(Campagne campagne) {
        this.campagne = campagne;
    }
}
