/*
 * Typed access to stored parameters on top of BddParam: each setting lives in a slot keyed by an
 * int constant. Plain values are kept as strings, and objects are turned into JSON with Gson or
 * WsApi helpers. Readers fill in defaults or empty objects when a slot holds nothing usable, so
 * callers mostly avoid null checks.
 */
package com.brivano.utils;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.HistoricChansonsITunes;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;
import com.brivano.utils.BddParam;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyBddParam extends BddParam {
    /**
     * Slot keys; each must stay distinct, and they are not numbered in order, since
     * JSON_PAGE_AJOUT is 9.
     */
    public static final int POSITION_COURANTE = 0;
    public static final int SEARCH_TEXT = 1;
    public static final int FILTRE_LIKED = 2;
    public static final int NOM_CAT_SUB = 3;
    public static final int DATE_MAJ_RADIO = 4;
    public static final int RADIO_JSON = 5;
    public static final int COOKIE_MESSAGE = 11;
    public static final int IDENTIFIANT = 12;
    public static final int HISTORIC_CHANSONS_ITUNES = 13;
    public static final int CACA2 = 14;
    public static final int OBJ_ALARM = 15;
    public static final int ONGLET_ORDER_SELECTED = 17;
    public static final int JSON_PAGE_AJOUT = 9;


    public MyBddParam(SQLiteDatabase db) {
        super(db);
    }

    public ObjAlarm getAlarm() {
        String json=getParam(OBJ_ALARM);
        // A null result from Gson, as for an empty string, is replaced by a new ObjAlarm.
        ObjAlarm objAlarm = new Gson().fromJson(json, ObjAlarm.class);
        if (objAlarm == null)
            objAlarm = new ObjAlarm();

        return objAlarm;
    }

    public void setAlarm(ObjAlarm obj) {
        String json = new Gson().toJson(obj);
        setParam(OBJ_ALARM, json);
    }


    public int getIdInterneRadioCourante() {
        // Defaults to "0" when unset, which GestionRadio reads as no current radio; a non-numeric
        // value would make Integer.valueOf throw.
        return Integer.valueOf(getParam(POSITION_COURANTE,"0"));
    }

    public String getNomCatSub() {
        return getParam(NOM_CAT_SUB);
    }

    public void setNomCatSub(String nomCatSub) {
        setParam(NOM_CAT_SUB, nomCatSub);
    }

    public String getSearchText() {
        return getParam(SEARCH_TEXT);
    }

    public void setSearchText(String nomCatSub) {
        setParam(SEARCH_TEXT, nomCatSub);
    }

    public void setDateMajRadio() {
        setParam(DATE_MAJ_RADIO, generateDateMajRadio());
    }

    /**
     * Month and day joined without a separator; Calendar.MONTH is zero-based, so 5 March gives "2"
     * + "5" = "25". The key changes from day to day and is compared with DATE_MAJ_RADIO to decide
     * whether the stored add-radio data is still current.
     */
    public String generateDateMajRadio() {
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.MONTH)) + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }



    public String getOngletOrderSelected() {
        return getParam(ONGLET_ORDER_SELECTED, "TRENDING");
    }

    public void setOngletOrderSelected(String onglet_order_selected) {
        setParam(ONGLET_ORDER_SELECTED, onglet_order_selected);
    }

    /**
     * Writes the same slot read by getIdInterneRadioCourante.
     */
    public void setPosition(int position) {
        setParam(POSITION_COURANTE,position);
    }




    public String getDateMajRadio() {
        return getParam(DATE_MAJ_RADIO);
    }

    public void setDateMajRadio(String value) {
        setParam(DATE_MAJ_RADIO, value);
    }

    public void setCookieMessage() {
        setParam(COOKIE_MESSAGE, "1");
    }

    public boolean isCookieMessageDone() {
        return getParam(COOKIE_MESSAGE).equals("1");
    }

    /**
     * An empty slot gives a new empty object instead of null.
     */
    public JsonDataNeedsPageAjoutRadio getDataPageAjout() {
        String json=getParam(JSON_PAGE_AJOUT);
        if(!json.equals("")){
            return new Gson().fromJson(json, JsonDataNeedsPageAjoutRadio.class);
        }

        return new JsonDataNeedsPageAjoutRadio();
    }

    public void setDataPageAjout(JsonDataNeedsPageAjoutRadio value) {
        setParam(JSON_PAGE_AJOUT,WsApi.DataPAToJson(value));
    }


    /**
     * The default is the JSON of an empty history, so a missing slot parses like a saved one; the
     * result is a new ArrayList, so callers can add to it.
     */
    public List<ChansonITunes> getHistoricChanonsITunes() {
        HistoricChansonsITunes historicChansonsITunes = new HistoricChansonsITunes();
        String param = getParam(HISTORIC_CHANSONS_ITUNES, new Gson().toJson(historicChansonsITunes));
        historicChansonsITunes = new Gson().fromJson(param, HistoricChansonsITunes.class);

        return new ArrayList<>(Arrays.asList(historicChansonsITunes.HISTORIC));
    }

    public void setHistoricChanonsITunes(List<ChansonITunes> tiHistoricChanons) {
        HistoricChansonsITunes liveTI = new HistoricChansonsITunes();
        liveTI.HISTORIC = tiHistoricChanons.toArray(new ChansonITunes[tiHistoricChanons.size()]);
        String json = new Gson().toJson(liveTI);
        setParam(HISTORIC_CHANSONS_ITUNES, json);
    }


    public void setListeRadio(JsonData jsonData) {
        setParam(RADIO_JSON,WsApi.ListeRadioToJson(jsonData));
    }

    public void setFiltreLike(boolean liked) {
        if(liked){
            setParam(FILTRE_LIKED, "1");
        }else{
            setParam(FILTRE_LIKED,"0");
        }

    }

    public boolean isFiltreLiked() {
        return getParam(FILTRE_LIKED).equals("1");
    }

    /**
     * Missing RADIOS and PARAMETRES are filled with an empty array and a new Parametres. If the
     * slot holds JSON that Gson reads as null, the field access throws, the catch prints it, and
     * the check below swaps in a new JsonData.
     */
    public JsonData getJsonData() {
        JsonData jsonData = new JsonData();
        try {
            String json = getParam(RADIO_JSON);
            if (!json.equals("")) {
                jsonData = new Gson().fromJson(json, JsonData.class);
            }

            if (jsonData.RADIOS == null) {
                jsonData.RADIOS = new UneRadio[0];
            }
            if (jsonData.PARAMETRES == null) {
                jsonData.PARAMETRES = new Parametres();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if(jsonData == null){
            jsonData = new JsonData();
        }

        return jsonData;
    }


}
