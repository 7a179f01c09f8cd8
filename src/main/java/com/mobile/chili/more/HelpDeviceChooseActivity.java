/*
 * Presents a help menu of product rows plus a link to the market, each opening
 * HelpDeviceBrowseViewActivity on a page under HttpConfig.BASE_URL. onCreate reads the sync IO way
 * preference, and initViews finds the header, progress widgets and rows and registers this
 * activity for clicks. onResume shows the third product row and its divider only when
 * Utils.isChinese() returns true, and re-checks this every time the screen comes back to the
 * front. onClick builds an Intent carrying the page address and a title string for the tapped row,
 * or finishes on the back arrow.
 */
package com.mobile.chili.more;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

@TargetApi(18)
public class HelpDeviceChooseActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = HelpDeviceChooseActivity.class.getSimpleName();

	private ImageView mTextViewLeft;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private int progress;

	private TextView mTextViewTitle;

	private LinearLayout llDevice1, llDevice2, llDevice3;
	private View vDevice3;

	private TextView tvToMarket;

	private int syncIoWay = 0;

	private final int REQUEST_ENABLE_BT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_device_choose_activity);
		// Falls back to 0 when the preference has never been stored.
		int way = new SharedPreferencesSettings(this).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		syncIoWay = way;
		initViews();
	}

	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText(R.string.help_device_choose_title);

		mTextViewLeft.setOnClickListener(this);

		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		// Nothing here assigns progress, so it keeps its default 0 and the text reads "0".
		// Appending "" makes a String, because setText(int) would treat the number as a resource
		// id.
		syncProgressText.setText(progress + "");

		llDevice1 = (LinearLayout) findViewById(R.id.linearlayout_device_1);
		llDevice2 = (LinearLayout) findViewById(R.id.linearlayout_device_2);
		llDevice3 = (LinearLayout) findViewById(R.id.linearlayout_device_3);
		vDevice3 = findViewById(R.id.view_device_3);
		tvToMarket = (TextView) findViewById(R.id.textview_to_market);

		llDevice1.setOnClickListener(this);
		llDevice2.setOnClickListener(this);
		llDevice3.setOnClickListener(this);
		tvToMarket.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An exception while checking the language is printed, and the third row keeps whatever
		// visibility it had before.
		try {
			if (Utils.isChinese()) {
				// The divider is toggled together with the row, so hiding the row leaves no stray
				// separator line.
				llDevice3.setVisibility(View.VISIBLE);
				vDevice3.setVisibility(View.VISIBLE);
			} else {
				llDevice3.setVisibility(View.GONE);
				vDevice3.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.linearlayout_device_1: {
				// 产品说明
				intent = new Intent(HelpDeviceChooseActivity.this,
						HelpDeviceBrowseViewActivity.class);
				// The address is BASE_URL followed by the path constant; for this row that is
				// BASE_URL + "products". It is non-empty and not the invite address, so the browse
				// activity loads it unchanged.
				intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL,
						HttpConfig.BASE_URL
								+ HelpDeviceBrowseViewActivity.URL_QT1);
				intent.putExtra(
						HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE,
						getString(R.string.bindactivity_line1));
				startActivity(intent);
				break;
			}
			case R.id.linearlayout_device_2: {
				// 产品说明
				intent = new Intent(HelpDeviceChooseActivity.this,
						HelpDeviceBrowseViewActivity.class);
				// Same pattern as the first row, with path "products/Stylish" and the second
				// product title.
				intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL,
						HttpConfig.BASE_URL
								+ HelpDeviceBrowseViewActivity.URL_QT2);
				intent.putExtra(
						HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE,
						getString(R.string.bindactivity_line2));
				startActivity(intent);
				break;
			}
			case R.id.linearlayout_device_3: {
				// 产品说明
				intent = new Intent(HelpDeviceChooseActivity.this,
						HelpDeviceBrowseViewActivity.class);
				// Third product row, path "products/Beauty"; it can only be tapped while onResume
				// has left it visible.
				intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL,
						HttpConfig.BASE_URL
								+ HelpDeviceBrowseViewActivity.URL_BS02);
				intent.putExtra(
						HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE,
						getString(R.string.bindactivity_bs02));
				startActivity(intent);
				break;
			}
			case R.id.textview_left:
				HelpDeviceChooseActivity.this.finish();
				break;
			case R.id.textview_to_market:
				// 周边商场
				intent = new Intent(HelpDeviceChooseActivity.this,
						HelpDeviceBrowseViewActivity.class);
				// The market link reuses the same browse screen with path "mall" and the market
				// title.
				intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL,
						HttpConfig.BASE_URL
								+ HelpDeviceBrowseViewActivity.URL_MARKET);
				intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE,
						getString(R.string.help_device_browse_title_market));
				startActivity(intent);
				break;
			}
		} catch (Exception e) {
			// A failure while building or starting the Intent is printed and the tap is ignored,
			// so the menu stays open.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
