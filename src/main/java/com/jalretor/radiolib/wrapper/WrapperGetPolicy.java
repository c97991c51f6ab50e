package com.jalretor.radiolib.wrapper;

import android.os.AsyncTask;

import com.jalretor.radiolib.utils.WsApiBase;

/**
 * Fetches the policy page, execute(url), in the background and hands its HTML to the main thread.
 * On error nothing is handed on (the page keeps its text); the error is only printed.
 */
public class WrapperGetPolicy {

	public interface OnEvent {
		void OnGetHtml(String html);
	}

	private WsApiBase api;
	private OnEvent onEvent;

	public WrapperGetPolicy(WsApiBase api) {
		this.api = api;
	}

	public void setOnEvent(OnEvent onEvent) {
		this.onEvent = onEvent;
	}

	public void execute(String url) {
		new getHtml().execute(url);
	}

	private class getHtml extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				return api.getHtml(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String html) {
			if (html != null) {
				onEvent.OnGetHtml(html);
			}
		}
	}
}
