/*
 * Runs on each alarm broadcast. It reads START_TIME and END_TIME as [hour, minute] arrays, plus
 * the VIBRATION and ALERT_MODE extras. It compares the current hour and minute against that window
 * using timeCompare. Inside the window, start and end included, it posts a notification that opens
 * Thikr and launches ReminderNotification as a popup. Outside the window the broadcast is ignored.
 * The PendingIntent and Notification fields are overwritten on every matching broadcast.
 */
package com.mc.thikrwatasbihfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mc.thikrwatasbihfree.ArabicUtils.ArabicUtilities;

import java.util.Calendar;

/**
 * Receiver that is registered during set up of alerts
 * when the alarm time arrives (currentTime == alarmTime), it enters this class
 * which fires the notification to the user
 * 
 */

public class RepeatingAlarmReceiver extends BroadcastReceiver {
	static final int NOTIFICATION_ID = 666;
	public static NotificationManager manager;
	PendingIntent contentIntent;
	Notification notification;
	Context mContext;

	// Broadcast receiver
	@Override
	public void onReceive(Context context, Intent intent) {

		// Get current time
		int[] currentTime = new int[2];
		currentTime[0] = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		currentTime[1] = Calendar.getInstance().get(Calendar.MINUTE);

		Log.d("Debug",
				"Alarm triggered @ "
						+ Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
						+ ":" + Calendar.getInstance().get(Calendar.MINUTE)
						+ ":" + Calendar.getInstance().get(Calendar.SECOND)
						+ "  You should be hearing a sound ");

		// Get alert settings from the intent
		int[] startTime = intent.getExtras().getIntArray("START_TIME");
		// Each extra must be present: getExtras() and the array reads are used without null
		// checks. Each array holds the hour at index 0 and the minute at index 1.
		int[] endTime = intent.getExtras().getIntArray("END_TIME");
		boolean vibration = intent.getExtras().getBoolean("VIBRATION");
		String alertType = intent.getExtras().getString("ALERT_MODE");
		Log.d("Debug", "Data recieved : startTime[" + startTime[0] + ":"
				+ startTime[1] + "] .. " + "endTime[" + endTime[0] + ":"
				+ endTime[1] + "] .. alertType[" + alertType + "] .. "
				+ "Vibration[" + vibration + "]");

		/* Fire notification if currentTime is from startTime to endTime, both included */
		if ((timeCompare(currentTime, startTime) == 1 && timeCompare(
				currentTime, endTime) == -1)
				|| timeCompare(currentTime, startTime) == 0
				|| timeCompare(currentTime, endTime) == 0) {
			// Example with start [8,0] and end [20,30]. At [20,30] the end comparison is 0, so
			// this runs. At [20,31] the end comparison is 1 and neither equality holds, so nothing
			// is posted.
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.icon,
					context.getString(R.string.app_name),
					System.currentTimeMillis());
			// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for Thikr, so the notification
			// always carries a fresh one.
			contentIntent = PendingIntent.getActivity(context, 0, new Intent(
					context, Thikr.class), PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(context,
					context.getString(R.string.app_name),
					context.getString(R.string.msg_notification),
					contentIntent);
			SharedPreferences mPreferences = context.getSharedPreferences(
					"TASBIH", Context.MODE_PRIVATE);
			if (mPreferences.getInt("LANG_INDEX", 1) == 0) {
				// For LANG_INDEX 0 this second call replaces the plain texts set just above with
				// reshaped ones.
				notification.setLatestEventInfo(context, ArabicUtilities
						.reshape(context.getString(R.string.app_name)),
						ArabicUtilities.reshape(context
								.getString(R.string.msg_notification)),
						contentIntent);
			}
			// FLAG_INSISTENT repeats the notification sound until the notification is cancelled or
			// its window opened. FLAG_AUTO_CANCEL removes the notification when it is tapped.
			notification.flags = Notification.FLAG_INSISTENT
					| Notification.FLAG_AUTO_CANCEL;

			// The fixed NOTIFICATION_ID means each matching alarm replaces the previous
			// notification instead of adding another.
			manager.notify(NOTIFICATION_ID, notification);

			// Fire a popup window
			Intent popupIntent = new Intent(context,
					ReminderNotification.class);
			// Needed because the activity is started from a receiver's Context, not from an
			// Activity.
			popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			popupIntent.putExtra("VIBRATE", vibration);
			popupIntent.putExtra("ALERT_TYPE", alertType);
			context.startActivity(popupIntent);
		}
	}

	/** compare time returns the sign of time_1 - time_2 */
	private int timeCompare(int[] time_1, int[] time_2) {
		// Hours decide the result first, and minutes only break a tie. Example: [9,5] against
		// [8,59] gives 1 from the hours alone.
		if (time_1[0] < time_2[0])
			return -1;
		else if (time_1[0] > time_2[0])
			return 1;
		else {
			if (time_1[1] < time_2[1])
				return -1;
			else if (time_1[1] > time_2[1])
				return 1;
			else
				return 0;
		}

	}
}
