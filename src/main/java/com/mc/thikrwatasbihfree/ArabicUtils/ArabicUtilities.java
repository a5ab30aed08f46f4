/*
 * Converts Arabic text into the letter forms that show joined, using ICU's ArabicShaping with
 * letter shaping only, for screens that set the result straight into their views.
 */
package com.mc.thikrwatasbihfree.ArabicUtils;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Arabic text helper: joins Arabic letters into their presentation forms, so that a display
 * without Arabic shaping shows them connected.
 */
public class ArabicUtilities {

	/**
	 * Returns the text with each Arabic letter in the presentation form for its place in the word.
	 * Other characters are left as they are.
	 */
	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			// When shaping fails, the input is returned unchanged, so the caller still shows the
			// text, unjoined.
			return text;
		}
	}
}
