/*
 * Content of an auto-promo popup, filled by MyAds from string resources.
 */
package com.calnorel.objet;

public class Campagne {
	public boolean interDesignPopup;
	public String titre = "", sousTitre = "", message = "", cta = "", urlIcone = "", lien = "", titreDescription = "";
	public float note;
}
