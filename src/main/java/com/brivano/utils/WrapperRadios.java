/*
 * Each execute runs api.getRadios with the type and country fixed in the constructor plus the
 * call's own filters, wrapped between startLoading and endLoading.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.brivano.objet.JsonData;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Loads a page of radios in the background; the loading callbacks and the result (or the error)
 * come on the main thread. Each execute starts a new task.
 */
public class WrapperRadios {

	public interface OnEventDataReceived {
		void onGetData(JsonData jsonData, boolean loadMoreRadio);
		void onError(String message);
	}

	private WsApi api;
	private String typeRadio;
	private String codePays;
	private MyWrapper.MyOnEventLoading onEventLoading;
	private OnEventDataReceived onEventData;

	public WrapperRadios(WsApi api, String typeRadio, String codePays, MyWrapper.MyOnEventLoading onEventLoading, OnEventDataReceived onEventData) {
		this.api = api;
		this.typeRadio = typeRadio;
		this.codePays = codePays;
		this.onEventLoading = onEventLoading;
		this.onEventData = onEventData;
	}

	public void execute(final int idCategorie, final String search, final boolean loadMore, final int page, final String order, final String villeId) {
		new AsyncTask<Void, Void, JsonData>() {
			// Per-task error text, written in the background and read in onPostExecute; it stays
			// empty if getRadios returns null without throwing.
			String erreur = "";

			@Override
			protected void onPreExecute() {
				onEventLoading.startLoading();
			}

			@Override
			protected JsonData doInBackground(Void... params) {
				try {
					return api.getRadios(typeRadio, codePays, idCategorie, search, page, order, villeId);
				} catch (Exception e) {
					e.printStackTrace();
					erreur = e.toString();
					return null;
				}
			}

			@Override
			protected void onPostExecute(JsonData jsonData) {
				// endLoading comes before either callback, so loading ends on success and on error
				// alike.
				onEventLoading.endLoading();
				if (jsonData == null) {
					onEventData.onError(erreur);
				} else {
					// loadMore is returned as given, telling the receiver which kind of request
					// this page answers.
					onEventData.onGetData(jsonData, loadMore);
				}
			}
		}.execute();
	}
}
