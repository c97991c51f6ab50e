/*
 * The result of a song lookup: the radio and stream title asked about, FOUND, and the match's
 * artist, title, artwork and link.
 */
package com.jalretor.radiolib.objet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ChansonITunes {
	public String radioCourante = "";
	public String titreCourant = "";
	public boolean FOUND;
	public String IMAGE = "";
	public String LIEN = "";
	public String ARTISTE = "";
	public String TITRE = "";

	/**
	 * Opens LIEN with ACTION_VIEW in whatever app handles it.
	 */
	public static void openLinkITunes(Context context, ChansonITunes chanson) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chanson.LIEN)));
	}
}
