/*
 * Finds the launcher activity by resolving the manifest's MAIN/LAUNCHER intent for this package
 * instead of naming a class. It then waits, with no time limit, for that activity to start
 * another, builds the started one from its intent, and walks its view tree printing visible texts.
 * It asserts nothing, so a failure shows only as an exception or a hang.
 */
package com.mc.thikrwatasbihfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as the launcher does: it opens the manifest's launcher
 * activity, lets the splash's 2 s pass, and prints the texts of the screen it reaches. Run it with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // get(0) throws when no activity of this package declares the launcher category, and takes the
    // first one when several do.
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launch, 0).get(0);
    // The explicit component makes the built activity's intent match what a launcher would send.
    launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
    Activity splash = Robolectric.buildActivity(
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
    Intent next = null;
    // There is no timeout here: if the launcher activity never starts another, this loops forever.
    while (next == null) {
      Thread.sleep(100);
      next = shadowOf(splash).getNextStartedActivity();
    }
    Activity screen = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
        .setup().get();
    // Runs posted work, such as selection callbacks, before the texts are read.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("Screen: " + screen.getClass().getSimpleName());
    print(screen.getWindow().getDecorView());
  }

  private static void print(View view) {
    // isShown is false when the view or any ancestor is not visible, so hidden texts are skipped,
    // but the walk still descends into every group.
    if (view instanceof TextView && view.isShown()) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
