/*
 * Robolectric tests for the home screen. Each test builds a fresh ChoiceScreen, drives its buttons
 * or its language spinner, and then checks the next started activity, the stored preferences or
 * the latest dialog. The language test picks index 0, checks that it was stored under LANG_INDEX
 * in the TASBIH preferences, and builds the reopened screen from the intent the old one started.
 * State that outlives a test, the screen's static previous_selected_index and the default Locale,
 * is reset before and after each test.
 */
package com.mc.thikrwatasbihfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChoiceScreenTest {

  private ChoiceScreen home;

  @Before
  public void openHome() {
    // The static outlives each activity, so it is set to 1 before every build. The language test
    // then selects 0, a value different from it.
    ChoiceScreen.previous_selected_index = 1;
    home = Robolectric.buildActivity(ChoiceScreen.class).setup().get();
  }

  @After
  public void restoreLocale() {
    // The default Locale is process-wide, so it is set back to English after each test, whatever
    // that test changed.
    Locale.setDefault(Locale.ENGLISH);
  }

  private String nextStarted() {
    return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void pickingArabicStoresIndexZeroAndReopensTheScreenInArabic() {
    Spinner spinner = home.findViewById(R.id.lang_picker);
    spinner.setSelection(0);
    // The spinner's selection callback arrives through the main looper, so the looper is idled
    // before the stored index is read.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(0, home.getSharedPreferences("TASBIH", Context.MODE_PRIVATE).getInt("LANG_INDEX", 1));
    assertTrue(home.isFinishing());
    // getNextStartedActivity takes the intent off the queue, so it is read once and reused to
    // build the reopened screen.
    Intent reopened = shadowOf(home).getNextStartedActivity();
    assertEquals(ChoiceScreen.class.getName(), reopened.getComponent().getClassName());

    ChoiceScreen arabic = Robolectric.buildActivity(ChoiceScreen.class, reopened).setup().get();
    String prompt = ((TextView) arabic.findViewById(R.id.textView1)).getText().toString();
    // The prompt is the failure message, so a failure shows the text. Every char must lie in
    // 0xFE70–0xFEFF, so a single space or an unreshaped letter fails the check.
    assertTrue(prompt, prompt.chars().allMatch(c -> c >= 0xFE70 && c <= 0xFEFF));
  }

  @Test
  public void homeButtonsOpenTasbihAndThikr() {
    home.findViewById(R.id.btnTasbih).performClick();
    assertEquals(Tasbih.class.getName(), nextStarted());
    // nextStarted consumes each intent, so this check sees the Thikr start, not the Tasbih one
    // again.
    home.findViewById(R.id.btnThikr).performClick();
    assertEquals(Thikr.class.getName(), nextStarted());
  }

  @Test
  public void infoOpensCreditsAndBackClosesIt() {
    home.findViewById(R.id.btn_info).performClick();
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertEquals(Credits.class.getName(), intent.getComponent().getClassName());
    Credits credits = Robolectric.buildActivity(Credits.class, intent).setup().get();
    // In the default language Credits keeps the layout's text, which must match the explain
    // string.
    assertEquals(credits.getString(R.string.explain),
        ((TextView) credits.findViewById(R.id.textView1)).getText().toString());
    credits.findViewById(R.id.btn_back).performClick();
    assertTrue(credits.isFinishing());
  }

  @Test
  public void fullVersionOfferOpensTheStorePageOrCloses() {
    home.findViewById(R.id.btn_abm).performClick();
    AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(home.getString(R.string.full_feature), shadowOf(offer).getMessage().toString());
    offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The positive button's handler starts a VIEW intent for the store page. Idling runs any
    // posted dialog work before the intent is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent store = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://market.android.com/details?id=com.mc.thikrwatasbih", store.getDataString());

    home.findViewById(R.id.btn_abm).performClick();
    offer = ShadowAlertDialog.getLatestAlertDialog();
    // The negative button must only dismiss the offer, leaving it not showing.
    offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(offer.isShowing());
  }
}
