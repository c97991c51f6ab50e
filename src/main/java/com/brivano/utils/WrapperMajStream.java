package com.brivano.utils;

import android.os.AsyncTask;
import android.widget.Toast;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

/**
 * Sends the new stream (and name) of a radio in the background: execute(id, flux, nom). The
 * answer is only shown in a toast; the caller has already changed the radio locally.
 */
public class WrapperMajStream extends AsyncTask<String, Void, Boolean> {

	private MainActivity mainActivity;

	public WrapperMajStream(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			return mainActivity.api.MajStream(params[0], params[1], params[2]);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		Toast.makeText(mainActivity, mainActivity.getString(ok ? R.string.demande_envoye : R.string.erreur_ajout), Toast.LENGTH_SHORT).show();
	}
}
