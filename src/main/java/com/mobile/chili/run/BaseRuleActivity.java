/*
 * Shows a static page of rule texts: onCreate sets the subclass layout, makes the back image
 * finish the screen, then fills each listed TextView from its string resource.
 */
package com.mobile.chili.run;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * 规则界面的基类: a page of rule text with a back button (ivBack). A subclass names its layout
 * and the texts to show, each as { TextView id, string id }, set in that order.
 */
public abstract class BaseRuleActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;

	protected abstract int getLayoutId();

	protected abstract int[][] getTexts();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		// Each pair is { view id, string resource id }, and setText with an int loads the
		// resource. A view id missing from the layout makes findViewById return null, and the loop
		// then fails.
		for (int[] text : getTexts()) {
			((TextView) findViewById(text[0])).setText(text[1]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}
}
