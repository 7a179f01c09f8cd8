/*
 * Builds nine check boxes from parallel arrays, so index i of MARK_IDS, MARK_STRINGS and
 * checkBoxes always refers to the same mark. Marks are matched by their displayed text both when
 * pre-ticking and when collecting the result, so the labels double as the stored values. The
 * result lives in public fields rather than a callback. markString is rebuilt only on OK, so after
 * cancel it still holds the previous selection.
 */
package com.mobile.chili.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.chili.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择俱乐部标签. Nine club marks to tick. OK stores the ticked marks in markString (in the order
 * of the marks), sets flag to 1 and dismisses; cancel or back dismisses with flag left at 0. The
 * owner reads both in its OnDismissListener and resets flag with setFlag(0).
 */
public class ChooseMarkDialog extends Dialog implements View.OnClickListener {

	/**
	 * Must keep the same length and order as MARK_STRINGS, because the constructor loop indexes
	 * both with one counter.
	 */
	private static final int[] MARK_IDS = { R.id.cbMark1, R.id.cbMark2, R.id.cbMark3, R.id.cbMark4,
			R.id.cbMark5, R.id.cbMark6, R.id.cbMark7, R.id.cbMark8, R.id.cbMark9 };
	private static final int[] MARK_STRINGS = { R.string.club_mark_1, R.string.club_mark_2,
			R.string.club_mark_3, R.string.club_mark_4, R.string.club_mark_5, R.string.club_mark_6,
			R.string.club_mark_7, R.string.club_mark_8, R.string.club_mark_9 };

	/**
	 * 1 after OK, 0 otherwise.
	 */
	public int flag = 0;
	/**
	 * The marks ticked when OK was pressed.
	 */
	public List<String> markString = new ArrayList<String>();

	private CheckBox[] checkBoxes = new CheckBox[MARK_IDS.length];

	public ChooseMarkDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.choose_mark);
		((TextView) findViewById(R.id.tvMarkText)).setText(R.string.club_mark);
		for (int i = 0; i < MARK_IDS.length; i++) {
			checkBoxes[i] = (CheckBox) findViewById(MARK_IDS[i]);
			checkBoxes[i].setText(context.getString(MARK_STRINGS[i]));
		}
		findViewById(R.id.tvOk).setOnClickListener(this);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Ticks exactly the marks named in a comma-separated label such as "a,b".
	 */
	public void setCheckByMark(String mark) {
		List<String> marks = new ArrayList<String>();
		if (!TextUtils.isEmpty(mark)) {
			// Each piece is trimmed, so "a, b" matches as well as "a,b". Names that match no label
			// are ignored, and every box not named is unticked.
			for (String m : mark.split(",")) {
				marks.add(m.trim());
			}
		}
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(marks.contains(checkBox.getText().toString()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOk:
			// Cleared first so that a second OK does not append duplicates.
			markString.clear();
			for (CheckBox checkBox : checkBoxes) {
				if (checkBox.isChecked()) {
					markString.add(checkBox.getText().toString());
				}
			}
			flag = 1;
			dismiss();
			break;
		case R.id.tvCancel:
			flag = 0;
			dismiss();
			break;
		default:
			break;
		}
	}
}
