/*
 * Displays one help string, chosen by the caller through the "Res" int extra, with a help icon in
 * the title bar. For LANG_INDEX 0 it also adds a right-hand icon and shows the title and text
 * reshaped. Any touch on the layout closes the screen.
 */
package com.mc.thikrwatasbihfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.thikrwatasbihfree.ArabicUtils.ArabicUtilities;

/**
 * This class handles the task of displaying Help Messages
 * 
 */

public class Help extends Activity implements View.OnTouchListener {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so both requests come first.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		setContentView(R.layout.help_layout);
		setTitle(getString(R.string.help));
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.btn_help);
		// Holds a string resource id. If the extra is absent, 0 is used.
		int txtRes = getIntent().getIntExtra("Res", 0);
		TextView helpTextView = (TextView) findViewById(R.id.txt_help);
		SharedPreferences mPreferences = getSharedPreferences("TASBIH",
				MODE_PRIVATE);
		String txt = getString(txtRes);
		if (mPreferences.getInt("LANG_INDEX", 1) == 0) {
			getWindow().setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON,
					R.drawable.btn_help);
			setTitle(ArabicUtilities.reshape(getString(R.string.help)));
			txt = ArabicUtilities.reshape(txt);
		}
		helpTextView.setText(txt);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.help_layout);
		layout.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the layout closes the screen. Returning true consumes the event.
		finish();
		return true;
	}
}
