/*
 * Shows a full-screen cookie notice over a given RelativeLayout. It fetches the notice text and
 * button labels from the API in the background and reveals them only when checkAff allows. The
 * constructor inflates one of three layouts by version and builds an HTML header with a matching
 * font and color. It then starts the fetch and a one-second poll. The fetch and setInterLoaded
 * each set a flag and call checkAff, and the poll forces both flags after a maximum wait. The next
 * button notifies the listener and collapses the overlay, while the close button finishes the
 * activity.
 */
package com.jalretor.radiolib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalretor.radiolib.objet.CookieMessage;
import com.jalretor.radiolib.utils.WsApiBase;

public class IncludeCookieMessage {
	
	RelativeLayout root;
	Activity act;
	/**
	 * Called by the next button just before the overlay collapses; it is set through
	 * setOnEventListenerCall.
	 */
	protected onEventReceived onEventData = null;
	public interface onEventReceived {
		void onBtNextPushed ();
    }
	
	LinearLayout ll_close ;
	LinearLayout ll_next;
	ImageView iv_logo;
	ImageView iv_next;
	ImageView iv_close;
	TextView tv_nom_app;
	TextView bt_next;
	TextView bt_close;
	WebView webview;
	ProgressBar progressBar;
	
	String enteteHtml = "";
	/**
	 * Loaded instead of the API text when the fetch throws.
	 */
	String defautHtml = "<center><font size=\"2px\">We use cookies to ensure that we give you the best experience on our app. More information <a href=\"http://ec.europa.eu/ipg/basics/legal/cookies/index_en.htm\">here</a>.</font></center>";
	
	WsApiBase api;
	/**
	 * Set only after a fetch that did not throw, so the close button stays hidden until then even
	 * once the notice is revealed.
	 */
	boolean hasReceivedParam = false;
	
	boolean messageLoaded = false;
	boolean interLoaded = false;
	/**
	 * Starts true, so checkAff requires the interstitial flag as well as the message.
	 */
	boolean waitLoadInter = true;
	/**
	 * Counts poll ticks, one per second, toward MAX_INTER_WAIT_SEC.
	 */
	int INTER_WAIT_SEC = 0;
	
	/**
	 * Default instance, so its fields can be read before any fetch or after a failed one.
	 */
	CookieMessage cm = new CookieMessage ();
	
	@SuppressWarnings("deprecation")
	public IncludeCookieMessage (Activity act, RelativeLayout root, WsApiBase api, Typeface tf, Drawable logo, String nom_app, String VersionApp, final int MAX_INTER_WAIT_SEC) {
		this.root = root;
		this.act = act;
		
		// The overlay is shown by stretching the root to fill its parent; close() hides it by
		// setting the height back to 0.
		root.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
		root.invalidate();
		
	
		View view;
		if(VersionApp.equals("4")) {
			view = doDesignV4();
		} else if(VersionApp.equals("5")) {
			view = doDesignColors();
		} else {
			view = doDesignLight();
		}
		root.addView(view);
		// An empty listener makes the root clickable, so touches on the overlay are consumed
		// instead of reaching the views beneath it.
		root.setOnClickListener(
			    new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	//NE RIEN FAIRE
			        }
			    }
			);
		
		this.api = api;
		 ll_close = view.findViewById(R.id.ll_close);
		 ll_next = view.findViewById(R.id.ll_next);
		 iv_logo= view.findViewById(R.id.iv_logo);
		 iv_next = view.findViewById(R.id.iv_next);
		 iv_close = view.findViewById(R.id.iv_close);
		 tv_nom_app = view.findViewById(R.id.tv_nom_app);
		 bt_next = view.findViewById(R.id.bt_next);
		 bt_close = view.findViewById(R.id.bt_close);
		 webview = view.findViewById(R.id.webview);
		 progressBar = view.findViewById(R.id.progressBar);
		 
		 String nom_font;
		 String couleurTextHtml;
		 if(VersionApp.equals("4")) {
			nom_font= "Lato-Regular.ttf";
			doDesignV4();
			couleurTextHtml = "#A4A4A4";
			webview.setBackgroundColor( Color.parseColor("#FFFFFF") );
		 } else if(VersionApp.equals("5")) {
				nom_font= "Gotham-Book.otf";
				couleurTextHtml = "#A4A4A4";
				webview.setBackgroundColor( Color.parseColor("#14252D") );
			 } else {
			nom_font= "Oswald-Regular.ttf";
			couleurTextHtml = "#A4A4A4";
			webview.setBackgroundColor( Color.parseColor("#262626") );
		 }
		 
		 // Prefix for every page loaded into the webview: it declares the chosen font from the
		 // app's assets folder and colors the links and body text.
		 enteteHtml = "<html><head><style type='text/css'>@font-face {font-family: '"+nom_font+"'; src: url('file:///android_asset/fonts/"+nom_font+"');} a:link, a:visited, a:hover, a:active { color:"+couleurTextHtml+";  text-decoration: none; font-weight: bold; } body{color:"+couleurTextHtml+";font-size:1em;font-family: '"+nom_font+"'}</style></head><body>";
		 
		 // Everything except the progress bar stays hidden until checkAff lets the notice show.
		 webview.setVisibility(View.INVISIBLE);
		 ll_next.setVisibility(View.INVISIBLE);
		 ll_close.setVisibility(View.INVISIBLE);
			 
		 tv_nom_app.setTypeface(tf);
		tv_nom_app.setText(nom_app);
		 
		 bt_next.setTypeface(tf);
		 bt_close.setTypeface(tf);
		 
		 iv_logo.setImageDrawable(logo);
		 
		 ll_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onEventData.onBtNextPushed();
					close();
				}
			});
		
		 ll_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refusing the notice ends the hosting activity instead of just hiding the
					// overlay.
					act.finish();
				}
			});
		 
		// Starts the background fetch; its result arrives on the UI thread in onPostExecute.
		new getCookieMessageFromApi().execute();
		 
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				
				// Example with MAX_INTER_WAIT_SEC 3: ticks at about 1, 2 and 3 seconds see counts
				// 0, 1 and 2 and reschedule. The tick at about 4 seconds sees 3 and forces both
				// flags, so checkAff reveals the notice even if the fetch or the interstitial has
				// not finished. No further tick is posted after this branch.
				if((messageLoaded && interLoaded) || INTER_WAIT_SEC >= MAX_INTER_WAIT_SEC) {
					interLoaded = true;
					messageLoaded = true;
					checkAff();
				} else {
					handler.postDelayed(runnable, 1000);
					Log.i("DEBUG","waitLoad = "+String.valueOf(INTER_WAIT_SEC)+"/"+String.valueOf(MAX_INTER_WAIT_SEC));
					INTER_WAIT_SEC++;
				}
			}
		};
		handler.postDelayed(runnable, 1000);
		 
	}
	
	 private View doDesignV4() {
		return View.inflate(act, R.layout.include_cookie_message_v4, null);
	}

	 private View doDesignLight() {
		 return View.inflate(act, R.layout.include_cookie_message_light, null);
	}

	 private View doDesignColors() {
		 return View.inflate(act, R.layout.include_cookie_message_colors, null);
	}

	public void setOnEventListenerCall(onEventReceived event) {
		  onEventData = event;
	}
	
	/**
	 * Sets the flag that makes checkAff require the interstitial as well as the message.
	 */
	public void enabledWaitLoadInter() {
		Log.i("DEBUG","IncludeCookieMessage.enabledWaitLoadInter");
		waitLoadInter = true;
	}
	
	public void close () {
		// setLayoutParams is called again so the height change leads to a new layout pass.
		root.getLayoutParams().height = 0;
		root.setLayoutParams(root.getLayoutParams());
		
		
		root.invalidate();
	}
	
	public void setInterLoaded() {
		Log.i("DEBUG","IncludeCookieMessage.setInterLoaded");
		interLoaded = true;
		checkAff();
	}
	
	private void checkAff() {
		Log.i("DEBUG","IncludeCookieMessage.checkAff");
		
		// With waitLoadInter true, this needs both messageLoaded and interLoaded. Each caller sets
		// one flag, so the notice appears on whichever call completes the pair.
		if((messageLoaded && !waitLoadInter ) || (messageLoaded && interLoaded)) {
			progressBar.setVisibility(View.INVISIBLE);
			 ll_next.setVisibility(View.VISIBLE);
			 webview.setVisibility(View.VISIBLE);
			 
			 if(hasReceivedParam) { //on n'affiche le close qu'après avoir reçu les paramètres
				 if(cm.DISPLAY_BT_CLOSE) {
					 ll_close.setVisibility(View.VISIBLE);
				 }
			 }
		
			 Log.i("DEBUG","IncludeCookieMessage.checkAff:ok");
		} else {
			Log.i("DEBUG","IncludeCookieMessage.checkAff:nok");
		}
	}
	
	/**
	 * doInBackground runs on a worker thread and only replaces cm or records the error; all view
	 * updates happen in onPostExecute on the UI thread.
	 */
	private class getCookieMessageFromApi extends AsyncTask<String,Void,String>{

		boolean error = false;
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				cm = api.getCookie();
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
			// The returned string is ignored; the outcome travels through cm and error.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if(!error) {
				hasReceivedParam = true;
				bt_close.setText(cm.BUTTON_CLOSE);
				bt_next.setText(cm.BUTTON);
				
				webview.loadDataWithBaseURL("file:///android_asset/", enteteHtml+cm.TEXT, "text/html", "UTF-8",null);
			} else {
				bt_next.setText("NEXT");
				bt_close.setText("FERMER");

				
				webview.loadDataWithBaseURL("file:///android_asset/", enteteHtml+defautHtml, "text/html", "UTF-8",null);
				
			}
			 Log.i("DEBUG","IncludeCookieMessage.messageLoaded");
			// Set on both success and failure, so a failed fetch still lets the notice appear with
			// the default text and labels.
			messageLoaded = true;
			checkAff();
		}


	}
private Handler handler;
	
	private Runnable runnable;
	
}
