/*
 * Fills a fixed result dialog once, in the constructor. ispresure chooses between the pressure and
 * tiredness text pair, and presurelevel is inserted into the chosen format string. Nothing is kept
 * after construction, and the only interaction is OK closing the dialog.
 */
package com.mobile.chili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chili.R;

/**
 * 俱乐部成员的压力测评结果. ispresure "1" means the member's result shows pressure, anything else
 * tiredness; presurelevel is the level of that result. OK closes the dialog.
 */
public class ClubHelthDialog extends Dialog {

	public ClubHelthDialog(Context context, String ispresure, String presurelevel) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.club_health_report);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvResult = (TextView) findViewById(R.id.tvHealthResult);
		TextView tvLevel = (TextView) findViewById(R.id.tvHealthLevel);
		tvTitle.setText(R.string.club_li_result);
		// A null level is shown as empty text rather than the word "null" that String.format would
		// produce.
		String level = presurelevel == null ? "" : presurelevel;
		// Comparing from the constant side sends a null ispresure to the tiredness branch without
		// throwing.
		if ("1".equals(ispresure)) {
			tvResult.setText(R.string.club_li_result_press);
			tvLevel.setText(String.format(context.getString(R.string.club_li_result_press_number), level));
		} else {
			tvResult.setText(R.string.club_li_result_tired);
			tvLevel.setText(String.format(context.getString(R.string.club_li_result_tired_number), level));
		}
		findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
