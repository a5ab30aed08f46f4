/*
 * Runs a settings screen for a repeating reminder, with start and end time pickers, an on/off
 * toggle, a vibrate checkbox and a beep option. onCreate binds the views and gets the
 * AlarmManager; onResume then loads the saved values from the "THIKR" preferences into static
 * fields, and initUIComponent copies them into the widgets and attaches most listeners. The
 * listeners write widget changes back into those static fields. Save either schedules a broadcast
 * to RepeatingAlarmReceiver every four hours or cancels it, then stores the static fields and
 * closes the screen.
 */
package com.mc.thikrwatasbihfree;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mc.thikrwatasbihfree.ArabicUtils.ArabicUtilities;

import java.util.Calendar;

public class Thikr extends Activity {

	/**
	 * Fixed at 240 minutes, which matches the 14400000 ms alarm interval; save() stores this
	 * value, and because the switch in initUIComponent has no case for 240 it falls to the
	 * default.
	 */
	private static final int TIME_CYCLE = 240;
	/**
	 * These static fields hold the screen's state while the process lives; onResume reloads them
	 * from preferences, the listeners update them and save() writes them back.
	 */
	private static boolean THIKR_VIBRATE_ON;
	private static boolean REMINDER_ON;
	private static int START_TIME_H;
	private static int START_TIME_M;
	private static int END_TIME_H;
	private static int END_TIME_M;
	private static String THIKR_ALERT_MODE;
	private TimePicker startTime_tp;
	private TimePicker endTime_tp;
	
	private ToggleButton reminderTB;
	
	private CheckBox alert_vibrate;
	
	private RadioButton tc_30;
	private RadioButton tc_60;
	private RadioButton tc_90;
	private RadioButton tc_120;
	private RadioButton alert_beep;
	LayoutInflater inflater;

	
	private Button saveBtn;
	private Button btnInfo;
    
    /**
     * Static, so the last scheduled alarm objects outlive this Activity instance;
     * timerAlarmManager is assigned in onCreate and used by onSave.
     */
    private static AlarmManager timerAlarmManager;
    private static Intent timerIntent;
    private static PendingIntent timerPendingIntent;
	private SharedPreferences mPrefs;

	private OnClickListener showCredits = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(getApplicationContext(), Credits.class));
		}
	};
    /**
     * The time-cycle radio buttons never change TIME_CYCLE; clicking any of them only shows a
     * dialog whose positive button opens the full version's store page through ACTION_VIEW.
     */
    private OnClickListener onTimeCycleClickListener = new OnClickListener() {

		public void onClick(View v) {
			String msg = getString(R.string.full_feature);
			String go = getString(R.string.txt_go);
			String cancel = getString(R.string.cancel);
			
			// A LANG_INDEX of 0 selects Arabic, which is reshaped before display; when the key is
			// absent the default 1 leaves the text unchanged.
			if(getSharedPreferences("TASBIH", MODE_PRIVATE).getInt("LANG_INDEX", 1) == 0){
				msg= ArabicUtilities.reshape(msg);
				go= ArabicUtilities.reshape(go);
				cancel= ArabicUtilities.reshape(cancel);
				
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(Thikr.this);
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(go,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Go to Market
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://market.android.com/details?id=com.mc.thikrwatasbih"));
									startActivity(browserIntent);

								}
							})
					.setNegativeButton(cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();

			alert.show();
		}
	};

	/**
	 * Attached only to alert_beep in initUIComponent, so the beep button's tag is the only value
	 * this listener can store.
	 */
	private OnCheckedChangeListener onAlertModeChangedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the checked button updates the alert mode, taken from its tag
			if (isChecked) {
				THIKR_ALERT_MODE = buttonView.getTag().toString();
				
			}

		}
	};

	private OnCheckedChangeListener onVibrateModeChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			THIKR_VIBRATE_ON = isChecked;

		}

	};
	private OnTimeChangedListener onStartTimeChangedListener = new OnTimeChangedListener() {
		
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			START_TIME_H= hourOfDay;
			START_TIME_M= minute;
			
		}
	};
	private OnTimeChangedListener onEndTimeChangedListener = new OnTimeChangedListener() {
		
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			END_TIME_H= hourOfDay;
			END_TIME_M= minute;
		}
	};

	/**
	 * Both branches show a custom toast, then persist the settings and close the Activity.
	 */
	private OnClickListener onSave = new OnClickListener() {

		@Override
		public void onClick(View v) {

			View layout = inflater.inflate(R.layout.toast,null);
			TextView tv_toast=(TextView)layout.findViewById(R.id.tv_toast);
			Toast toast = new Toast(getApplicationContext());
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);	
			SharedPreferences shP = getSharedPreferences(
					"TASBIH", Context.MODE_PRIVATE);
			
			// Reads the toggle directly rather than REMINDER_ON, although the toggle's listener
			// keeps the two equal.
			if(reminderTB.isChecked()){
				timerIntent = new Intent(getApplicationContext(),
						RepeatingAlarmReceiver.class);

				// Pass start & end time
				timerIntent.putExtra("START_TIME", new int[] {
						startTime_tp.getCurrentHour(),
						startTime_tp.getCurrentMinute() });
				timerIntent.putExtra("END_TIME", new int[] {
						endTime_tp.getCurrentHour(),
						endTime_tp.getCurrentMinute() });

				// pass alert mode (vibration or sound)
				timerIntent.putExtra("VIBRATION", THIKR_VIBRATE_ON);
				timerIntent.putExtra("ALERT_MODE", THIKR_ALERT_MODE);
				// FLAG_CANCEL_CURRENT drops any existing PendingIntent with request code 1666 so
				// the new extras are delivered; the cancel call then clears an alarm scheduled
				// with it.
				timerPendingIntent = PendingIntent.getBroadcast(getBaseContext(), 1666,
						timerIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				timerAlarmManager.cancel(timerPendingIntent);

				// set alarm For FIRST TIME SETTING The ALARM
				
				long currentTime = System.currentTimeMillis();
				
				// Only the hour and minute are replaced, so the date, seconds and milliseconds
				// stay those of the current moment.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, startTime_tp.getCurrentHour());
				cal.set(Calendar.MINUTE, startTime_tp.getCurrentMinute());
				long startTime = cal.getTimeInMillis();
				
				// Both times become hour and minute of the day in the device's time zone, so they
				// can be compared.
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(currentTime);
				int [] currentTimeArray= {
						now.get(Calendar.HOUR_OF_DAY),
						now.get(Calendar.MINUTE)
				};
				int [] startTimeArray= {
						cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE)
				};
				// Start time already passed: move it to the next 4-hour slot after now
				if(timeCompare(currentTimeArray, startTimeArray)==1){
					// The long division truncates before conversion to double. For example, with a
					// start of 08:00 and now at 13:30, the difference of 19800000 ms gives 1, x
					// becomes 2, and the first alarm is at 16:00.
					double x= (currentTime-startTime)/14400000L;
					if(x==Math.ceil(x)){
						x=x+1;
					}else{
						x=Math.ceil(x);
					}
					 startTime= (long)(startTime + x* 4*60*60*1000);
				}
				
				// RTC_WAKEUP uses wall-clock time and wakes the device, so the alarm repeats every
				// four hours from startTime.
				timerAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						startTime, 14400000L,
						timerPendingIntent);
				
				
				tv_toast.setText(R.string.msg_alarm_on);
				if(shP.getInt("LANG_INDEX", 1)==0)
					tv_toast.setText(ArabicUtilities.reshape(getString(R.string.msg_alarm_on)));
				 
				toast.show();

			}else{
				// Cancels the alarm's PendingIntent, looked up by its request code and receiver, as
				// the static field is empty after a restart.
				timerAlarmManager.cancel(PendingIntent.getBroadcast(getBaseContext(), 1666,
						new Intent(getApplicationContext(), RepeatingAlarmReceiver.class), 0));
				tv_toast.setText(R.string.msg_alarm_off);
				if(shP.getInt("LANG_INDEX", 1)==0)
					tv_toast.setText(ArabicUtilities.reshape(getString(R.string.msg_alarm_off)));
				toast.show();
			}
			// Saving needs mPrefs, which is only assigned in onResume, so it works only after the
			// Activity has resumed.
			save();
			finish();
		}
	};


	/**
	 * Only the reminder toggle, cancel, info and help buttons get listeners here; the rest are
	 * wired in initUIComponent once onResume has loaded the values.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thikr);
		inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);	
		
		
		reminderTB = (ToggleButton) findViewById(R.id.timerToggleButton);
		reminderTB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Keeps REMINDER_ON equal to the toggle, including when initUIComponent calls
				// setChecked on it.
				REMINDER_ON = isChecked;
			}
		});
		Button cancelButton=(Button) findViewById(R.id.btn_cancel); 
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tc_30  = (RadioButton) findViewById(R.id.t_30);
		tc_60  = (RadioButton) findViewById(R.id.t_60);
		tc_90  = (RadioButton) findViewById(R.id.t_90);
		tc_120  = (RadioButton) findViewById(R.id.t_120);
		alert_beep = (RadioButton) findViewById(R.id.alertMode_beep);
		alert_vibrate = (CheckBox) findViewById(R.id.alertMode_vibration);
		startTime_tp = (TimePicker) findViewById(R.id.startTimeTP);
		endTime_tp = (TimePicker) findViewById(R.id.endTimeTP);
		startTime_tp.setIs24HourView(true);
		endTime_tp.setIs24HourView(true);
		endTime_tp.setFocusable(false);
		saveBtn = (Button) findViewById(R.id.btn_save);
		btnInfo = (Button) findViewById(R.id.btn_info_thikr);
		btnInfo.setOnClickListener(showCredits);
		Button btnHelp = (Button) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(getApplicationContext(),Help.class);
				// Help receives the string resource id and a title to display;
				// FLAG_ACTIVITY_NO_HISTORY keeps it off the back stack.
				intent.putExtra("Res", R.string.help_thikr);
				intent.putExtra("Title", "Thikr");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity (intent);
			}
		}); 
		
		// Stored in a static field, and onSave relies on it being set before the save button is
		// clicked.
		timerAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * @param time_1 The compared time
	 * @param time_2 The time it is compared against
	 * @return 1 if time_1>time_2, -1 if time_1<time_2, 0 if equal
	 */
	private int timeCompare(int[] time_1, int[] time_2){
		// Compares the hour first and looks at the minute only when the hours tie. For example,
		// {13,30} against {8,0} gives 1, and {8,0} against {8,0} gives 0.
		if(time_1[0]<time_2[0])
			return -1;
		else if(time_1[0]>time_2[0])
			return 1;
		else 
			if(time_1[1]<time_2[1])
				return -1;
			else if(time_1[1]>time_2[1])
				return 1;
			else
				return 0;		
	}
	
	/**
	 * Called from onResume, so it runs again each time the screen returns to the front.
	 */
	protected void initUIComponent() {

		switch (TIME_CYCLE) {
		case 30:

			tc_30.setChecked(true);
			break;
		case 60:
			tc_60.setChecked(true);
			break;
		case 90:
			tc_90.setChecked(true);
			break;
		case 120:
			tc_120.setChecked(true);
			break;

		default:

			tc_30.setChecked(true);
		}

		// Beep is always checked here, whatever THIKR_ALERT_MODE holds, because its change
		// listener is not attached yet and its tag does not overwrite the field.
		alert_beep.setChecked(true);
		reminderTB.setChecked(REMINDER_ON);
		alert_vibrate.setChecked(THIKR_VIBRATE_ON);
		// The pickers are filled before their change listeners are attached below, so setting
		// these values does not run those listeners.
		startTime_tp.setCurrentHour(START_TIME_H);
		startTime_tp.setCurrentMinute(START_TIME_M);
		endTime_tp.setCurrentHour(END_TIME_H);
		endTime_tp.setCurrentMinute(END_TIME_M);

		tc_30.setOnClickListener(onTimeCycleClickListener);
		tc_60.setOnClickListener(onTimeCycleClickListener);
		tc_90.setOnClickListener(onTimeCycleClickListener);
		tc_120.setOnClickListener(onTimeCycleClickListener);

		alert_beep.setOnCheckedChangeListener(onAlertModeChangedListener);
		alert_vibrate.setOnCheckedChangeListener(onVibrateModeChangeListener);
		saveBtn.setOnClickListener(onSave);
		startTime_tp.setOnTimeChangedListener(onStartTimeChangedListener);
		endTime_tp.setOnTimeChangedListener(onEndTimeChangedListener);
		SharedPreferences shP = getSharedPreferences(
				"TASBIH", Context.MODE_PRIVATE);

		// Arabic labels are reshaped only when the shared "TASBIH" preferences select language
		// index 0.
		if (shP.getInt("LANG_INDEX", 1) == 0) {
			initArabicText();
		}

	}
	
	private void initArabicText() {
		((TextView) findViewById(R.id.timerTitle)).setText(ArabicUtilities
				.reshape(getString(R.string.timer_title)));
		((TextView) findViewById(R.id.t_choser)).setText(ArabicUtilities
				.reshape(getString(R.string.timer_dsc)));

		((TextView) findViewById(R.id.reminder1Title)).setText(ArabicUtilities
				.reshape(getString(R.string.reminder_1)));
		((TextView) findViewById(R.id.reminder2Title)).setText(ArabicUtilities
				.reshape(getString(R.string.reminder_2)));
		alert_vibrate.setText(ArabicUtilities
				.reshape(getString(R.string.alert_vibration)));
		saveBtn.setText(ArabicUtilities
				.reshape(getString(R.string.save)));
		((Button) findViewById(R.id.btn_cancel)).setText(ArabicUtilities.reshape(getString(R.string.cancel)));

	}
	
	/**
	 * Writes the static fields to the "THIKR" preferences file. commit() writes synchronously and
	 * returns whether it succeeded, but onSave ignores the result.
	 */
	private boolean save() {
		Editor ed = mPrefs.edit();
		ed.putInt("TIME_CYCLE",TIME_CYCLE);
		ed.putInt("START_TIME_H",START_TIME_H);
		ed.putInt("START_TIME_M",START_TIME_M);
		ed.putInt("END_TIME_H",END_TIME_H);
		ed.putInt("END_TIME_M",END_TIME_M);
		ed.putBoolean("THIKR_VIBRATE_ON",THIKR_VIBRATE_ON);
		ed.putBoolean("REMINDER_ON", REMINDER_ON);
		ed.putString("THIKR_ALERT_MODE", THIKR_ALERT_MODE);

		return ed.commit();
	}
	
    
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This file holds the reminder settings, while LANG_INDEX is read from the separate
		// "TASBIH" file.
		mPrefs = getSharedPreferences("THIKR",
				MODE_PRIVATE);

		START_TIME_H=mPrefs.getInt("START_TIME_H", 0);
		START_TIME_M = mPrefs.getInt("START_TIME_M", 0);
		END_TIME_H = mPrefs.getInt("END_TIME_H", 0);
		END_TIME_M = mPrefs.getInt("END_TIME_M", 0);
		THIKR_VIBRATE_ON = mPrefs.getBoolean("THIKR_VIBRATE_ON", false);
		REMINDER_ON = mPrefs.getBoolean("REMINDER_ON", false);
		// When no mode has been saved yet it defaults to "beep", which matches the beep button
		// that initUIComponent checks.
		THIKR_ALERT_MODE = mPrefs.getString("THIKR_ALERT_MODE", "beep");
		
		initUIComponent();
	}
}
