/*
 * A counting screen: each tap on the ball button adds one to a running count and to a daily count,
 * and when the running count reaches the cycle length, mNotify vibrates and beeps or plays a
 * sound, and the running count restarts at zero. All state lives in static fields. onResume loads
 * it from the "TASBIH" preferences and onPause writes it back, so mPrefs must be set by onResume
 * before any click handler reads it. The settings dialog edits staged CONFIG_ copies that Save
 * copies into the live fields. When LANG_INDEX is 0, visible texts go through
 * ArabicUtilities.reshape first.
 */
package com.mc.thikrwatasbihfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.mc.thikrwatasbihfree.ArabicUtils.ArabicUtilities;

import java.util.Calendar;

/**
 * Tasbih App
 */
public class Tasbih extends Activity {

  /**
   * Staged cycle length edited in the settings dialog; it reaches CYCLE_COUNT only when Save is
   * pressed.
   */
  private static int CONFIG_CYCLE_COUNT = 33;
  /**
   * Date key computed in onResume and persisted, so the next resume can tell whether the stored
   * TODAY belongs to the same day.
   */
  private static int CURRENT_DAY;
  private static boolean CONFIG_VIBRATE_MODE;
  private static int TODAY;
  /**
   * Live cycle length; the running count wraps to zero on reaching it. The dialog offers 33, 100
   * and 1000.
   */
  private static int CYCLE_COUNT = 33;
  /**
   * Running count within the current cycle; between taps it stays below CYCLE_COUNT while
   * CYCLE_COUNT is unchanged.
   */
  private static int CURRENT;

  /**
   * Whether mNotify vibrates for one second at the end of a cycle; persisted under the key
   * "VIBRATE_ON".
   */
  private static boolean VIBRATE_MODE;
  /**
   * Whether every tap vibrates briefly; its checkbox writes it directly, with no staged copy.
   */
  private static boolean VIBRATE_ON_TAP;
  /**
   * "beep" makes mNotify use the tone generator; any other value plays the raw "end" sound.
   */
  private static String ALERT_MODE = "beep";
  /**
   * Staged alert mode, filled from the tag of the checked mode button.
   */
  private static String CONFIG_ALERT_MODE;
  Vibrator vibrator;
  private MediaPlayer mMediaPlayer;
  private Button btnAdvance;
  private Button btnPause;
  private Button btnStop;
  private Button btnInfo;
  private Button btnConfig;
  private Dialog configDialog;
  private TextView tvCurrent;
  private TextView tvToday;

  /**
   * Called when the activity is first created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.tasbih);
    // Shared by the per-tap vibration and the one-second vibration in mNotify.
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    btnAdvance = (Button) findViewById(R.id.btn_ball);
    btnAdvance.setOnClickListener(incrementCount);

    btnPause = (Button) findViewById(R.id.btn_pause);
    btnPause.setOnClickListener(pauseApp);

    btnStop = (Button) findViewById(R.id.btn_stop);
    btnStop.setOnClickListener(resetCount);

    btnInfo = (Button) findViewById(R.id.btn_info);
    btnInfo.setOnClickListener(showCredits);
    Button btnHelp = (Button) findViewById(R.id.btn_help);
    btnHelp.setOnClickListener(new OnClickListener () {
      @Override
    public void onClick(View v) {
        Intent myIntent = new Intent(getApplicationContext(), Help.class);
  	  	// Help receives a string resource id and a title as extras; NO_HISTORY drops it from the
  	  	// back stack once it is left.
  	  	myIntent.putExtra("Res", R.string.help_tasbih);
  	  	myIntent.putExtra("Title", "Tasbih");
  	  	myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
  		startActivity(myIntent);
	  }
	});
      
    btnConfig = (Button) findViewById(R.id.btn_config);
    btnConfig.setOnClickListener(showConfig);

    // Both counter displays use this asset font.
    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ModeSeven.ttf");

    tvCurrent = (TextView) findViewById(R.id.val_current);
    tvToday = (TextView) findViewById(R.id.val_today);
    tvCurrent.setTypeface(font);
    tvToday.setTypeface(font);

  }

  /**
   * Increment the count button
   */
  private OnClickListener incrementCount = new OnClickListener() {
    public void onClick(View v) {
      if (VIBRATE_ON_TAP) {
        // Vibrate on hit
        vibrator.vibrate(40);
      }      
      // Both counts advance together; finishing a cycle resets only CURRENT, so TODAY keeps
      // growing all day.
      CURRENT++;
      TODAY++;

      tvCurrent.setText(CURRENT + "");
      tvToday.setText(TODAY + "");

      // With CYCLE_COUNT 33, the 33rd tap shows 33, calls mNotify, then sets CURRENT to 0. mNotify
      // runs on this click's thread, so in beep mode the tap handler returns only after the tone
      // ends.
      if (CURRENT == CYCLE_COUNT) {
        // Reached designated count
        mNotify();
        CURRENT = 0;
        // The final count stays shown for one more second before the current count is drawn.
        tvCurrent.postDelayed(new Runnable() {
          public void run() {
            tvCurrent.setText(CURRENT + "");
          }
        }, 1000);
      }
    }
  };

  /**
   * Reset button click
   */
  private OnClickListener resetCount = new OnClickListener() {
    public void onClick(View v) {
      try {
        // A short acknowledgement beep: the thread sleeps 500 ms while the tone plays and 100 ms
        // after stopping it. Any failure is swallowed so the dialog still opens.
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION,
            ToneGenerator.MAX_VOLUME);
        if (toneG.startTone(ToneGenerator.TONE_PROP_BEEP)) {
          Thread.sleep(500);
          toneG.stopTone();
          Thread.sleep(100);
        }
        toneG.release();
      } catch (Exception e) {
      }

      String msg = getString(R.string.reset_confirm_message);
      String yes = getString(R.string.txt_yes);
      String no = getString(R.string.txt_no);

      // lang fix
      if (mPrefs.getInt("LANG_INDEX", 1) == 0) {
        msg = ArabicUtilities.reshape(msg);
        yes = ArabicUtilities.reshape(yes);
        no = ArabicUtilities.reshape(no);        
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(Tasbih.this);
      // Not cancelable, so only Yes or No closes it. Yes clears only CURRENT; TODAY is kept.
      builder.setMessage(msg).setCancelable(false)
          .setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              CURRENT = 0;
              tvCurrent.setText(CURRENT + "");
            }
          }).setNegativeButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });
      AlertDialog alert = builder.create();
      alert.show();
    }
  };

  /**
   * Pause app click
   */
  private OnClickListener pauseApp = new OnClickListener() {
    public void onClick(View v) {
      try {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION,
            ToneGenerator.MAX_VOLUME);
        if (toneG.startTone(ToneGenerator.TONE_PROP_BEEP)) {
          Thread.sleep(500);
          toneG.stopTone();
          Thread.sleep(100);
        }
        toneG.release();
      } catch (Exception e) {
      }

      String msg = getString(R.string.pause_confirm_message);
      String yes = getString(R.string.txt_yes);
      String no = getString(R.string.txt_no);

      // lang fix
      if (mPrefs.getInt("LANG_INDEX", 1) == 0) {
        msg = ArabicUtilities.reshape(msg);
        yes = ArabicUtilities.reshape(yes);
        no = ArabicUtilities.reshape(no);
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(Tasbih.this);
      builder.setMessage(msg).setCancelable(false)
          .setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // Finishing the activity triggers onPause, which saves the counts and settings.
              Tasbih.this.finish();
            }
          }).setNegativeButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });
      AlertDialog alert = builder.create();
      alert.show();
    }
  };

  /**
   * Show credits screen
   */
  private OnClickListener showCredits = new OnClickListener() {
    public void onClick(View v) {
      try {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION,
            ToneGenerator.MAX_VOLUME);
        if (toneG.startTone(ToneGenerator.TONE_PROP_BEEP)) {
          Thread.sleep(500);
          toneG.stopTone();
          Thread.sleep(100);
        }
        toneG.release();
      } catch (Exception e) {

      }
      // Same acknowledgement beep as the other buttons, then the credits screen opens.
      Tasbih.this.startActivity(new Intent(getApplicationContext(), Credits.class));

    }
  };

  /**
   * Show Config button click
   */
  private OnClickListener showConfig = new OnClickListener() {
    public void onClick(View v) {
      try {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION,
            ToneGenerator.MAX_VOLUME);
        if (toneG.startTone(ToneGenerator.TONE_PROP_BEEP)) {
          Thread.sleep(500);
          toneG.stopTone();
          Thread.sleep(100);
        }
        toneG.release();
      } catch (Exception e) {
      }

      // A fresh dialog is built on every click, and its views are looked up from it below.
      configDialog = new Dialog(Tasbih.this);

      configDialog.setTitle(R.string.config_dialog_title);
      configDialog.setContentView(R.layout.config_dialog);
      configDialog.setCancelable(true);

      SegmentedControlButton rb_33 = (SegmentedControlButton) configDialog.findViewById(R.id.rb_33);
      SegmentedControlButton rb_100 = (SegmentedControlButton) configDialog.findViewById(R.id.rb_100);
      SegmentedControlButton rb_1000 = (SegmentedControlButton) configDialog
          .findViewById(R.id.rb_1000);

      // Preselects the button matching the live cycle length; any other stored value is replaced
      // with 33.
      switch (CYCLE_COUNT) {
        case 33:
          rb_33.setChecked(true);
          break;
        case 100:
          rb_100.setChecked(true);
          break;
        case 1000:
          rb_1000.setChecked(true);
          break;
        default:
          CYCLE_COUNT = 33;
          rb_33.setChecked(true);
      }
      // Staging starts from the live values, so choices dropped by an earlier cancel are not saved.
      CONFIG_CYCLE_COUNT = CYCLE_COUNT;
      CONFIG_VIBRATE_MODE = VIBRATE_MODE;
      CONFIG_ALERT_MODE = ALERT_MODE;

      // Listeners are attached after the preselection, so the initial setChecked calls do not
      // write the staged value.
      rb_100.setOnCheckedChangeListener(cycleCountChangeListener);
      rb_33.setOnCheckedChangeListener(cycleCountChangeListener);
      rb_1000.setOnCheckedChangeListener(cycleCountChangeListener);

      CheckBox cb_vibrate = (CheckBox) configDialog.findViewById(R.id.alertMode_vibration);
      cb_vibrate.setChecked(VIBRATE_MODE);
      cb_vibrate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Staged only; this reaches VIBRATE_MODE on Save.
          CONFIG_VIBRATE_MODE = isChecked;
        }
      });
      
      CheckBox cb_vibrate_onTap = (CheckBox) configDialog.findViewById(R.id.vibrate);
      cb_vibrate_onTap.setChecked(VIBRATE_ON_TAP);
      cb_vibrate_onTap.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Takes effect at once and stays even if the dialog is cancelled.
          VIBRATE_ON_TAP = isChecked;
        }
      });
      

      SegmentedControlButton rb_beepMode = (SegmentedControlButton) configDialog
          .findViewById(R.id.alertMode_beep);
      SegmentedControlButton rb_melodyMode = (SegmentedControlButton) configDialog
          .findViewById(R.id.alertMode_end);
      // Any mode other than "beep" preselects the melody button.
      if (ALERT_MODE.equals("beep"))
        rb_beepMode.setChecked(true);
      else
        rb_melodyMode.setChecked(true);

      rb_beepMode.setOnCheckedChangeListener(alertModeChangeListener);
      rb_melodyMode.setOnCheckedChangeListener(alertModeChangeListener);

      Button cancel = (Button) configDialog.findViewById(R.id.btn_cancel);
      cancel.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          // Cancelling discards staged values; the next opening re-stages from the live fields.
          configDialog.cancel();
          configDialog = null;

        }
      });

      Button save = (Button) configDialog.findViewById(R.id.btn_save);
      save.setOnClickListener(configSaveListener);
      
      // lang fix
      if (mPrefs.getInt("LANG_INDEX", 1) == 0) {

        // Must run after setContentView, since it finds its views inside the dialog.
        initDialogArabicText();
        save.setText(ArabicUtilities.reshape(getString(R.string.save)));
        cancel.setText(ArabicUtilities.reshape(getString(R.string.cancel)));
        cb_vibrate.setText(ArabicUtilities.reshape(getString(R.string.alert_vibration)));
      }      
      configDialog.show();
    }
  };

  /**
   * Cycle count change listener
   */
  private OnCheckedChangeListener cycleCountChangeListener = new OnCheckedChangeListener() {
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (isChecked) {
        // The button's label is parsed as the count, so a label "1000" gives 1000. Only the
        // checked event counts, because unchecking the previous button fires this listener too.
        CONFIG_CYCLE_COUNT = Integer.parseInt(buttonView.getText().toString());
      }
    };
  };

  /**
   * Alert mode change listener
   */
  private OnCheckedChangeListener alertModeChangeListener = new OnCheckedChangeListener() {
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (isChecked) {
        // The tag set on the button in the layout becomes the mode that mNotify compares with
        // "beep".
        CONFIG_ALERT_MODE = buttonView.getTag().toString();
      }
    };
  };

  /**
   * Config dialog - Save Button action
   */
  private OnClickListener configSaveListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // Commits all three staged values; they are written to preferences at the next onPause.
      CYCLE_COUNT = CONFIG_CYCLE_COUNT;
      VIBRATE_MODE = CONFIG_VIBRATE_MODE;
      ALERT_MODE = CONFIG_ALERT_MODE;
      configDialog.cancel();
      configDialog = null;
    }
  };

  /**
   * Init arabic dialog text
   */
  private void initDialogArabicText() {

    // Replaces the title and the three labels with reshaped versions of the same string resources.
    configDialog.setTitle(ArabicUtilities.reshape(getString(R.string.config_dialog_title)));

    TextView cycleCountTextView = (TextView) configDialog.findViewById(R.id.tv_cycle_count);
    cycleCountTextView.setText(ArabicUtilities.reshape(getString(R.string.cycle_count)));

    TextView alert_modeTextView = (TextView) configDialog.findViewById(R.id.tv_alert_mode);
    alert_modeTextView.setText(ArabicUtilities.reshape(getString(R.string.alert_mode)));
    
    TextView vibrateOnTapTextView = (TextView) configDialog.findViewById(R.id.tv_vibrate_on_tap);
    vibrateOnTapTextView.setText(ArabicUtilities.reshape(getString(R.string.vibrate)));
    

  }

  protected void mNotify() {
    // Vibrator.vibrate returns at once, so the vibration overlaps the sound that follows.
    if (VIBRATE_MODE) {
      vibrator.vibrate(1000);// 1 second
    }

    if (ALERT_MODE.equals("beep")) {
      // beep
      try {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION,
            ToneGenerator.MAX_VOLUME);
        // The second beep tone is held for 1000 ms, then 100 ms of silence, blocking the calling
        // thread; if startTone fails, only release runs.
        if (toneG.startTone(ToneGenerator.TONE_PROP_BEEP2)) {
          Thread.sleep(1000);
          toneG.stopTone();
          Thread.sleep(100);
        }
        toneG.release();
      } catch (Exception e) {
      }
    } else {
      // play end tick
      playSound();
    }
  }

  protected void playSound() {
    try {
      // create returns a new player on every call, so the previous one is released first. If create
      // returns null, the resulting exception is caught and logged.
      if (mMediaPlayer != null)
        mMediaPlayer.release();
      mMediaPlayer = MediaPlayer.create(this, R.raw.end);
      mMediaPlayer.setLooping(false);
      mMediaPlayer.start();

    } catch (Exception e) {
      // Failures to create or start the player are logged rather than thrown, so a missing sound
      // doesn't stop the count.
      Log.e("Debug", "error: " + e.getMessage(), e);
    }
  }

  private SharedPreferences mPrefs;

  @Override
  public void onPause() {
    super.onPause();
    // Writes only live values; staged CONFIG_ values that were never saved are lost.
    SharedPreferences.Editor ed = mPrefs.edit();
    ed.putInt("CURRENT", CURRENT);
    ed.putInt("TODAY", TODAY);
    ed.putInt("CURRENT_DAY", CURRENT_DAY);
    ed.putInt("CYCLE_COUNT", CYCLE_COUNT);
    ed.putBoolean("VIBRATE_ON", VIBRATE_MODE);
    ed.putBoolean("VIBRATE_ON_TAP", VIBRATE_ON_TAP);
    ed.putString("ALERT_MODE", ALERT_MODE);
    // commit writes synchronously before onPause returns.
    ed.commit();
  }

  public void initArabicText() {
    // Reshapes the labels above the two counters; called from onResume only when LANG_INDEX is 0.
    TextView currentTextView = (TextView) findViewById(R.id.tv_current);
    currentTextView.setText(ArabicUtilities.reshape(getString(R.string.count_current)));

    TextView todayTextView = (TextView) findViewById(R.id.tv_today);
    todayTextView.setText(ArabicUtilities.reshape(getString(R.string.count_today)));
  }

  @Override
  public void onResume() {
    super.onResume();

    // persistent data
    mPrefs = getSharedPreferences("TASBIH", MODE_PRIVATE);
    // Preferences are fetched here rather than in onCreate, and the click handlers and onPause
    // rely on this having run first.
    CURRENT = mPrefs.getInt("CURRENT", 0);
    // CURRENT_DAY is today's date as year * 1000 + day of the year, so the default 0 never
    // matches. TODAY is kept only when the stored date equals it; otherwise the daily count
    // restarts at 0.
    Calendar now = Calendar.getInstance();
    // For a year Y, day 45 gives Y*1000+45; the next day gives Y*1000+46, so a stored key from a
    // different day fails the comparison.
    CURRENT_DAY = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
    if (CURRENT_DAY == mPrefs.getInt("CURRENT_DAY", 0))
      TODAY = mPrefs.getInt("TODAY", 0);
    else
      TODAY = 0;

    // lang fix
    if (mPrefs.getInt("LANG_INDEX", 1) == 0) {
      initArabicText();
    }

    // The counts are drawn before the settings below are loaded; drawing does not depend on them.
    tvCurrent.setText(CURRENT + "");
    tvToday.setText(TODAY + "");

    // Defaults apply on first run: a cycle of 33, no vibration of either kind, and beep mode.
    CYCLE_COUNT = mPrefs.getInt("CYCLE_COUNT", 33);
    VIBRATE_MODE = mPrefs.getBoolean("VIBRATE_ON", false);
    VIBRATE_ON_TAP = mPrefs.getBoolean("VIBRATE_ON_TAP", false);
    ALERT_MODE = mPrefs.getString("ALERT_MODE", "beep");

  }

  @Override
  protected void onDestroy() {

    // Releases the last sound player, which playSound keeps until it creates the next one.
    if (mMediaPlayer != null) {
      mMediaPlayer.release();
      mMediaPlayer = null;
    }

    super.onDestroy();
  }

}
