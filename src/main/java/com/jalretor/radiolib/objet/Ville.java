/*
 * A city from the API; getComplet gives NOM, then CP in parentheses when CP is set.
 */
package com.jalretor.radiolib.objet;

public class Ville {
	public String ID = "";
	public String NOM = "";
	public String CP = "";
	public double LAT, LNG;

	public String getComplet() {
		return CP.isEmpty() ? NOM : NOM + " (" + CP + ")";
	}
}
