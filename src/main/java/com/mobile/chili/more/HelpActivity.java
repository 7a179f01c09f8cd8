/*
 * Shows a help screen of eight collapsible sections, each a title row that expands or collapses
 * its own content below it. onCreate inflates the layout and caches Resources, then initViews
 * looks up every title, content text, divider line and the two content images and registers this
 * activity as their click listener. onClick toggles one section per tap. A per-section boolean
 * remembers whether that section is open, and the title's right-hand arrow drawable is swapped to
 * match. The back arrow finishes the activity.
 */
package com.mobile.chili.more;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * Every tappable view here shares the single onClick below, which dispatches on the view id rather
 * than using one listener per row.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;

	// help title
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private TextView mTv4;
	private TextView mTv5;
	private TextView mTv6;
	private TextView mTv7;
	private TextView mTv8;

	// help content
	private TextView mTv1_1;
	private TextView mTv2_1;
	private TextView mTv3_1;
	private TextView mTv4_1;
	private TextView mTv5_1;
	private TextView mTv6_1;
	private TextView mTv7_1;
	private TextView mTv8_1;

	// help content image
	private ImageView mIv7_1;
	private ImageView mIv8_1;
	
	// hrizontal line
	private View mV1_1;
	private View mV2_1;
	private View mV3_1;
	private View mV4_1;
	private View mV5_1;
	private View mV6_1;
	private View mV7_1;
	private View mV8_1;

	/**
	 * Open state per section, all false, so the first tap on any title runs the expand branch.
	 * onClick reads only these flags, never the views, so each flag must stay in step with the
	 * visibility of its section's content and divider.
	 */
	private boolean mBoolTv1 = false;
	private boolean mBoolTv2 = false;
	private boolean mBoolTv3 = false;
	private boolean mBoolTv4 = false;
	private boolean mBoolTv5 = false;
	private boolean mBoolTv6 = false;
	private boolean mBoolTv7 = false;
	private boolean mBoolTv8 = false;
	
	/**
	 * Set in onCreate and used by onClick to fetch the arrow drawables; it is null until onCreate
	 * has run.
	 */
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be inflated before initViews, because findViewById returns null for
		// views not yet in the content view.
		setContentView(R.layout.help_activity);
		resources = getResources();
		initViews();
	}

	/**
	 * Caches references to the header, the eight title rows, their content texts, divider lines
	 * and two images. Only the back arrow and the eight titles get the click listener, so content,
	 * dividers and images do not react to taps.
	 */
	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTv1 = (TextView) findViewById(R.id.tv_help_1);
		mTv2 = (TextView) findViewById(R.id.tv_help_2);
		mTv3 = (TextView) findViewById(R.id.tv_help_3);
		mTv4 = (TextView) findViewById(R.id.tv_help_4);
		mTv5 = (TextView) findViewById(R.id.tv_help_5);
		mTv6 = (TextView) findViewById(R.id.tv_help_6);
		mTv7 = (TextView) findViewById(R.id.tv_help_7);
		mTv8 = (TextView) findViewById(R.id.tv_help_8);

		mTv1_1 = (TextView) findViewById(R.id.tv_help_1_1);
		mTv2_1 = (TextView) findViewById(R.id.tv_help_2_1);
		mTv3_1 = (TextView) findViewById(R.id.tv_help_3_1);
		mTv4_1 = (TextView) findViewById(R.id.tv_help_4_1);
		mTv5_1 = (TextView) findViewById(R.id.tv_help_5_1);
		mTv6_1 = (TextView) findViewById(R.id.tv_help_6_1);
		mTv7_1 = (TextView) findViewById(R.id.tv_help_7_1);
		mTv8_1 = (TextView) findViewById(R.id.tv_help_8_1);
		
		mV1_1 = findViewById(R.id.v_help_1_1);
		mV2_1 = findViewById(R.id.v_help_2_1);
		mV3_1 = findViewById(R.id.v_help_3_1);
		mV4_1 = findViewById(R.id.v_help_4_1);
		mV5_1 = findViewById(R.id.v_help_5_1);
		mV6_1 = findViewById(R.id.v_help_6_1);
		mV7_1 = findViewById(R.id.v_help_7_1);
		mV8_1 = findViewById(R.id.v_help_8_1);

		mIv7_1 = (ImageView) findViewById(R.id.iv_help_7_1);
		mIv8_1 = (ImageView) findViewById(R.id.iv_help_8_1);

		// The shared header layout is reused here, so its title text is set in code.
		mTextViewTitle.setText(R.string.introduction_to_help);
		mTextViewLeft.setOnClickListener(this);
		mTv1.setOnClickListener(this);
		mTv2.setOnClickListener(this);
		mTv3.setOnClickListener(this);
		mTv4.setOnClickListener(this);
		mTv5.setOnClickListener(this);
		mTv6.setOnClickListener(this);
		mTv7.setOnClickListener(this);
		mTv8.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any exception during a tap is printed and swallowed, so a failed toggle leaves the
		// screen as it was without closing the activity.
		try {
			switch (v.getId()) {
			case R.id.textview_left:
				HelpActivity.this.finish();
				break;
			case R.id.tv_help_1:
				if (mBoolTv1) {
					// GONE rather than INVISIBLE removes the content from layout, so the sections
					// below move up to close the gap.
					mTv1_1.setVisibility(View.GONE);
					mV1_1.setVisibility(View.GONE);
					// The drawable is passed in the third (right) position with its intrinsic
					// size; the down arrow marks a collapsed section and the up arrow an open one.
					mTv1.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_down), null);
					mBoolTv1 = false;
				} else {
					mTv1_1.setVisibility(View.VISIBLE);
					mV1_1.setVisibility(View.VISIBLE);
					mTv1.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_up), null);
					mBoolTv1 = true;
				}
				break;
			case R.id.tv_help_2:
				if (mBoolTv2) {
					mTv2_1.setVisibility(View.GONE);
					mV2_1.setVisibility(View.GONE);
					mTv2.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_down), null);
					mBoolTv2 = false;
				} else {
					mTv2_1.setVisibility(View.VISIBLE);
					mV2_1.setVisibility(View.VISIBLE);
					mTv2.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_up), null);
					mBoolTv2 = true;
				}
				break;
			case R.id.tv_help_3:
				if (mBoolTv3) {
					mTv3_1.setVisibility(View.GONE);
					mV3_1.setVisibility(View.GONE);
					mTv3.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_down), null);
					mBoolTv3 = false;
				} else {
					mTv3_1.setVisibility(View.VISIBLE);
					mV3_1.setVisibility(View.VISIBLE);
					mTv3.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_up), null);
					mBoolTv3 = true;
				}
				break;
			case R.id.tv_help_4:
				if (mBoolTv4) {
					mTv4_1.setVisibility(View.GONE);
					mV4_1.setVisibility(View.GONE);
					mTv4.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_down), null);
					mBoolTv4 = false;
				} else {
					mTv4_1.setVisibility(View.VISIBLE);
					mV4_1.setVisibility(View.VISIBLE);
					mTv4.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_up), null);
					mBoolTv4 = true;
				}
				break;
			case R.id.tv_help_5:
				if (mBoolTv5) {
					mTv5_1.setVisibility(View.GONE);
					mV5_1.setVisibility(View.GONE);
					mTv5.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_down), null);
					mBoolTv5 = false;
				} else {
					mTv5_1.setVisibility(View.VISIBLE);
					mV5_1.setVisibility(View.VISIBLE);
					mTv5.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_up), null);
					mBoolTv5 = true;
				}
				break;
			case R.id.tv_help_6:
				if (mBoolTv6) {
					mTv6_1.setVisibility(View.GONE);
					mV6_1.setVisibility(View.GONE);
					mTv6.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_down), null);
					mBoolTv6 = false;
				} else {
					mTv6_1.setVisibility(View.VISIBLE);
					mV6_1.setVisibility(View.VISIBLE);
					mTv6.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_up), null);
					mBoolTv6 = true;
				}
				break;
			// Section seven also toggles an image view, which is shown and hidden together with
			// its text and divider.
			case R.id.tv_help_7:
				if (mBoolTv7) {
					mTv7_1.setVisibility(View.GONE);
					mV7_1.setVisibility(View.GONE);
					mTv7.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_down), null);
					mIv7_1.setVisibility(View.GONE);
					mBoolTv7 = false;
				} else {
					mTv7_1.setVisibility(View.VISIBLE);
					mV7_1.setVisibility(View.VISIBLE);
					mTv7.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_up), null);
					mIv7_1.setVisibility(View.VISIBLE);
					mBoolTv7 = true;
				}
				break;
			// Same text, divider and arrow toggle as the earlier sections.
			case R.id.tv_help_8:
				if (mBoolTv8) {
					mTv8_1.setVisibility(View.GONE);
					mV8_1.setVisibility(View.GONE);
					mTv8.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_down), null);
					mIv8_1.setVisibility(View.GONE);
					mBoolTv8 = false;
				} else {
					mTv8_1.setVisibility(View.VISIBLE);
					mV8_1.setVisibility(View.VISIBLE);
					mTv8.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_more_up), null);
					mIv8_1.setVisibility(View.GONE);
					mBoolTv8 = true;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
