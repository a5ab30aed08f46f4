/*
 * Shows the about screen and closes it from its back button. When the saved language index is 0,
 * it replaces both of the layout's texts with reshaped Arabic strings.
 */
package com.mc.thikrwatasbihfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mc.thikrwatasbihfree.ArabicUtils.ArabicUtilities;

/**
 * This class shows the credits (about) screen
 * 
 */
public class Credits extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		SharedPreferences mPreferences = getSharedPreferences("TASBIH",
				MODE_PRIVATE);
		// LANG_INDEX defaults to 1 when it is unset, so only an explicit 0 in the TASBIH
		// preferences swaps the texts. The choice screen's picker stores that 0. Any other value
		// leaves the layout's own texts in place.
		if (mPreferences.getInt("LANG_INDEX", 1) == 0) {
			((TextView) findViewById(R.id.textView2)).setText(ArabicUtilities
					.reshape(getString(R.string.about)));
			((TextView) findViewById(R.id.textView1)).setText(ArabicUtilities
					.reshape(getString(R.string.explain)));
		}
		Button backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
