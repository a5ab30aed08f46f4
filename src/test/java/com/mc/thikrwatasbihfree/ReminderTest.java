/*
 * Robolectric tests for the reminder path. ring() hands RepeatingAlarmReceiver the same extras
 * that Thikr's alarm carries, and the tests then look for the notification posted under id 666 and
 * the popup activity that the receiver starts. A window covering the whole day must produce both,
 * and a window that ended before now must produce neither. The last test builds
 * ReminderNotification on its own, waits for its vibration and closes it with the end button.
 */
package com.mc.thikrwatasbihfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /** Sends the receiver what Thikr's alarm carries, with the given window. */
  private void ring(int[] start, int[] end) {
    Intent alarm = new Intent(app, RepeatingAlarmReceiver.class);
    alarm.putExtra("START_TIME", start);
    alarm.putExtra("END_TIME", end);
    alarm.putExtra("VIBRATION", true);
    alarm.putExtra("ALERT_MODE", "beep");
    // onReceive is called directly on a new receiver, so its effects are visible as soon as ring
    // returns, with no broadcast dispatch.
    new RepeatingAlarmReceiver().onReceive(app, alarm);
  }

  private NotificationManager notifications() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Test
  public void insideTheWindowTheAlarmPostsTheNotificationAndOpensThePopup() {
    // A window of 00:00 to 23:59 covers every minute, so this test passes at any time of day.
    ring(new int[] {0, 0}, new int[] {23, 59});
    Notification posted = shadowOf(notifications()).getNotification(666);
    // The notification's tap target and the popup started at once are checked separately: one must
    // open Thikr, the other ReminderNotification.
    Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
    assertEquals(Thikr.class.getName(), tap.getComponent().getClassName());
    Intent popup = shadowOf(app).getNextStartedActivity();
    assertEquals(ReminderNotification.class.getName(), popup.getComponent().getClassName());
    assertTrue(popup.getBooleanExtra("VIBRATE", false));
  }

  @Test
  public void afterTheEndTimeTheAlarmStaysSilent() throws Exception {
    // At 00:00 no end time lies before now: wait for the next minute.
    while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0
        && Calendar.getInstance().get(Calendar.MINUTE) == 0) {
      Thread.sleep(1000);
    }
    ring(new int[] {0, 0}, new int[] {0, 0});
    assertNull(shadowOf(notifications()).getNotification(666));
    // Nothing started shows that the receiver also skips the popup, not just the notification.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void thePopupVibratesAndItsEndButtonClosesIt() throws Exception {
    Intent intent = new Intent(app, ReminderNotification.class).putExtra("VIBRATE", true);
    ReminderNotification popup = Robolectric.buildActivity(ReminderNotification.class, intent).setup().get();
    Vibrator vibrator = (Vibrator) popup.getSystemService(Context.VIBRATOR_SERVICE);
    // Polls up to 50 times at 50 ms, 2.5 s in all, until a duration is recorded. If it times out,
    // the value stays 0 and the check for 300 fails.
    for (int i = 0; i < 50 && shadowOf(vibrator).getMilliseconds() == 0; i++) {
      Thread.sleep(50);
    }
    assertEquals(300, shadowOf(vibrator).getMilliseconds());
    popup.findViewById(R.id.btn_end).performClick();
    // Idling runs any message the button's handler posts before isFinishing is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(popup.isFinishing());
  }
}
