package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Asks the API for the city nearest to a position, execute(lat, lng), in the background; the city
 * or the error comes on the main thread.
 */
public class WrapperVilleNearest {

	public interface OnEventDataReceived {
		void OnGetData(Ville ville);
		void OnError(String message);
	}

	private WsApiBase api;
	private String codePays;
	private OnEventDataReceived onEvent;

	public WrapperVilleNearest(WsApiBase api, String codePays) {
		this.api = api;
		this.codePays = codePays;
	}

	public void setOnEvent(OnEventDataReceived onEvent) {
		this.onEvent = onEvent;
	}

	public void execute(String lat, String lng) {
		new getVilleNearest().execute(lat, lng);
	}

	private class getVilleNearest extends AsyncTask<String, Void, Ville> {
		String erreur = "";

		@Override
		protected Ville doInBackground(String... params) {
			try {
				return api.getVilleNearest(codePays, params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				erreur = e.toString();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Ville ville) {
			if (ville == null) {
				onEvent.OnError(erreur);
			} else {
				onEvent.OnGetData(ville);
			}
		}
	}
}
