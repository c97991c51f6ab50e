/*
 * Wraps Flurry banner and interstitial ads for one activity, using the ad unit ids given at
 * construction. Each launch method builds a new Flurry ad object, attaches a listener and starts a
 * request. The listener displays the ad once it is fetched and only logs errors. A fetched banner
 * also resizes its container, so the container's height is left alone until an ad arrives.
 */
package com.jalretor.radiolib.mediation;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

public class Flurry extends Mediation {
	
	
	String bannerIdTop = "";
	String interId = "";
		
	private FlurryAdInterstitial mFlurryAdInterstitial = null;
	private FlurryAdBanner  mFlurryAdBanner = null;
	
	Activity mActivity;
	
	public Flurry(Activity act, String banner_id, String inter_id) {
		super(act);
		bannerIdTop = banner_id;
		interId = inter_id;
		mActivity = act;
		Log.i("DEBUG","Flurry init");
	}


	/**
	 * Each call replaces the stored banner with a new one placed in l; l is final so the listener
	 * can resize it later.
	 */
	public void launchBanner(final RelativeLayout l) {
		
		Log.i("DEBUG","Flurry launchBanner");
		
		mFlurryAdBanner = new FlurryAdBanner(mActivity, l, bannerIdTop);
		mFlurryAdBanner.setListener(new FlurryAdBannerListener() {
			
			@Override
			public void onVideoCompleted(FlurryAdBanner arg0) {
				
			}
			
			@Override
			public void onShowFullscreen(FlurryAdBanner arg0) {
				
			}
			
			@Override
			public void onRendered(FlurryAdBanner arg0) {
				
			}
			
			@Override
			public void onFetched(FlurryAdBanner arg0) {
				arg0.displayAd();
				// The container only gets its height once an ad arrives: 90dp, converted to the
				// pixels that LayoutParams heights are in, then laid out again.
				l.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, mActivity.getResources().getDisplayMetrics());
				l.requestLayout();
			}
			
			@Override
			public void onError(FlurryAdBanner arg0, FlurryAdErrorType arg1, int arg2) {
				// On error the container is not resized, so it keeps whatever height it already
				// had.
				Log.e("DEBUG","Flurry launchBanner Error="+arg1.toString());
			}
			
			@Override
			public void onCloseFullscreen(FlurryAdBanner arg0) {
				
			}
			
			@Override
			public void onClicked(FlurryAdBanner arg0) {
				
			}
			
			@Override
			public void onAppExit(FlurryAdBanner arg0) {
				
			}
		});
		// Starts the request; the listener above reacts when the ad arrives or fails.
		mFlurryAdBanner.fetchAndDisplayAd();
		
		
	}

	public void launchInter() {
		
		Log.i("DEBUG","Flurry launchInter");
		
		// Each call creates a new interstitial and drops the reference to the previous one.
		mFlurryAdInterstitial = new FlurryAdInterstitial(mActivity, interId);
		mFlurryAdInterstitial.setListener(new FlurryAdInterstitialListener() {
			
			@Override
			public void onVideoCompleted(FlurryAdInterstitial arg0) {
				
			}
			
			@Override
			public void onRendered(FlurryAdInterstitial arg0) {
				
			}
			
			@Override
			public void onFetched(FlurryAdInterstitial arg0) {
				arg0.displayAd();
			}
			
			@Override
			public void onError(FlurryAdInterstitial arg0, FlurryAdErrorType arg1, int arg2) {
				Log.e("DEBUG","Flurry launchInter error");
			}
			
			@Override
			public void onDisplay(FlurryAdInterstitial arg0) {
				
			}
			
			@Override
			public void onClose(FlurryAdInterstitial arg0) {
				
			}
			
			@Override
			public void onClicked(FlurryAdInterstitial arg0) {
				
			}
			
			@Override
			public void onAppExit(FlurryAdInterstitial arg0) {
				
			}
		});
		// Only fetches; the ad is shown from onFetched as soon as it loads, with no separate show
		// call needed.
		mFlurryAdInterstitial.fetchAd();
		
	}
	
}
