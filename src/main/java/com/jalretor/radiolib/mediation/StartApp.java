/*
 * Wraps one ad SDK behind the Mediation base class. The constructor initialises the SDK with the
 * app id and creates one StartAppAd, which serves interstitials and receives the lifecycle calls.
 * Banner, slider and interstitial launches each do nothing unless both ids are non-empty;
 * getNative has no such check. Banners are sized from the screen width through canFit and added to
 * a caller-supplied RelativeLayout. Native ads load on demand, and the first one is passed to an
 * OnEventNative callback.
 */
package com.jalretor.radiolib.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.util.ArrayList;

public class StartApp extends Mediation
{
	StartAppNativeAd startAppNativeAd;
	protected OnEventNative onEventNative = null;
	RelativeLayout layoutBanner;
	Activity mActivity;
	/**
	 * Bundle captured at construction; showSplash receives this one, not any later bundle passed
	 * to onRestoreInstanceState.
	 */
	Bundle savedInstanceState;
	String devId;
	String appId;
	private StartAppAd startAppAd;

	public interface OnEventNative {void nativeAd(NativeAdDetails ad);}
	
	public StartApp(Activity c, Bundle savedInstanceState, String dev_id, String app_id) 
	{
		super(c);
		mActivity=c;
		this.savedInstanceState = savedInstanceState;
		devId = dev_id;
		appId = app_id;
		StartAppSDK.init(c, appId, false);
		startAppAd = new StartAppAd(mContext);

		Log.i("DEBUG","startapp: devId="+devId+" appId="+appId);
	}

	public void launchBanner(RelativeLayout l)
	{		
		// Both ids must be non-empty; otherwise the layout is neither touched nor stored.
		if(!devId.equals("") && !appId.equals(""))
		{

			Log.i("DEBUG","startapp.launchBanner ");
			layoutBanner=l;
			Banner startAppBanner = new Banner(mContext);
			// Size steps by screen width: 320x50 dp by default, 728x90 if 728 dp fit, else 480x60
			// if 480 dp fit. E.g. at density 2.0 on a 1080 px wide screen, 728 dp is 1456 px and
			// fails, but 480 dp is 960 px and fits, so the banner is 960x120 px.
			int placementWidth = 320 ;
			int placementHeight = 50 ;
			if(canFit(728))
			{
				placementWidth = 728 ;
				placementHeight = 90 ;
			} else if(canFit(480)){
				placementWidth = 480 ;
				placementHeight = 60 ;
			}

			int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementWidth, mContext.getResources().getDisplayMetrics()) ;
			int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, mContext.getResources().getDisplayMetrics()) ;
			RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight) ;

			bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);


			// All callbacks are empty, so load failures and clicks are not reported to anyone.
			startAppBanner.setBannerListener(new BannerListener() {

				@Override
				public void onReceiveAd(View arg0) {
				}

				@Override
				public void onFailedToReceiveAd(View arg0) {
				}

				@Override
				public void onClick(View arg0) {
				}
			});

			l.addView(startAppBanner, bannerParameters) ;
		}
	}

	
	@Override
	protected boolean canFit(int adWidth) 
	{
		// Converts the dp width with the same display metrics and compares it with the full screen
		// width; an exact match counts as fitting.
		int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, mContext.getResources().getDisplayMetrics()) ;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics() ;
		return metrics.widthPixels >= adWidthPx ;
	}
	
	
	public void launchSlider() 
    {
		if(!devId.equals("") && !appId.equals(""))
		{
			Log.i("DEBUG","startapp.launchSlider");
	        StartAppAd.showSlider(mActivity);
		}
    }

	public void launchInter(boolean splash) 
    {
		if(!devId.equals("") && !appId.equals(""))
		{
			// With splash=true a splash screen is shown at once; with false an interstitial is
			// loaded and shown only when the load succeeds.
			if(splash)
			{		
				Log.i("DEBUG","startapp.showSplash");
				StartAppAd.showSplash(mActivity, savedInstanceState);
			}
			else
			{
				Log.i("DEBUG","startapp.launchInter");
				startAppAd.loadAd(new AdEventListener() {
					
					@Override
					public void onReceiveAd(Ad arg0) 
					{
						startAppAd.showAd();
						
					}
					
					@Override
					public void onFailedToReceiveAd(Ad arg0) 
					{
						
					}
				});
			}
		}
    }
	
	public void onResume()
	{
		startAppAd.onResume();
	}
	
	public void onPause()
	{
		startAppAd.onPause();
	}
	
	/**
	 * These lifecycle forwards reach only the interstitial StartAppAd; banners and native ads are
	 * not involved.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		startAppAd.onSaveInstanceState(savedInstanceState);
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		startAppAd.onRestoreInstanceState(savedInstanceState);
	}


	public void getNative(OnEventNative event)
	{
		Log.e("DEBUG","SA.getNative");
		try {
			// Each call replaces the listener and the native ad object. The load callback reads
			// the ads of the object it loaded, and the listener field when it fires, so an earlier
			// pending load reports to the newest listener.
			onEventNative=event;
			startAppNativeAd = new StartAppNativeAd(mContext);
			NativeAdPreferences nativePrefs = new NativeAdPreferences()
					.setAdsNumber(1)                // Load one Native Ad
					.setAutoBitmapDownload(true)    // Retrieve Images object
					.setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150); // Use 150X150 Image Size

			startAppNativeAd.loadAd(nativePrefs,new AdEventListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					try {

						ArrayList<NativeAdDetails> nativeAdsList = ((StartAppNativeAd) ad).getNativeAds();
						// An empty list ends quietly: the listener is not called, only the log
						// line below runs.
						if (nativeAdsList.size() > 0) {
							NativeAdDetails ad1 = nativeAdsList.get(0);
							Log.d("DEBUG", ad1.toString());
							onEventNative.nativeAd(ad1);
						}
						Log.e("DEBUG", "SA.getNative.onReceiveAd");
					} catch (Exception e){
						Log.e("DEBUG","SA.getNative.onReceiveAd.error="+e.getMessage());
					}
				}

				@Override
				public void onFailedToReceiveAd(Ad ad) {
					Log.e("DEBUG","SA.getNative.onFailedToReceiveAd");
				}

			});
		} catch (Exception e){
			Log.e("DEBUG","SA.getNative.error="+e.getMessage());
		}

	}
}
