/*
 * Stores app settings as strings in one SQLite table keyed by integer code, with one row per code.
 * Every read goes through GetParam(int), which inserts an empty row when the code is missing, so
 * the update in SetParam always finds a row to change. Typed helpers store booleans as "1"/"0" and
 * counters and positions as decimal strings, and they turn JSON blobs back into model objects with
 * Gson, filling null fields with defaults. The caller passes in an open database, and getCreateSql
 * gives the table schema.
 */
package com.brivano.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.jalretor.radiolib.objet.Parametres;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.jalretor.radiolib.objet.UneRadio;

import java.util.Calendar;

public class BddParam {
    // La liste des param qu'on peut sauver
    public final static int POSITION_COURANTE = 0;
    public final static int SEARCH_TEXT = 1;
    public final static int FILTRE_LIKED = 2;
    public final static int NOM_CAT_SUB = 3;
    public final static int DATE_MAJ_RADIO = 4;
    public final static int RADIO_JSON = 5;
    public final static int NB_LAUNCH = 6;
    public final static int DATE_PUB = 7;
    public final static int HAS_RATING = 8;
    public final static int JSON_PAGE_AJOUT = 9;

    /**
     * Each code is a primary key value in the table, so two settings must never share a code, and
     * changing a code's number makes previously saved values unreachable.
     */
    public final static int COOKIE_MESSAGE = 11;
    public final static int IDENTIFIANT = 12;

    private static final String DATABASE_TABLE_PARAM = "parametres";

    private SQLiteDatabase mDb = null;
    private static final String KEY_VALUE = "value";
    private static final String KEY_CODE = "code";

    public BddParam(SQLiteDatabase db) {
        this.mDb = db;

    }

    /**
     * Returns defaut whenever the stored value is empty, so a saved "" reads the same as a missing
     * row; getNbLaunch passes "0" so a fresh database parses to 0 instead of failing on "".
     */
    private String GetParam(int code, String defaut) {

        String ret = GetParam(code);

        if (!ret.equals(""))
            return ret;


        return defaut;
    }

    /**
     * Reads the value column for this code, and inserts a row with value "" when none matches, so
     * even a read can write to the database; a null column value is turned into "" so callers can
     * call equals without a null check.
     */
    private String GetParam(int code) {

        String ret = "";
        Cursor mCursor = mDb.query(true, DATABASE_TABLE_PARAM,
                new String[]{KEY_VALUE}, KEY_CODE + "='" + code + "'", null,
                null, null, null, null);

        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            ret = mCursor.getString(mCursor.getColumnIndex(KEY_VALUE));

        } else
            createParam(code, "");

        mCursor.close();

        if (ret == null)
            ret = "";

        return ret;
    }

    public String getParam(int code) {
        return GetParam(code);
    }

    public String getParam(int code, String defaut) {
        return GetParam(code, defaut);
    }

    public void setParam(int code, String value) {
        SetParam(code, value);
    }

    public void setParam(int code, int value) {
        SetParam(code, value);
    }

    private void SetParam(int code, int value) {
        SetParam(code, String.valueOf(value));
    }

    private void SetParam(int code, String value) {
        // The update below only changes rows that already exist, so without this call the first
        // save of a code would match no row and change nothing.
        GetParam(code); // Cree le param si inexistant

        ContentValues args = new ContentValues();

        args.put(KEY_VALUE, value);

        mDb.update(DATABASE_TABLE_PARAM, args, KEY_CODE + "='" + code + "'", null);
    }

    /**
     * Only reached from GetParam after a lookup found no row, because code is the primary key and
     * a second insert for the same code would fail in SQLite rather than add a row.
     */
    private void createParam(int code, String value) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CODE, code);
        initialValues.put(KEY_VALUE, value);

        mDb.insert(DATABASE_TABLE_PARAM, null, initialValues);
    }

    /**
     * The value column is text not null, which is why createParam writes "" rather than null for a
     * new code.
     */
    public static String getCreateSql() {
        return "create table " + BddParam.DATABASE_TABLE_PARAM + " ( " + BddParam.KEY_CODE
                + " integer primary key, " + BddParam.KEY_VALUE + " text not null);";
    }

    public void setPosition(int position) {
        SetParam(BddParam.POSITION_COURANTE, position);
    }

    public int getIdInterneRadioCourante() {
        // Falls back to "0" on a fresh database; Integer.valueOf throws NumberFormatException if
        // something non-numeric was stored under this code.
        return Integer.valueOf(GetParam(BddParam.POSITION_COURANTE, "0"));
    }

    /**
     * Read-then-write increment, so a stored "4" becomes "5"; the read creates the row first if
     * needed.
     */
    public void AddNbLaunch() {
        SetParam(BddParam.NB_LAUNCH, getNbLaunch() + 1);
    }

    public void AddNbLaunch(int nb) {
        SetParam(BddParam.NB_LAUNCH, getNbLaunch() + nb);
    }

    public int getNbLaunch() {
        return Integer.valueOf(GetParam(BddParam.NB_LAUNCH, "0"));
    }


    public void setNomCatSub(String nom) {
        SetParam(BddParam.NOM_CAT_SUB, nom);
    }

    public String getNomCatSub() {
        return GetParam(BddParam.NOM_CAT_SUB);
    }

    /**
     * Booleans are kept as "1" or "0"; isFiltreLiked treats anything except "1", including a fresh
     * empty row, as false.
     */
    public void setFiltreLike(boolean etat) {
        if (etat)
            SetParam(BddParam.FILTRE_LIKED, "1");
        else
            SetParam(BddParam.FILTRE_LIKED, "0");
    }

    public boolean isFiltreLiked() {
        return GetParam(BddParam.FILTRE_LIKED).equals("1");
    }

    public void setRatingDone(boolean etat) {
        if (etat)
            SetParam(BddParam.HAS_RATING, "1");
        else
            SetParam(BddParam.HAS_RATING, "0");
    }

    public boolean isRatingDone() {
        return GetParam(BddParam.HAS_RATING).equals("1");
    }


    public void setSearchText(String search) {
        SetParam(BddParam.SEARCH_TEXT, search);
    }

    public String getSearchText() {
        return GetParam(BddParam.SEARCH_TEXT);
    }

    /**
     * Serialised through WsApi; getJsonData parses the same string back with Gson.
     */
    public void setListeRadio(JsonData lr) {
        SetParam(BddParam.RADIO_JSON, WsApi.ListeRadioToJson(lr));
    }

    public void setDataPageAjout(JsonDataNeedsPageAjoutRadio lr) {
        SetParam(BddParam.JSON_PAGE_AJOUT, WsApi.DataPAToJson(lr));
    }

    public JsonDataNeedsPageAjoutRadio getDataPageAjout() {
        String json = GetParam(BddParam.JSON_PAGE_AJOUT);

        JsonDataNeedsPageAjoutRadio tmp = new JsonDataNeedsPageAjoutRadio();
        if (!json.equals("")) {
            Gson gson = new Gson();
            tmp = gson.fromJson(json, JsonDataNeedsPageAjoutRadio.class);
        }
        return tmp;
    }


    /**
     * Starts from an empty JsonData so an empty setting still yields an object, then replaces a
     * null RADIOS with an empty array, a null PARAMETRES with a new Parametres and a zero
     * LIKE_NB_LAUNCH_REPEAT with the default, so callers get no nulls in these fields.
     */
    public JsonData getJsonData() {
        String json = GetParam(BddParam.RADIO_JSON);
        JsonData tmp = new JsonData();

        if (!json.equals("")) {
            Gson gson = new Gson();
            tmp = gson.fromJson(json, JsonData.class);
        }

        if (tmp.RADIOS == null)
            tmp.RADIOS = new UneRadio[0];

        if (tmp.PARAMETRES == null)
            tmp.PARAMETRES = new Parametres();

        if (tmp.PARAMETRES.getLIKE_NB_LAUNCH_REPEAT() == 0)
            tmp.PARAMETRES.setLIKE_NB_LAUNCH_REPEAT(Parametres.DEFAULT_LIKE_NB_LAUNCH_REPEAT);

        return tmp;
    }


    public void setDateMajRadio() {
        SetParam(BddParam.DATE_MAJ_RADIO, generateDateMajRadio());
    }

    /**
     * Joins month and day of month with no separator; Calendar.MONTH counts from zero, so 5 March
     * gives "2" + "5" = "25". setDatePub stores the same kind of stamp under DATE_PUB.
     */
    public String generateDateMajRadio() {
        Calendar c = Calendar.getInstance();

        return String.valueOf(c.get(Calendar.MONTH)) + String.valueOf(c.get(Calendar.DATE));
    }

    public String getDateMajRadio() {
        return GetParam(BddParam.DATE_MAJ_RADIO);
    }

    public void setDatePub() {
        SetParam(BddParam.DATE_PUB, generateDateMajRadio());
    }

    public String getDatePub() {
        return GetParam(BddParam.DATE_PUB);
    }

    public void setCookieMessage() {
        SetParam(BddParam.COOKIE_MESSAGE, "1");// Cookie deja lu
    }

    public boolean isCookieMessageDone() {
        return GetParam(BddParam.COOKIE_MESSAGE).equals("1");
    }


    /**
     * The stored identifier is returned as is; the system is only queried when it is empty, and
     * the result is saved so later calls return the same value without another lookup.
     */
    public String getIdentifiant(Context cContext) {

        String identifiant = GetParam(BddParam.IDENTIFIANT, "");

        if (identifiant.equals("")) {
            final TelephonyManager tm = (TelephonyManager) cContext.getSystemService(Context.TELEPHONY_SERVICE);

            identifiant = tm.getDeviceId();
            // Repli sur l'ANDROID_ID si aucun identifiant d'appareil valide
            if (identifiant == null || identifiant.equals("000000000000000") || identifiant.equals("")) {
                identifiant = Settings.Secure.getString(cContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            SetParam(BddParam.IDENTIFIANT, identifiant);

        }

        return identifiant;
    }

}
