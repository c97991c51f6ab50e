package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Looks a song title up on iTunes in the background; the result or the error comes on the main
 * thread. Reusable: each execute starts a new task.
 */
public class WrapperITunes {

	public interface OnEventDataReceived {
		void OnGetData(ChansonITunes chansonITunes);
		void OnError(String message);
	}

	private WsApiBase api;
	private String codePays;
	private OnEventDataReceived onEvent;

	public WrapperITunes(WsApiBase api, String codePays) {
		this.api = api;
		this.codePays = codePays;
	}

	public void setOnEvent(OnEventDataReceived onEvent) {
		this.onEvent = onEvent;
	}

	public void execute(String radio, String titre) {
		new searchITunes().execute(radio, titre);
	}

	private class searchITunes extends AsyncTask<String, Void, ChansonITunes> {
		String erreur = "";

		@Override
		protected ChansonITunes doInBackground(String... params) {
			try {
				return api.searchITunes(codePays, params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				erreur = e.toString();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ChansonITunes chanson) {
			if (chanson == null) {
				onEvent.OnError(erreur);
			} else {
				onEvent.OnGetData(chanson);
			}
		}
	}
}
