/*
 * Robolectric tests for the Thikr reminder settings screen. saveWithToggle builds the screen from
 * the THIKR preferences, sets the timer toggle and presses save. The tests then read the scheduled
 * AlarmManager alarm, the intent it carries to RepeatingAlarmReceiver, the toast and the stored
 * REMINDER_ON flag. The alarm must repeat every four hours, starting at the start time when that
 * is still ahead, or else at the next slot whose hour divides by 4. Default TimeZone changes are
 * undone after each test.
 */
package com.mc.thikrwatasbihfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import com.mc.thikrwatasbihfree.ArabicUtils.ArabicUtilities;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThikrTest {

  /**
   * 4 × 60 × 60 × 1000 = 14,400,000 ms, the expected repeat interval.
   */
  private static final long FOUR_HOURS = 4 * 60 * 60 * 1000L;

  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  private SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("THIKR", Context.MODE_PRIVATE);
  }

  private AlarmManager alarms() {
    return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
  }

  private static String toastText() {
    return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
  }

  private Thikr saveWithToggle(boolean on) {
    Thikr thikr = Robolectric.buildActivity(Thikr.class).setup().get();
    // performClick flips the toggle, so it is clicked only when the state differs, and save then
    // sees the wanted state.
    if (thikr.<ToggleButton>findViewById(R.id.timerToggleButton).isChecked() != on) {
      thikr.findViewById(R.id.timerToggleButton).performClick();
    }
    thikr.findViewById(R.id.btn_save).performClick();
    return thikr;
  }

  @Test
  public void savingWithTheToggleOnArmsTheFourHourAlarmFromTheNextSlotAndStoresTheSettings() {
    // In a zone ahead of UTC where the day began before UTC's did, the 00:00 start has passed
    // although its UTC time of day lies after now's.
    long utcTimeOfDay = System.currentTimeMillis() % 86_400_000L;
    // The offset is half of what is left of the UTC day, between 0 and 12 h. For example, at 20:00
    // UTC the offset is (24 h − 20 h) / 2 = +2 h and local time is 22:00, so local 00:00 was 22:00
    // UTC the day before, later in the day than now's 20:00.
    TimeZone.setDefault(new SimpleTimeZone((int) ((86_400_000L - utcTimeOfDay) / 2), "Ahead"));
    // An end of 23:59 keeps now inside the window, and the stored vibration flag must reach the
    // alarm as VIBRATION.
    prefs().edit().putInt("END_TIME_H", 23).putInt("END_TIME_M", 59)
        .putBoolean("THIKR_VIBRATE_ON", true).commit();
    // Taken before the save, so the trigger bounds below hold however long the save takes.
    long before = System.currentTimeMillis();
    Thikr thikr = saveWithToggle(true);
    assertEquals(23, (int) thikr.<TimePicker>findViewById(R.id.endTimeTP).getCurrentHour());

    // The start, 00:00, has passed, so the first alarm lands on the next 4-hour slot.
    ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    assertEquals(FOUR_HOURS, alarm.interval);
    // The trigger must lie within 4 h after the save, with a minute of slack before it, at an hour
    // divisible by 4 and minute 0. For example, a save at local 22:10 gives 00:00 the next day.
    assertTrue(alarm.triggerAtTime > before - 60_000 && alarm.triggerAtTime <= before + FOUR_HOURS);
    Calendar slot = Calendar.getInstance();
    slot.setTimeInMillis(alarm.triggerAtTime);
    assertEquals(0, slot.get(Calendar.HOUR_OF_DAY) % 4);
    assertEquals(0, slot.get(Calendar.MINUTE));

    // getSavedIntent returns the intent wrapped in the PendingIntent, which is what the receiver
    // will get.
    Intent sent = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(RepeatingAlarmReceiver.class.getName(), sent.getComponent().getClassName());
    // The start is 00:00 with no START_TIME values stored, the end is the 23:59 stored above, and
    // the alert mode is "beep" with nothing stored.
    assertArrayEquals(new int[] {0, 0}, sent.getIntArrayExtra("START_TIME"));
    assertArrayEquals(new int[] {23, 59}, sent.getIntArrayExtra("END_TIME"));
    assertTrue(sent.getBooleanExtra("VIBRATION", false));
    assertEquals("beep", sent.getStringExtra("ALERT_MODE"));

    assertEquals(thikr.getString(R.string.msg_alarm_on), toastText());
    assertTrue(thikr.isFinishing());
    assertTrue(prefs().getBoolean("REMINDER_ON", false));
  }

  @Test
  public void aStartTimeStillAheadIsTheFirstAlarm() {
    Calendar later = Calendar.getInstance();
    // One minute ahead keeps the start in the future, so it must be the first trigger itself. Only
    // whole minutes are compared, since the stored start has no seconds.
    later.add(Calendar.MINUTE, 1);
    prefs().edit().putInt("START_TIME_H", later.get(Calendar.HOUR_OF_DAY))
        .putInt("START_TIME_M", later.get(Calendar.MINUTE)).commit();
    saveWithToggle(true);
    ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
    assertEquals(later.getTimeInMillis() / 60_000, alarm.triggerAtTime / 60_000);
  }

  @Test
  public void savingWithTheToggleOffCancelsTheAlarmAlsoAfterARestart() throws Exception {
    saveWithToggle(true);
    // A new process starts without the PendingIntent that the last save kept.
    Field kept = Thikr.class.getDeclaredField("timerPendingIntent");
    kept.setAccessible(true);
    // set(null, null) works because the field is static. The toggle-off save that follows must
    // cancel the alarm without that PendingIntent.
    kept.set(null, null);
    Thikr thikr = saveWithToggle(false);
    assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    assertEquals(thikr.getString(R.string.msg_alarm_off), toastText());
    assertTrue(thikr.isFinishing());
  }

  @Test
  @Config(qualifiers = "ar")
  public void cycleButtonsOfferTheFullVersionInTheChosenLanguage() {
    // LANG_INDEX is read from the TASBIH preferences, not THIKR. The "ar" qualifier makes
    // getString return the Arabic resources.
    RuntimeEnvironment.getApplication().getSharedPreferences("TASBIH", Context.MODE_PRIVATE)
        .edit().putInt("LANG_INDEX", 0).commit();
    Thikr thikr = Robolectric.buildActivity(Thikr.class).setup().get();
    thikr.findViewById(R.id.t_60).performClick();
    AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
    String message = shadowOf(offer).getMessage().toString();
    // The message must equal the reshaped Arabic string and contain chars in 0xFE70–0xFEFF, so
    // showing the raw resource unshaped would fail.
    assertEquals(ArabicUtilities.reshape(thikr.getString(R.string.full_feature)), message);
    assertTrue(message.chars().anyMatch(c -> c >= 0xFE70 && c <= 0xFEFF));
    offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The positive button must start a VIEW intent, the same store offer the home screen makes.
    assertEquals(Intent.ACTION_VIEW, shadowOf(thikr).getNextStartedActivity().getAction());
  }
}
