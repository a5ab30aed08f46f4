/*
 * Full-screen alert, started by RepeatingAlarmReceiver, that shows over the lock screen and turns
 * the display on. onCreate starts the Notify task. Its loop beeps, and vibrates if the VIBRATE
 * extra is set, on every pass during the first 30 seconds after startTime, then idles until 120
 * seconds and stops. When the loop ends normally, onPostExecute closes the activity. The end
 * button, onPause and onDestroy stop the loop early by clearing the shared run flag.
 */
package com.mc.thikrwatasbihfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mc.thikrwatasbihfree.ArabicUtils.ArabicUtilities;

/**
 * 
 * This class handles the alert task (notification)
 */

public class ReminderNotification extends Activity {
	/**
	 * Written on the UI thread and read by the background loop. The loop exits on the pass after
	 * it becomes false.
	 */
	private boolean run = true;
	private long startTime;
	private static boolean vibrate;
	private Button endButton;
	private Vibrator vibrator;
	private Thread th_alert = null;
	private Notify runNotify = null;
	private Runnable repeatRunnable = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For lock screen and power on
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Set content layout
		setContentView(R.layout.reminder_panel);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		endButton = (Button) findViewById(R.id.btn_end);
		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				run = false;
				runNotify.cancel(true);
				finish();
			}
		});

		// Start of both time windows: alerts play until 30 s have passed, and the loop stops after
		// 120 s.
		startTime = System.currentTimeMillis();

		// Get extra attributes from the intent
		Intent intent = getIntent();
		vibrate = intent.getBooleanExtra("VIBRATE", false);
		SharedPreferences mPreferences = getSharedPreferences("TASBIH",
				MODE_PRIVATE);
		if (mPreferences.getInt("LANG_INDEX", 1) == 0) {
			((TextView) findViewById(R.id.h_name)).setText(ArabicUtilities
					.reshape(getString(R.string.msg_notification)));
			endButton.setText(ArabicUtilities
					.reshape(getString(R.string.cancel_save)));
		}
		// Create audio task using Async Task
		runNotify = new Notify();
		// The one-element array only fills execute's varargs. doInBackground ignores it.
		runNotify.execute(new String[1]);
	}

	// Repeats the vibration and tone alert in the background
	private class Notify extends AsyncTask<String, Void, String> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... alert) {
			repeatRunnable = new Runnable() {
				public void run() {
					while (run) {
						// Each pass takes about 300 ms of tone, 1000 ms of pause and 2000 ms of
						// sleep, so roughly 3.3 s. That gives about nine or ten alerts in the
						// first 30 seconds. Vibrator.vibrate does not block, so it adds no time.
						if ((System.currentTimeMillis() - startTime) < (30 * 1000)) {
							if (vibrate) {
								vibrator.vibrate(300);
							}
							playAudio();
						}
						if ((System.currentTimeMillis() - startTime) > (120 * 1000)) {
							run = false;
						}
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
					}
				}
			};
			th_alert = new Thread(repeatRunnable);
			// run() is called directly, so the loop executes on the AsyncTask worker thread.
			// doInBackground returns only after the loop exits.
			th_alert.run();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Reached only when the loop ends on its own. A cancel through cancel(true) goes to
			// onCancelled instead.
			finish();

		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			try {
				th_alert.stop();
			} catch (Exception e) {
			}

		}

		private void playAudio() {
			try {
				ToneGenerator toneG = new ToneGenerator(
						AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
				// startTone returns false if the tone cannot start. In that case both sleeps are
				// skipped and only release runs.
				if (toneG.startTone(ToneGenerator.TONE_PROP_BEEP2)) {
					Thread.sleep(300);
					toneG.stopTone();
					Thread.sleep(1000);
				}
				toneG.release();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen ends the alert loop.
		run = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		run = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		run = false;
		if (th_alert != null && th_alert.isAlive()) {
			th_alert.stop();
			th_alert = null;
		}
		if (runNotify != null) {
			runNotify.cancel(true);
			runNotify = null;
		}
		// Stops any vibration still in progress when the activity goes away.
		vibrator.cancel();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
