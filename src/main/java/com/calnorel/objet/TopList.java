/*
 * Holds one list entry's title, description, flag and ad string, plus optional native ads from two
 * ad networks; the String fields start empty rather than null.
 */
package com.calnorel.objet;

import com.facebook.ads.NativeAd;
import com.startapp.android.publish.nativead.NativeAdDetails;

public class TopList {
	
	private String titre = "";
	private boolean has = false;
	private String description = "";
	private String ad = "";
	 /**
	  * Marked transient, so serializers that honour the modifier skip these live ad objects and
	  * keep only the plain fields.
	  */
	 public transient NativeAdDetails adSA = null;
	 public transient NativeAd adFb = null;
	 
	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	
	public boolean isHas() {
		return has;
	}
	public void setHas(boolean has) {
		this.has = has;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAd() {
		// setAd accepts null, so the getter turns null back into an empty string and stores it.
		if(ad==null) ad = "";
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
    
}
