/*
 * Checks that Splash, once set up, starts ChoiceScreen no sooner than about two seconds later and
 * then finishes itself.
 */
package com.mc.thikrwatasbihfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

  @Test
  public void splashOpensTheHomeScreenAfterTwoSecondsAndCloses() throws Exception {
    long start = System.currentTimeMillis();
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    ShadowActivity shadow = shadowOf(splash);
    Intent next = null;
    // Real time must pass for the delayed start, so this polls every 50 ms for at most 6 s.
    while (next == null && System.currentTimeMillis() - start < 6000) {
      Thread.sleep(50);
      next = shadow.getNextStartedActivity();
    }
    // The start must come at least 1.9 s after the moment taken before the build, so a start
    // sooner than that fails.
    assertTrue(System.currentTimeMillis() - start >= 1900);
    assertEquals(ChoiceScreen.class.getName(), next.getComponent().getClassName());
    // Waits another 200 ms so that finishing, which may follow the start, has happened before it
    // is checked.
    Thread.sleep(200);
    assertTrue(splash.isFinishing());
  }
}
