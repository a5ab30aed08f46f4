/*
 * Robolectric tests for the Tasbih counter screen. Each test starts from the TASBIH preferences,
 * taps the counter through tap(), and reads the current and today counts from the screen's text
 * views. It idles the main looper wherever the screen posts work. The tests cover the end of a
 * cycle (alerts, then the current count going back to 0 after a delay while today keeps the
 * total), the reset and pause dialogs, saving and cancelling the settings dialog, counts surviving
 * a pause, today restarting on a new day, and the help screen.
 */
package com.mc.thikrwatasbihfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class TasbihTest {

  /**
   * Captured when the test instance is created, before any test changes the zone, so restoreZone
   * can put it back.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  private SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("TASBIH", Context.MODE_PRIVATE);
  }

  private static String text(View screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /**
   * performClick runs the click handler synchronously, so the counts are already updated when tap
   * returns.
   */
  private static void tap(Tasbih tasbih, int times) {
    for (int i = 0; i < times; i++) {
      tasbih.findViewById(R.id.btn_ball).performClick();
    }
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aCycleAlertsAndSetsTheCurrentCountBackWhileTodayGoesOn() {
    // commit() writes synchronously, so the screen built next reads vibration as on.
    prefs().edit().putBoolean("VIBRATE_ON", true).commit();
    Tasbih tasbih = Robolectric.buildActivity(Tasbih.class).setup().get();
    View screen = tasbih.getWindow().getDecorView();

    // With the default cycle of 33 these assertions imply, 32 taps have not yet reached the end,
    // so no tone is played.
    tap(tasbih, 32);
    assertEquals("32", text(screen, R.id.val_current));
    assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
    tap(tasbih, 1);
    assertEquals("33", text(screen, R.id.val_current));
    assertEquals("33", text(screen, R.id.val_today));
    // Advancing the looper clock by 1 s runs the delayed reset of the current count to 0. Today,
    // checked above, keeps 33.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("0", text(screen, R.id.val_current));
    Vibrator vibrator = (Vibrator) tasbih.getSystemService(Context.VIBRATOR_SERVICE);
    // The end of the cycle vibrates for 1000 ms and plays TONE_PROP_BEEP2.
    assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    assertEquals(ToneGenerator.TONE_PROP_BEEP2, ShadowToneGenerator.getPlayedTones().get(0).type());
  }

  @Test
  public void resetZeroesTheCurrentCountAndPauseClosesTheCounter() {
    Tasbih tasbih = Robolectric.buildActivity(Tasbih.class).setup().get();
    tap(tasbih, 5);
    tasbih.findViewById(R.id.btn_stop).performClick();
    // The reset confirmation zeroes only the current count. Today keeps the 5 taps.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("0", text(tasbih.getWindow().getDecorView(), R.id.val_current));
    assertEquals("5", text(tasbih.getWindow().getDecorView(), R.id.val_today));

    tasbih.findViewById(R.id.btn_pause).performClick();
    // Confirming the pause dialog finishes the counter screen.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(tasbih.isFinishing());
  }

  @Test
  public void savedSettingsChangeTheCycleAndSoundWhileCancelDropsThem() {
    ActivityController<Tasbih> controller = Robolectric.buildActivity(Tasbih.class).setup();
    Tasbih tasbih = controller.get();
    tasbih.findViewById(R.id.btn_config).performClick();
    Dialog config = ShadowDialog.getLatestDialog();
    // Selects a cycle of 100 and the "end" alert mode, whose sound is played through MediaPlayer
    // as checked below. Saving closes the dialog.
    config.findViewById(R.id.rb_100).performClick();
    config.findViewById(R.id.alertMode_end).performClick();
    config.findViewById(R.id.btn_save).performClick();
    assertFalse(config.isShowing());

    // Every MediaPlayer source reports a 400 ms sound so that playback works in the shadow, and
    // the create listener records each player in creation order.
    ShadowMediaPlayer.MediaInfo sound = new ShadowMediaPlayer.MediaInfo(400, 0);
    ShadowMediaPlayer.setMediaInfoProvider(source -> sound);
    List<ShadowMediaPlayer> players = new ArrayList<>();
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    // 99 taps stay below the new cycle of 100. The 100th ends the cycle and starts the first
    // player.
    tap(tasbih, 99);
    assertEquals("99", text(tasbih.getWindow().getDecorView(), R.id.val_current));
    tap(tasbih, 1);
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    // The count went back to 0, so 100 more taps end the next cycle, whose sound frees the first.
    tap(tasbih, 100);
    // END means the first player was released when the second sound began.
    assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

    tasbih.findViewById(R.id.btn_config).performClick();
    config = ShadowDialog.getLatestDialog();
    config.findViewById(R.id.rb_1000).performClick();
    config.findViewById(R.id.alertMode_beep).performClick();
    // Cancel must drop the rb_1000 and beep choices made just before it.
    config.findViewById(R.id.btn_cancel).performClick();
    // Saving the reopened dialog unchanged keeps the saved choices, not the cancelled ones.
    tasbih.findViewById(R.id.btn_config).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
    // The preferences are read after onPause, so the checks hold whether the values are written on
    // save or on pause. They expect the saved 100 and "end".
    controller.pause();
    assertEquals(100, prefs().getInt("CYCLE_COUNT", 0));
    assertEquals("end", prefs().getString("ALERT_MODE", null));
  }

  @Test
  public void countsComeBackAfterPauseAndTodayRestartsOnTheNextDay() {
    // The same moment is one day later at UTC+12 than at UTC-12.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
    ActivityController<Tasbih> controller = Robolectric.buildActivity(Tasbih.class).setup();
    View screen = controller.get().getWindow().getDecorView();
    tap(controller.get(), 7);
    // Pausing and resuming in the same zone stays on the same day, so both counts come back as 7.
    controller.pause().resume();
    assertEquals("7", text(screen, R.id.val_current));
    assertEquals("7", text(screen, R.id.val_today));
    controller.pause();

    // Moving from UTC−12 to UTC+12 shifts the date by exactly one, so resume sees a new day. Today
    // drops to 0 while current keeps 7.
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
    controller.resume();
    assertEquals("7", text(screen, R.id.val_current));
    assertEquals("0", text(screen, R.id.val_today));
  }

  @Test
  public void helpShowsTheTasbihTextAndATouchClosesIt() {
    Tasbih tasbih = Robolectric.buildActivity(Tasbih.class).setup().get();
    tasbih.findViewById(R.id.btn_help).performClick();
    Intent intent = shadowOf(tasbih).getNextStartedActivity();
    // Help is built from the intent Tasbih started, so any extras it carries reach Help, which
    // must then show the Tasbih help text.
    Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
    assertEquals(help.getString(R.string.help_tasbih), text(help.getWindow().getDecorView(), R.id.txt_help));
    View layout = help.findViewById(R.id.help_layout);
    // A single ACTION_DOWN at (1, 1) must be enough to finish Help. No ACTION_UP is sent.
    layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertTrue(help.isFinishing());
  }
}
