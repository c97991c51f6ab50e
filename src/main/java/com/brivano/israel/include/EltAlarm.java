/*
 * Binds one alarm setting row: a label and a value text, both set to the bold font, inside a
 * container whose rounded background turns red when the row is in error. A tap on the value is
 * forwarded to the OnEvent callback given through setOnEvent.
 */
package com.brivano.israel.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class EltAlarm {

    View root;
    MainActivity mMainActivity;
    LinearLayout ll_value;
    public TextView tv_libelle;
    public TextView tv_value;
    protected OnEvent onEventData = null;

    public EltAlarm(View baseView, final MainActivity mainActivity) {

        this.mMainActivity = mainActivity;
        this.root = baseView;

        // Giving the root a click listener makes it clickable, so taps on the row stop here and do
        // not reach views underneath.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_libelle = root.findViewById(R.id.tv_libelle);
        tv_value = root.findViewById(R.id.tv_value);
        ll_value = root.findViewById(R.id.ll_value);
        tv_libelle.setTypeface(mainActivity.mf.getDefautBold());
        tv_value.setTypeface(mainActivity.mf.getDefautBold());
        tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnEvent must have been called before the value can be tapped, since
                // onEventData is used directly here.
                onEventData.onClickValue();
            }
        });

    }

    public interface OnEvent {
        void onClickValue();
    }

    /**
     * true selects the red rounded background and false restores the normal one; only ll_value
     * changes.
     */
    public void setInError(boolean b) {

        ll_value.setBackgroundResource(b ? R.drawable.rounded_elt_alarm_red : R.drawable.rounded_elt_alarm);

    }

    public void setOnEvent(OnEvent cb) {
        this.onEventData = cb;
    }
}
