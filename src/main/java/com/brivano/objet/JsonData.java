/*
 * Radio list reply as Gson parses it; the empty defaults mean a key absent from the reply leaves
 * its field empty, not null.
 */
package com.brivano.objet;

import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;

public class JsonData {
	public UneRadio[] RADIOS = new UneRadio[0];
	public Parametres PARAMETRES = new Parametres();
	public Categorie[] CATEGORIES = new Categorie[0];
	public String LIEN_PODCASTS = "";
	public boolean DISPLAY_ALL_APPS;
	public boolean HAS_MORE;
}
