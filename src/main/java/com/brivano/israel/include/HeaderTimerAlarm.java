/*
 * Header with an alarm tab and a timer tab. Tapping either tab switches the menu to the ALARM or
 * TIMER page. The constructor styles the tab named by alarmOrTimer as active, with an "on" icon
 * and a blue count, and the other as inactive, with a grey count. refresh only toggles whether
 * each count is visible. It shows the alarm count when an alarm is set, and the timer count when
 * the player's service reports an active timer.
 */
package com.brivano.israel.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.israel.MainActivity;
import com.brivano.israel.R;

public class HeaderTimerAlarm {

    View root;
    MainActivity mainActivity;
    RelativeLayout ll_alarm;
    RelativeLayout ll_timer;
    TextView tv_alarm_nb;
    TextView tv_timer_nb;
    ImageView iv_alarm;
    ImageView iv_timer;

    /**
     * Chooses which of the two tabs is drawn as the active one; the choice is fixed at
     * construction.
     */
    public enum forWhat {
        ALARM,
        TIMER,
    }

    forWhat alarmOrTimer;

    public HeaderTimerAlarm(View baseView, final MainActivity mainActivity, forWhat alarmOrTimer) {

        this.mainActivity = mainActivity;
        this.root = baseView;
        this.alarmOrTimer = alarmOrTimer;

        // Makes the header clickable so taps on its background do not fall through to views behind
        // it.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_alarm_nb = this.root.findViewById(R.id.tv_alarm_nb);
        tv_timer_nb = this.root.findViewById(R.id.tv_timer_nb);

        iv_alarm = this.root.findViewById(R.id.iv_alarm);
        iv_timer = this.root.findViewById(R.id.iv_timer);

        ll_alarm = this.root.findViewById(R.id.ll_alarm);
        ll_timer = this.root.findViewById(R.id.ll_timer);

        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.menu.setPageActive(Menu.page.ALARM);
            }
        });
        ll_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.menu.setPageActive(Menu.page.TIMER);
            }
        });

        // Only the colours and icons differ between the two cases; both tabs stay clickable either
        // way.
        if (alarmOrTimer == forWhat.ALARM) {
            iv_alarm.setImageResource(R.mipmap.alarm_on);
            iv_timer.setImageResource(R.mipmap.timer_off);

            tv_alarm_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.bleu));
            tv_timer_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.gris_menu_inactif));
        } else {
            iv_alarm.setImageResource(R.mipmap.alarm_menu);
            iv_timer.setImageResource(R.mipmap.timer);

            tv_alarm_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.gris_menu_inactif));
            tv_timer_nb.setTextColor(ContextCompat.getColor(mainActivity, R.color.bleu));
        }

        // Applied after the colour and icon setup, so the bold font covers every text view under
        // root.
        mainActivity.mf.setBoldToAll(root);

    }

    public void refresh() {

        // Only visibility changes here; the text of both count views is left as it is.
        tv_alarm_nb.setVisibility(mainActivity.objAlarm.hasAlarm ? View.VISIBLE : View.GONE);
        // Each link in the chain is checked for null, so a missing player or service hides the
        // timer count instead of failing.
        tv_timer_nb.setVisibility(((mainActivity.player != null) && (mainActivity.player.mService != null) && (mainActivity.player.mService.isTimerActivated())) ? View.VISIBLE : View.GONE);
    }
}
