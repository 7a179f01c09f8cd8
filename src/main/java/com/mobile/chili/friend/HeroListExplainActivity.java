/*
 * Static help screen. onCreate inflates the layout, fills the title and the ranking explanation
 * from string resources, and registers the back image with this activity, so onClick closes the
 * screen; nothing is loaded or returned to the caller.
 */
package com.mobile.chili.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * 英雄榜说明: shows the title and the text that explains how the hero board is ranked. Opened
 * from FriendActivity and FriendHeroListActivity with no extras.
 */
public class HeroListExplainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mTextViewBack;
	private TextView mTextViewTitle;
	private TextView mTextViewExplain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hero_list_explain);
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewExplain = (TextView) findViewById(R.id.textview_hero_list_explain);
		mTextViewTitle.setText(getString(R.string.hero_list_title));
		mTextViewExplain.setText(getString(R.string.hero_list_explain_content));
		mTextViewBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back control is registered with this listener, so any other id falls through to
		// the empty default.
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		default:
			break;
		}
	}
}
