/*
 * Subclasses supply the app's classes and the alarm state, and onReceive uses them to decide
 * whether to play now and whether to rearm. enableAlarm and cancel build the same PendingIntent,
 * so a later cancel matches the alarm that was set.
 */
package com.jalretor.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * When the alarm goes off, starts the app's player service on the alarm's radio if today is one
 * of its days, then arms the next one when the alarm repeats.
 */
public abstract class AlarmReceiver extends BroadcastReceiver {

    /**
     * This is the receiver class the next alarm targets; onReceive passes it to enableAlarm when
     * rearming.
     */
    public abstract Class<?> getClassApp();

    public abstract Class<?> getClassAppPlayerService();

    /**
     * onReceive passes isForToday as false when it computes the next alarm.
     */
    public abstract Calendar getCalendar(Context context, boolean isForToday);

    public abstract boolean isEnabledForToday(Context context);

    public abstract boolean needRepeat(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Playing and rearming are decided separately, so a repeating alarm that fires on a day it
        // should not play still arms the next one.
        if (isEnabledForToday(context)) {
            Intent service = new Intent(context, getClassAppPlayerService());
            service.setAction(new MyActionBroacast(context).getBroadcastPlayAlarm());
            context.startService(service);
        }
        if (needRepeat(context)) {
            enableAlarm(context, getClassApp(), getCalendar(context, false));
        }
    }

    /**
     * setAlarmClock with no show intent; a second call for the same receiver replaces the pending
     * alarm, since it is keyed by an equal PendingIntent.
     */
    public static void enableAlarm(Context context, Class<?> classReceiver, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null), getPendingIntent(context, classReceiver));
    }

    public static void cancel(Context context, Class<?> classReceiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context, classReceiver));
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> classReceiver) {
        // Request code 0 and an intent naming only the class make each call for one receiver give
        // the same PendingIntent, which is what lets cancel remove what enableAlarm set.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, classReceiver), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
