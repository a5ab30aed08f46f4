/*
 * Main menu activity: buttons open the Tasbih, Thikr and Credits activities, and another button
 * shows a dialog that can open a store page in a viewer app. A spinner picks the interface
 * language. Its position is saved as LANG_INDEX in the "TASBIH" preferences, which the other
 * screens read; index 0 makes them pass their strings through ArabicUtilities.reshape. Choosing a
 * new position switches the default locale and restarts this activity. previous_selected_index
 * stops that restart from looping.
 */
package com.mc.thikrwatasbihfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.mc.thikrwatasbihfree.ArabicUtils.ArabicUtilities;

import java.util.Locale;

/**
 * Choice Screen class
 * 
 */
public class ChoiceScreen extends Activity {

	/**
	 * Static, so it survives the finish-and-restart in the spinner listener. On first launch it is
	 * -1, so the spinner's first callback, at the saved position, always counts as a change.
	 */
	public static int previous_selected_index = -1;

	private TextView langTextView;
	private SharedPreferences mPrefs;
	private int lang_index;

	private Button btnTasbih, btnThikr, btnAbm, btnInfo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_screen);
		/* Initialize buttons */
		btnTasbih = (Button) findViewById(R.id.btnTasbih);
		btnThikr = (Button) findViewById(R.id.btnThikr);
		btnAbm = (Button) findViewById(R.id.btn_abm);
		btnInfo = (Button) findViewById(R.id.btn_info);
		langTextView = (TextView) findViewById(R.id.textView1);

		// Settings
		mPrefs = getSharedPreferences("TASBIH", MODE_PRIVATE);
		// With nothing saved yet, position 1 is used.
		lang_index = mPrefs.getInt("LANG_INDEX", 1);

		// Only index 0 replaces the prompt with reshaped text. Other indexes keep the layout's own
		// text.
		if (lang_index == 0) {
			langTextView.setText(ArabicUtilities
					.reshape(getString(R.string.lang_prompt)));
		}

		/* Add listeners */
		btnTasbih.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Tasbih.class));
			}
		});

		btnThikr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Thikr.class));
			}
		});

		/* Add listener to motivate users to the full version */
		btnAbm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = getString(R.string.full_feature);
				String go = getString(R.string.txt_go);
				String cancel = getString(R.string.cancel);

				// Reads the stored preference at click time rather than the lang_index field.
				if (mPrefs.getInt("LANG_INDEX", 1) == 0) {
					msg = ArabicUtilities.reshape(msg);
					go = ArabicUtilities.reshape(go);
					cancel = ArabicUtilities.reshape(cancel);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ChoiceScreen.this);
				// Not cancelable, so the back key does not close the dialog. Only the two buttons
				// do.
				builder.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(go,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent browserIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("https://market.android.com/details?id=com.mc.thikrwatasbih"));
										startActivity(browserIntent);
									}
								})
						.setNegativeButton(cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		/* Add listener to credits */
		btnInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						Credits.class));
			}
		});
		
		// Spinner
		Spinner spinner = (Spinner) findViewById(R.id.lang_picker);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.lang_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(languageSelectedListener);
		// Restores the saved position. The spinner then reports it to the listener. Example: on a
		// fresh install, position 1 differs from -1, so the locale is set, 1 is saved and the
		// activity restarts. After the restart the callback sees 1 == previous_selected_index and
		// does nothing.
		spinner.setSelection(lang_index);

	}

	private AdapterView.OnItemSelectedListener languageSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if (position != previous_selected_index) {
				// The item's text from lang_array is used directly as the Locale language code.
				changeLocale(parent.getItemAtPosition(position).toString());
				langTextView.invalidate();
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putInt("LANG_INDEX", position);
				// commit writes synchronously, so the restarted activity reads the new index.
				ed.commit();
				previous_selected_index = position;
				Log.d("Debug", getString(R.string.lang_notif));
				// Relaunching with the same intent and finishing rebuilds the screen so the layout
				// strings load under the new locale.
				startActivity(getIntent());
				finish();
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public void changeLocale(String lang) {

		// Sets the process-wide default locale and pushes it into the base context's resources.
		// Strings loaded after this call use the new language.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}
}
