package com.mc.thikrwatasbihfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Splash class: provides a splash screen for the app
 * 
 */
public class Splash extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		// Initiate thread for the splash screen
		Thread welcomeThread = new Thread() {

			// Elapsed milliseconds, counted in 100 ms steps: 20 sleeps reach 2000.
			int wait = 0;

			@Override
			public void run() {
				try {
					super.run();
					// Initiate a loop to show the splash screen for 2000ms
					while (wait < 2000) {
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					// Interrupted: go on to the choice screen
				} finally {
					// Start the choice screen, unless the user has left the splash
					if (!Splash.this.isFinishing())
						startActivity(new Intent(Splash.this, ChoiceScreen.class));
					// The code in finally runs after both a normal end and an interruption, so the
					// choice screen opens either way. finish keeps the splash off the back stack.
					Splash.this.finish();
				}
			}
		};
		welcomeThread.start();
	}

}
