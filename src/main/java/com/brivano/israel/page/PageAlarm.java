/*
 * Edits an alarm on a working copy, objAlarmTmp, taken from mainActivity.objAlarm. The wheels set
 * the hour and minute, one row opens a multi-choice dialog of repeat days, and another fetches
 * popular radios to pick the station. OK makes the working alarm the active one, stores it with
 * myBddParam and schedules MyAlarmReceiver; OFF drops unsaved edits by recopying the live alarm.
 * Any change of days or station goes through disableAlarm, which switches off, stores and cancels
 * the live alarm, so new settings take effect only after OK is pressed again. refresh redraws the
 * page, the player bar and the menu count.
 */
package com.brivano.israel.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.aigestudio.wheelpicker.WheelPicker;
import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.brivano.israel.MainActivity;
import com.brivano.israel.R;
import com.brivano.israel.include.EltAlarm;
import com.brivano.israel.include.HeaderTimerAlarm;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.WrapperRadios;

import java.util.ArrayList;

public class PageAlarm extends MyPage {

	MainActivity mMainActivity;
	EltAlarm include_elt_alarm_radio;
	EltAlarm include_elt_alarm_repeat;
	/**
	 * Working copy edited by the page; the live alarm's settings change only when OK or OFF is
	 * pressed.
	 */
	ObjAlarm objAlarmTmp;
	HeaderTimerAlarm headerTimerAlarm;

	Button button_ok;
	Button button_off;
	WheelPicker spinner_heure;
	WheelPicker spinner_minute;


	public PageAlarm(View view, MainActivity mainActivity) {
		super(view);
		mMainActivity = mainActivity;
		objAlarmTmp = mainActivity.objAlarm.copie();
		headerTimerAlarm = new HeaderTimerAlarm(view.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.ALARM);
		
		button_ok = root.findViewById(R.id.button_ok);
		button_off = root.findViewById(R.id.button_off);
		button_ok.setTypeface(mainActivity.mf.getDefautBold());
		button_off.setTypeface(mainActivity.mf.getDefautBold());
		
		spinner_heure = view.findViewById(R.id.spinner_heure);
		spinner_heure.setTypeface(mainActivity.mf.getDefautBold());
		
		spinner_minute = view.findViewById(R.id.spinner_minute);
		spinner_minute.setTypeface(mainActivity.mf.getDefautBold());
		
		include_elt_alarm_radio = new EltAlarm(root.findViewById(R.id.include_elt_alarm_radio), mainActivity);
		include_elt_alarm_radio.setOnEvent(new EltAlarm.OnEvent() {
			@Override
			public void onClickValue() {
				getChoixRadio();
			}
		});
		include_elt_alarm_radio.tv_libelle.setText(mainActivity.getString(R.string.radio_station));
		
		include_elt_alarm_repeat = new EltAlarm(root.findViewById(R.id.include_elt_alarm_repeat), mainActivity);
		include_elt_alarm_repeat.setOnEvent(new EltAlarm.OnEvent() {
			@Override
			public void onClickValue() {
	            new AlertDialog.Builder(mainActivity)
	                .setTitle(R.string.repeat)
	                .setMultiChoiceItems(objAlarmTmp.getForPickerString(mainActivity), objAlarmTmp.getForPickerBoolean(), new DialogInterface.OnMultiChoiceClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							// Each tick updates the working copy at once and switches the live
							// alarm off; the OK button only closes the dialog.
							objAlarmTmp.setSelected(which, isChecked);
							disableAlarm();
						}  
	                })
	            	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					}).create()
	            	.show();
			}
		});
		include_elt_alarm_repeat.tv_libelle.setText(R.string.repeat);
		
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInput()) {
					FlurryAgent.logEvent("alarm_ok");
					objAlarmTmp.heure = spinner_heure.getCurrentItemPosition();
					// Le sélecteur de minutes avance par pas de 5
					objAlarmTmp.minute = spinner_minute.getCurrentItemPosition()*5;

					// The working alarm replaces the live one and is marked active, then saved and
					// scheduled for the time given by getCalendar(false).
					mainActivity.objAlarm = objAlarmTmp.copie();
					mainActivity.objAlarm.hasAlarm = true;

					mainActivity.myBddParam.setAlarm(mainActivity.objAlarm);
					MyAlarmReceiver.enableAlarm(mainActivity, MyAlarmReceiver.class,  mainActivity.objAlarm.getCalendar(false));
					
					refresh();
					headerTimerAlarm.refresh();
				}
			}
		});

		button_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OFF discards unsaved edits: the working copy is reset from the live alarm, now
				// inactive, before the alarm is stored and cancelled.
				mainActivity.objAlarm.hasAlarm = false;
				objAlarmTmp = mainActivity.objAlarm.copie();
				disableAlarm();
				headerTimerAlarm.refresh();
			}
		});
		
		refresh();
	}
	
	/**
	 * Called after every edit: the live alarm is switched off, saved and its broadcast cancelled,
	 * then checkInput flags the station row if no station is chosen.
	 */
	private void disableAlarm() {
		mMainActivity.objAlarm.hasAlarm = false;
		mMainActivity.myBddParam.setAlarm(mMainActivity.objAlarm);
		MyAlarmReceiver.cancel(mMainActivity, MyAlarmReceiver.class);
		refresh();
		checkInput();
	}


	public boolean checkInput() {
		boolean response = false;

		// An id of -1 means no station has been chosen, and OK does nothing until one is.
		if(objAlarmTmp.radio.getId() == -1) {
			include_elt_alarm_radio.setInError(true);
		}else {
			include_elt_alarm_radio.setInError(false);
			response = true;
		}
		return response;
	}
	/**
	 * Fills the station only when none is chosen yet (null or id -1) and the offered radio has a
	 * real id, so a user's choice is never overwritten. Unlike a pick from the list, this leaves
	 * the live alarm on.
	 */
	public void setRadio(UneRadio radio) {
        if(objAlarmTmp.radio == null || objAlarmTmp.radio.getId() == -1) {
            if (radio != null && radio.getId() != -1) {
                objAlarmTmp.radio = radio;
                refresh();
            }
        }
    }
	/**
	 * Shows a blocking spinner, loads the popular radios through WrapperRadios and opens the
	 * chooser with them; endLoading dismisses the spinner and catches any failure there.
	 */
	public void getChoixRadio() {
		final ProgressDialog progress = new ProgressDialog(mMainActivity);
		progress.setIndeterminate(true);
		progress.setCancelable(false);
        progress.show();
		
		WrapperRadios wr = new WrapperRadios(mMainActivity.api,
			mMainActivity.getString(R.string.type_radio), 
			mMainActivity.getString(R.string.code_pays), 
			new MyWrapper.MyOnEventLoading() {
				
				@Override
				public void startLoading() {
				}
				
				@Override
				public void endLoading() {
					try {
						progress.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 
			new WrapperRadios.OnEventDataReceived() {
				
				@Override
				public void onGetData(JsonData jData, boolean fromBdd) {
					// The same list is offered whether the data came from the local database or
					// the network.
					showChoixRadio(jData.RADIOS);
				}

				@Override
				public void onError(String message) {
					Toast  toast = Toast
		                    .makeText(mMainActivity, "Error", Toast.LENGTH_SHORT );
		            toast.show();
				}
			}
		);
		wr.execute(
			-1,
			"", 
			false, 
			0, 
			"POPULAR",
			"" 
		);
    }
    public void showChoixRadio(final UneRadio[] radios) {		
		ArrayList<String> rad2 = new ArrayList<String>();
		for(UneRadio r : radios){
			rad2.add(r.getNom());
		}
		// Labels keep the array order, so the clicked index maps straight back to radios[which].
		CharSequence[] radios2 = rad2.toArray(new CharSequence[rad2.size()]);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mMainActivity);
		builder.setItems(radios2, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	objAlarmTmp.radio = radios[which];
				// Picking a station changes the alarm, so the live one stays off until OK is
				// pressed.
				disableAlarm();
	        }
	    });
		builder.create().show();
	}
	
	@Override
	public void setDisplayed(boolean displayed) {
		if(displayed) {
			headerTimerAlarm.refresh();
			refresh();
		}
		super.setDisplayed(displayed);
	}
	
	private void refresh() {
		// An hour of -1 means no time is set yet, so the wheels keep their positions. Minutes map
		// back to a wheel position by dividing by 5: 45 gives position 9.
		if (objAlarmTmp.heure != -1){
			spinner_heure.setSelectedItemPosition(objAlarmTmp.heure);
			spinner_minute.setSelectedItemPosition(objAlarmTmp.minute/5);
		}
		include_elt_alarm_repeat.tv_value.setText(objAlarmTmp.countNbJourSelectedString());
		include_elt_alarm_radio.tv_value.setText(objAlarmTmp.radio.getNom().isEmpty()?"-":objAlarmTmp.radio.getNom());
		
		// Button styles follow the live alarm, not the working copy: when it is on, OK gets the
		// bt_timer_ok look and OFF the cancel look, and the reverse when it is off.
		button_ok.setTextColor(mMainActivity.objAlarm.hasAlarm? ContextCompat.getColor(mMainActivity,  R.color.blanc) : ContextCompat.getColor(mMainActivity,  R.color.bleu) );
		button_ok.setBackgroundResource(mMainActivity.objAlarm.hasAlarm ? R.drawable.bt_timer_ok : R.drawable.bt_timer_cancel);
		button_off.setTextColor(mMainActivity.objAlarm.hasAlarm?  ContextCompat.getColor(mMainActivity,  R.color.bleu)  : ContextCompat.getColor(mMainActivity,  R.color.blanc)) ;
		button_off.setBackgroundResource(mMainActivity.objAlarm.hasAlarm ? R.drawable.bt_timer_cancel : R.drawable.bt_timer_ok);
		// The player page may not exist yet, so its alarm bar is refreshed only when it does.
		if(mMainActivity.pagePlayer != null){
			mMainActivity.pagePlayer.refreshBarAlarm();
		}
		mMainActivity.menu.updateNbActifAlarmTimer();
	}
}
