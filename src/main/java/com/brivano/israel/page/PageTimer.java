/*
 * Sleep-timer page. Two wheel pickers choose hours and five-minute steps, OK converts the choice
 * to seconds and hands it to the OnEvent listener, and Cancel notifies the listener and resets the
 * wheels. setSecondesRestantes shows the countdown as HH:MM:SS. The onEvent field starts null, so
 * setOnEventListener must be called before either button is pressed. After each action the menu's
 * active count and the header are refreshed.
 */
package com.brivano.israel.page;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.HeaderTimerAlarm;

public class PageTimer extends MyPage {


    WheelPicker spinner_heure;
    WheelPicker spinner_minute;
    TextView tv_text_decompte;
    Button button_ok;
    Button button_cancel;
    OnEvent onEvent = null;
    MainActivity mMainActivity;

    HeaderTimerAlarm headerTimerAlarm;


    public PageTimer(View v, Typeface tf1, Typeface tf2, MainActivity mainActivity)
    {
        super(v);

        mMainActivity = mainActivity;

        headerTimerAlarm = new HeaderTimerAlarm(v.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.TIMER);

        spinner_heure = v.findViewById(R.id.spinner_heure);
        spinner_heure.setTypeface(tf2);
        spinner_minute = v.findViewById(R.id.spinner_minute);
        spinner_minute.setTypeface(tf2);
        tv_text_decompte = v.findViewById(R.id.tv_text_decompte);
        tv_text_decompte.setTypeface(tf2);

        TextView tv_text_heure = v.findViewById(R.id.tv_text_heure);
        tv_text_heure.setTypeface(tf1);
        TextView tv_text_min = v.findViewById(R.id.tv_text_min);
        tv_text_min.setTypeface(tf1);

        button_ok = v.findViewById(R.id.button_ok);
        button_ok.setTypeface(tf2);
        button_cancel = v.findViewById(R.id.button_cancel);
        button_cancel.setTypeface(tf1);




        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("timer_ok");
                Log.i("DEBUG"," spinner_heure.getCurrentItemPosition() ="+spinner_heure.getCurrentItemPosition());
                int valeur = 0;
                // The wheel positions are treated as a count of hours and a count of five-minute
                // steps. For example, position 1 and position 3 give 3600 + 3*5*60 = 4500 seconds.
                valeur+=(3600*spinner_heure.getCurrentItemPosition());
                valeur+=(spinner_minute.getCurrentItemPosition()*5)*60;
                onEvent.onValidate(valeur);

                mMainActivity.menu.updateNbActifAlarmTimer();
                headerTimerAlarm.refresh();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent.onCancel();
                tv_text_decompte.setVisibility(View.INVISIBLE);
                // Both wheels go back to position 0 so the next timer starts from zero.
                spinner_heure.setSelectedItemPosition(0);
                spinner_minute.setSelectedItemPosition(0);
                mMainActivity.menu.updateNbActifAlarmTimer();
                headerTimerAlarm.refresh();
            }
        });

        // on cache la textview qui affiche le decompte
        tv_text_decompte.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setDisplayed(boolean newDisplayed)
    {
        // The header is refreshed when the page is shown and also when it is hidden.
        headerTimerAlarm.refresh();
        super.setDisplayed(newDisplayed);
    }

    public void setOnEventListener(OnEvent e)
    {
        onEvent = e;
    }

    public interface OnEvent
    {
        public void onValidate(int secondes);
        public void onCancel();
    }

    public void setSecondesRestantes(int secondesRestantes)
    {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05. Hours
        // are not capped, so 100 or more prints three digits.
        final int hours = secondesRestantes / 3600;
        final int minutes = (secondesRestantes % 3600) / 60;
        final int secs = secondesRestantes % 60;

        final String time = String.format("%02d:%02d:%02d", hours, minutes, secs);
        tv_text_decompte.setText(time);
        // Zero or a negative value hides the countdown. The text is still set, so it is correct if
        // the countdown is shown again.
        if(secondesRestantes>0)
            tv_text_decompte.setVisibility(View.VISIBLE);
        else
            tv_text_decompte.setVisibility(View.INVISIBLE);
        headerTimerAlarm.refresh();
    }
}
