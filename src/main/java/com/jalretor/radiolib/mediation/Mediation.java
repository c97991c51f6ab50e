package com.jalretor.radiolib.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * Base of the ad networks: keeps the context and tells whether an ad width (dp) fits the screen.
 */
public abstract class Mediation {

	protected Context mContext;

	public Mediation(Activity act) {
		mContext = act;
	}

	protected boolean canFit(int adWidth) {
		return mContext.getResources().getDisplayMetrics().widthPixels
				>= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, mContext.getResources().getDisplayMetrics());
	}
}
