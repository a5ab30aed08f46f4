/*
 * A RadioButton subclass with no behaviour of its own. Its two-argument constructor lets layouts
 * inflate it from XML.
 */
package com.mc.thikrwatasbihfree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * One segment of a choice in the config dialog: a radio button, grouped by its RadioGroup.
 */
public class SegmentedControlButton extends RadioButton {

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
