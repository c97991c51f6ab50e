/*
 * Holds ad and prompt-counter settings as mutable fields with getter and setter pairs, starting
 * from literal defaults. Setters store values exactly as given. Checks happen instead in some
 * getters, which write the corrected value back into the field. Several string getters turn null
 * into "", getFLURRY fills an empty key from its argument, and getDELAI_MAX_INTER resets
 * non-positive values to 5. setValTest overwrites the native, banner and interstitial placement
 * ids and provider choices in one step.
 */
package com.jalretor.radiolib.objet;

import android.content.Context;
import android.widget.Toast;

public class Parametres {
	
	public static final int DEFAULT_LIKE_NB_LAUNCH_REPEAT=20;
	
	/**
	 * Shows a short toast first, so the Context must be usable for a Toast; the three placement
	 * ids then get placeholder strings and all three provider fields get the same label, while the
	 * StartApp ids and activation flags stay as they were.
	 */
	public void setValTest(Context c)
	{
		Toast.makeText(c,"Attention valeur de test pour les pubs !!!!",Toast.LENGTH_SHORT).show();
		FACEBOOK_INTER="YOUR_FACEBOOK_INTER_PLACEMENT_ID";
		FACEBOOK_BANNER="YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
		FACEBOOK_NATIVE="YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
		REGIE_INTER="FACEBOOK";
		REGIE_BANNER="FACEBOOK";
		REGIE_NATIVE="FACEBOOK";
	}
	
	private boolean RELAIE_REGIE=false;
	
	//banniere
	private boolean BANNIERE_ACTIVATE=false;
	/**
	 * Stored as any string; neither getter nor setter checks it against a known position.
	 */
	private String BANNIERE_POSITION="BOTTOM";
	//inter
	private boolean INTER_ACTIVATE=false;
	//slider
	private boolean SLIDER_ACTIVATE=false;
	//like
	private int LIKE_NB_LAUNCH_1=3;
	private int LIKE_NB_LAUNCH_2=10;
	/**
	 * No initializer, so it is 0 until setLIKE_NB_LAUNCH_REPEAT runs; the constant of 20 above is
	 * not applied to it here.
	 */
	private int LIKE_NB_LAUNCH_REPEAT;
	
	private String AMAZON_ASIN="";
	private String REGIE_BANNER="";
	private String REGIE_INTER="";
	private String REGIE_NATIVE="";
	private String MMEDIA_BANNER="";
	private String MMEDIA_INTER="";
	private String STARTAPP_DEV="";
	private String STARTAPP_APP="";
	private String FACEBOOK_BANNER="";
	private String FACEBOOK_INTER="";
	private String FACEBOOK_NATIVE="";
	private String FLURRY = "";
	private String FLURRY_BANNER = "";
	private String FLURRY_INTER = "";
	private String ADMOB_BANNER="";
	private String ADMOB_INTER="";
	
	//reglage
	private String NATIVE_TEXT_AD="";
	private int NB_ACTION_FIRST_INTER=3;
	private int NB_ACTION_INTER=10;
	/**
	 * The only numeric field with a lower bound: getDELAI_MAX_INTER replaces 0 or less with 5,
	 * whereas the two action counts above are returned as stored.
	 */
	private int DELAI_MAX_INTER=5;
	
	//autopromo
	private int AUTOPROMO_POPUP_NB_LAUNCH=10;
	private int AUTOPROMO_TOPLIST_NB_LAUNCH=3;
	
	//inter
	public boolean isINTER_ACTIVATE() {
		return INTER_ACTIVATE;
	}
	public void setINTER_ACTIVATE(boolean iNTER_ACTIVATE) {
		INTER_ACTIVATE = iNTER_ACTIVATE;
	}
	
	//like
	public int getLIKE_NB_LAUNCH_1() {
		return LIKE_NB_LAUNCH_1;
	}
	public void setLIKE_NB_LAUNCH_1(int iNTER_NB_LAUNCH_1) {
		LIKE_NB_LAUNCH_1 = iNTER_NB_LAUNCH_1;
	}
	public int getLIKE_NB_LAUNCH_2() {
		return LIKE_NB_LAUNCH_2;
	}
	public void setLIKE_NB_LAUNCH_2(int iNTER_NB_LAUNCH_2) {
		LIKE_NB_LAUNCH_2 = iNTER_NB_LAUNCH_2;
	}
	//banniere
	public boolean isBANNIERE_ACTIVATE() {
		return BANNIERE_ACTIVATE;
	}
	public void setBANNIERE_ACTIVATE(boolean bANNIERE_ACTIVATE) {
		BANNIERE_ACTIVATE = bANNIERE_ACTIVATE;
	}
	
	public int getLIKE_NB_LAUNCH_REPEAT() {
		return LIKE_NB_LAUNCH_REPEAT;
	}
	public void setLIKE_NB_LAUNCH_REPEAT(int lIKE_NB_LAUNCH_REPEAT) {
		LIKE_NB_LAUNCH_REPEAT = lIKE_NB_LAUNCH_REPEAT;
	}
	
	
	
	
	public String getAMAZON_ASIN() {
		return AMAZON_ASIN;
	}
	public void setAMAZON_ASIN(String aMAZON_ASIN) {
		AMAZON_ASIN = aMAZON_ASIN;
	}
	public String getSTARTAPP_DEV_ID() {
		// Both null and "" end as "", so this getter never returns null; a null set through the
		// setter is replaced on the first read.
		if(STARTAPP_DEV==null || STARTAPP_DEV.equals(""))
			STARTAPP_DEV="";
		return STARTAPP_DEV;
	}
	public void setSTARTAPP_DEV_ID(String sTARTAPP_DEV_ID) {
		STARTAPP_DEV = sTARTAPP_DEV_ID;
	}
	public String getSTARTAPP_APP_ID() {
		if(STARTAPP_APP==null || STARTAPP_APP.equals(""))
			STARTAPP_APP="";
		return STARTAPP_APP;
	}
	public void setSTARTAPP_APP_ID(String sTARTAPP_APP_ID) {
		STARTAPP_APP = sTARTAPP_APP_ID;
	}
	public String getMMEDIA_BANNER() {
		// The banner and interstitial getters that follow apply the same null-to-empty rule, but
		// several getters further down, such as getREGIE_NATIVE, return the field unchecked and
		// can return null after a null set.
		if(MMEDIA_BANNER==null || MMEDIA_BANNER.equals(""))
			MMEDIA_BANNER="";
		return MMEDIA_BANNER;
	}
	public void setMMEDIA_BANNER(String mMEDIA_BANNER) {
		MMEDIA_BANNER = mMEDIA_BANNER;
	}
	public String getMMEDIA_INTER() {
		if(MMEDIA_INTER==null || MMEDIA_INTER.equals(""))
			MMEDIA_INTER="";
		return MMEDIA_INTER;
	}
	public void setMMEDIA_INTER(String mMEDIA_INTER) {
		MMEDIA_INTER = mMEDIA_INTER;
	}
	public String getFACEBOOK_BANNER() {
		if(FACEBOOK_BANNER==null || FACEBOOK_BANNER.equals(""))
			FACEBOOK_BANNER="";
		return FACEBOOK_BANNER;
	}
	public void setFACEBOOK_BANNER(String fACEBOOK_BANNER) {
		FACEBOOK_BANNER = fACEBOOK_BANNER;
	}
	public String getFACEBOOK_INTER() {
		if(FACEBOOK_INTER==null || FACEBOOK_INTER.equals(""))
			FACEBOOK_INTER="";	
		return FACEBOOK_INTER;
	}
	public void setFACEBOOK_INTER(String fACEBOOK_INTER) {
		FACEBOOK_INTER = fACEBOOK_INTER;
	}
	public int getAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH() {
		return AUTOPROMO_POPUP_NB_LAUNCH;
	}
	public void setAUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH(
			int aUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH) {
		AUTOPROMO_POPUP_NB_LAUNCH = aUTOPROMO_POPUP_ACTIVATE_NB_LAUNCH;
	}
	public String getBANNIERE_POSITION() {
		return BANNIERE_POSITION;
	}
	public void setBANNIERE_POSITION(String bANNIERE_POSITION) {
		BANNIERE_POSITION = bANNIERE_POSITION;
	}
	public int getAUTOPROMO_TOPLIST_NB_LAUNCH() {
		return AUTOPROMO_TOPLIST_NB_LAUNCH;
	}
	public void setAUTOPROMO_TOPLIST_NB_LAUNCH(int aUTOPROMO_TOPLIST_NB_LAUNCH) {
		AUTOPROMO_TOPLIST_NB_LAUNCH = aUTOPROMO_TOPLIST_NB_LAUNCH;
	}
	public boolean isSLIDER_ACTIVATE() {
		return SLIDER_ACTIVATE;
	}
	public void setSLIDER_ACTIVATE(boolean sLIDER_ACTIVATE) {
		SLIDER_ACTIVATE = sLIDER_ACTIVATE;
	}
	public boolean isRELAIE_REGIE() {
		return RELAIE_REGIE;
	}
	public void setRELAIE_REGIE(boolean rELAIE_REGIE) {
		RELAIE_REGIE = rELAIE_REGIE;
	}
	public String getREGIE_BANNER() 
	{
		// Only null is replaced; an empty string is returned as is, which is also the starting
		// value.
		if(REGIE_BANNER==null)
			REGIE_BANNER="";
		return REGIE_BANNER;
	}
	public void setREGIE_BANNER(String rEGIE_BANNER) 
	{
		REGIE_BANNER = rEGIE_BANNER;
	}
	public String getREGIE_INTER() 
	{
		if(REGIE_INTER==null)
			REGIE_INTER="";
		return REGIE_INTER;
	}
	public void setREGIE_INTER(String rEGIE_INTER) 
	{	
		REGIE_INTER = rEGIE_INTER;
	}
	public String getFLURRY(String MY_FLURRY_APIKEY) 
	{
		// A null or empty stored key is replaced by the argument and kept: after setFLURRY(""),
		// getFLURRY("k1") returns "k1" and a later getFLURRY("k2") still returns "k1". If the
		// argument is itself null or empty, the field stays unset and the next call tries again.
		if(FLURRY==null || FLURRY.equals(""))
			FLURRY=MY_FLURRY_APIKEY;
		return FLURRY;
	}
	public void setFLURRY(String fLURRY) 
	{
		FLURRY = fLURRY;
	}
	public String getFLURRY_BANNER() {
		return FLURRY_BANNER;
	}
	public void setFLURRY_BANNER(String fLURRY_BANNER) {
		FLURRY_BANNER = fLURRY_BANNER;
	}
	public String getFLURRY_INTER() {
		return FLURRY_INTER;
	}
	public void setFLURRY_INTER(String fLURRY_INTER) {
		FLURRY_INTER = fLURRY_INTER;
	}
	public String getADMOB_BANNER() {
		return ADMOB_BANNER;
	}
	public void setADMOB_BANNER(String aDMOB_BANNER) {
		ADMOB_BANNER = aDMOB_BANNER;
	}
	public String getADMOB_INTER() {
		return ADMOB_INTER;
	}
	public void setADMOB_INTER(String aDMOB_INTER) {
		ADMOB_INTER = aDMOB_INTER;
	}
	public int getNB_ACTION_FIRST_INTER() {
		return NB_ACTION_FIRST_INTER;
	}
	public void setNB_ACTION_FIRST_INTER(int nB_ACTION_FIRST_INTER) {
		NB_ACTION_FIRST_INTER = nB_ACTION_FIRST_INTER;
	}
	public int getNB_ACTION_INTER() {
		
		return NB_ACTION_INTER;
	}
	public void setNB_ACTION_INTER(int nB_ACTION_INTER) {
		NB_ACTION_INTER = nB_ACTION_INTER;
	}
	public int getDELAI_MAX_INTER() {
		// Repairs out-of-range values on read: after setDELAI_MAX_INTER(-3) this returns 5 and
		// stores 5, while a positive value such as 8 passes through.
		if(DELAI_MAX_INTER<=0)
			DELAI_MAX_INTER=5;
		return DELAI_MAX_INTER;
	}
	public void setDELAI_MAX_INTER(int dELAI_MAX_INTER) {
		DELAI_MAX_INTER = dELAI_MAX_INTER;
	}
	public String getREGIE_NATIVE() 
	{
		return REGIE_NATIVE;
	}
	public void setREGIE_NATIVE(String rEGIE_NATIVE) 
	{
		REGIE_NATIVE = rEGIE_NATIVE;
	}

	public String getFACEBOOK_NATIVE() {
		return FACEBOOK_NATIVE;
	}

	public void setFACEBOOK_NATIVE(String FACEBOOK_NATIVE) {
		this.FACEBOOK_NATIVE = FACEBOOK_NATIVE;
	}

	public String getNATIVE_TEXT_AD() {
		// Only null is normalised; an empty string stays empty.
		if(NATIVE_TEXT_AD==null)
			NATIVE_TEXT_AD="";
		return NATIVE_TEXT_AD;
	}

	public void setNATIVE_TEXT_AD(String NATIVE_TEXT_AD) {
		this.NATIVE_TEXT_AD = NATIVE_TEXT_AD;
	}
}
