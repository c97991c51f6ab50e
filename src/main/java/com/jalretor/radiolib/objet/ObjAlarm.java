package com.jalretor.radiolib.objet;

import android.content.Context;

import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The alarm saved as JSON. jours[i] is the day Calendar.SUNDAY + i; the repeat picker lists the
 * days in the same order, so its index is the jours index. No day selected means a one-off alarm.
 */
public class ObjAlarm {
	public boolean hasAlarm = false;
	public int heure = -1;
	public int minute = 0;
	public UneRadio radio = new UneRadio();
	public boolean[] jours = new boolean[7];

	public String[] getForPickerString(Context context) {
		String[] noms = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getWeekdays();
		String[] ret = new String[7];
		for (int i = 0; i < 7; i++)
			ret[i] = noms[Calendar.SUNDAY + i];
		return ret;
	}

	public boolean[] getForPickerBoolean() {
		return jours;
	}

	public void setSelected(int which, boolean selected) {
		jours[which] = selected;
	}

	public boolean isSelected(int dayOfWeek) {
		return jours[dayOfWeek - Calendar.SUNDAY];
	}

	public int countNbJourSelected() {
		int nb = 0;
		for (boolean jour : jours) {
			if (jour)
				nb++;
		}
		return nb;
	}

	/**
	 * The short names of the repeat days, for example "Mon, Fri"; "-" for a one-off alarm.
	 */
	public String countNbJourSelectedString() {
		String[] noms = new DateFormatSymbols().getShortWeekdays();
		String ret = "";
		for (int i = 0; i < 7; i++) {
			if (jours[i])
				ret += (ret.isEmpty() ? "" : ", ") + noms[Calendar.SUNDAY + i];
		}
		return ret.isEmpty() ? "-" : ret;
	}

	public String getHeure() {
		return String.valueOf(heure);
	}

	public String getMinute() {
		return (minute < 10 ? "0" : "") + minute;
	}

	public Calendar getCalendar(boolean isForToday) {
		return getCalendar(isForToday, Calendar.getInstance());
	}

	/**
	 * The next time after now at heure:minute. Today counts if that time is still ahead and either
	 * isForToday or today is a ringing day; later days count when they are ringing days (any day
	 * for a one-off alarm).
	 */
	public Calendar getCalendar(boolean isForToday, Calendar now) {
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.HOUR_OF_DAY, heure);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.after(now) && (isForToday || isJourAlarm(c)))
			return c;
		do {
			c.add(Calendar.DATE, 1);
		} while (!isJourAlarm(c));
		return c;
	}

	private boolean isJourAlarm(Calendar c) {
		return countNbJourSelected() == 0 || isSelected(c.get(Calendar.DAY_OF_WEEK));
	}

	public ObjAlarm copie() {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(this), ObjAlarm.class);
	}
}
