/*
 * A category as the API sends it; createDefautAll gives one with ID 0 and the given label.
 */
package com.jalretor.radiolib.objet;

public class Categorie {
	public int ID;
	public String LIBELLE = "";

	public static Categorie createDefautAll(String libelle) {
		Categorie cat = new Categorie();
		cat.LIBELLE = libelle;
		return cat;
	}
}
