package com.brivano.objet;

public class JsonDataNeedsPageAjoutRadio {
	public Pays[] PAYS = new Pays[0];
	public Categorie[] CATEGORIES = new Categorie[0];

	public Categorie[] getCategories() {
		return CATEGORIES;
	}

	/**
	 * Id of the country (type CATEGORIE) or category (otherwise) named libelle, "" when none, as for
	 * the spinner's first label.
	 */
	public String getIdPaysOuCatFromLibelle(String libelle, String typeRadio) {
		if (typeRadio.equals("CATEGORIE")) {
			for (Pays p : PAYS) {
				if (p.getNOM().equals(libelle))
					return p.getID_INTERNE();
			}
		} else {
			for (Categorie c : CATEGORIES) {
				if (c.getNOM().equals(libelle))
					return c.getID_INTERNE();
			}
		}
		return "";
	}
}
