/*
 * Inflates the new-alarm popup layout, attaches it to the given container, applies bold text to
 * its views and hides itself when the OK text is tapped.
 */
package com.brivano.popup_new;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class PopupNewAlarm extends MyPage {

	RelativeLayout container;
	MainActivity mainActivity;
	TextView tv_ok;

	public PopupNewAlarm(MainActivity mainActivity,RelativeLayout container) {
		super(View.inflate(mainActivity, R.layout.popup_new_alarm, null), false);
		this.container=container;
		container.addView(root);

		mainActivity.mf.setBoldToAll(root);

		tv_ok=root.findViewById(R.id.tv_ok);	
		// Tapping OK only calls setDisplayed(false); nothing else happens.
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setDisplayed(false);
			}
		});


		this.mainActivity=mainActivity;

	}


}
