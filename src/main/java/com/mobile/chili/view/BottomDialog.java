/*
 * Reuses TopDialog's setup and changes only the window gravity and the enter/exit animation style.
 * Both are applied after TopDialog's constructor runs, so they take precedence over any gravity or
 * animation it set.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.view.Gravity;

import com.mobile.chili.R;

/**
 * TopDialog placed at the bottom of the screen, sliding in with MyDialogAnimation. Size is
 * applied through setDialogSize as in TopDialog.
 */
public class BottomDialog extends TopDialog {

	public BottomDialog(Context context) {
		super(context);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.MyDialogAnimation);
	}
}
