/*
 * A list of looked-up songs, empty rather than null by default.
 */
package com.jalretor.radiolib.objet;

public class HistoricChansonsITunes {
	public ChansonITunes[] HISTORIC = new ChansonITunes[0];
}
