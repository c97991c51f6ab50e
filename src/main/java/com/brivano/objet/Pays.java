/*
 * Plain holder for one country: a display name and an internal id string, both given to the
 * constructor and changeable later through the setters.
 */
package com.brivano.objet;

public class Pays {
	private String NOM="";
	private String ID_INTERNE="";

	public String getNOM() {
		return NOM;
	}
	public void setNOM(String nOM) {
		NOM = nOM;
	}
	public String getID_INTERNE() {
		return ID_INTERNE;
	}
	public void setID_INTERNE(String iD_INTERNE) {
		ID_INTERNE = iD_INTERNE;
	}

	public Pays(String nom,String id_interne) {
		NOM=nom;
		setID_INTERNE(id_interne);
	}

}
