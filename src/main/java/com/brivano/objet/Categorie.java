/*
 * Plain holder for one category: a display name, an internal id string and a radio count, all
 * given to the constructor and each changeable later through its setter.
 */
package com.brivano.objet;

public class Categorie {
	private String NOM="";
	private String ID_INTERNE="";
	private int NB_RADIO=0;
	
	
	public String getNOM() {
		return NOM;
	}
	public void setNOM(String nOM) {
		NOM = nOM;
	}
	public int getNB_RADIO() {
		return NB_RADIO;
	}
	public void setNB_RADIO(int nB_RADIO) {
		NB_RADIO = nB_RADIO;
	}
	public String getID_INTERNE() {
		return ID_INTERNE;
	}
	public void setID_INTERNE(String iD_INTERNE) {
		ID_INTERNE = iD_INTERNE;
	}
	public Categorie(String nom,String id_interne,int nb_radio) {
		NOM=nom;
		setID_INTERNE(id_interne);
		NB_RADIO=nb_radio;
	}
	
}
