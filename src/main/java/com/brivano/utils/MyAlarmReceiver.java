/*
 * Supplies the app-specific answers the alarm library asks for, reading the saved alarm from the
 * parameter database on each call.
 */
package com.brivano.utils;

import android.content.Context;
import android.util.Log;

import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.utils.AlarmReceiver;

import java.util.Calendar;

public class MyAlarmReceiver extends AlarmReceiver {


    @Override
    public Class<?> getClassApp() {
        return MyAlarmReceiver.class;
    }

    @Override
    public Class<?> getClassAppPlayerService() {
        return MyPlayerService.class;
    }

    @Override
    public Calendar getCalendar(Context context,boolean isForToday) {
            MyBddParam myBddParam=new MyBddParam(new MyBdd(context).getLink());
            return myBddParam.getAlarm().getCalendar(isForToday);
    }

    @Override
    public boolean isEnabledForToday(Context context) {
        MyBddParam myBddParam=new MyBddParam(new MyBdd(context).getLink());

        // No weekday selected means a one-off alarm, which fires whatever the day.
        if(myBddParam.getAlarm().countNbJourSelected()==0) {
            //c'est une alarme unique
            return true;
        }

        Calendar c = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) and is passed straight to
        // isSelected.
        int jour = c.get(Calendar.DAY_OF_WEEK);

        boolean isEnabledJour=myBddParam.getAlarm().isSelected(jour);

        Log.i("MY_DEBUG", "AlarmReceiver.isEnabledForToday="+isEnabledJour);
        return isEnabledJour;
    }

    @Override
    public boolean needRepeat(Context context) {
        MyBddParam myBddParam=new MyBddParam(new MyBdd(context).getLink());
        // A one-off alarm does not repeat, so its hasAlarm flag is cleared and saved before false
        // is returned.
        boolean needRepeat=myBddParam.getAlarm().countNbJourSelected()>0;

        if(!needRepeat) {
            ObjAlarm alarm=myBddParam.getAlarm();
            alarm.hasAlarm=false;
            myBddParam.setAlarm(alarm);
        }


        return needRepeat;
    }

}
