package com.mobile.chili;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chili.ble.DevicePairActivity;
import com.mobile.chili.ble.DeviceScanActivity;
import com.mobile.chili.usb.UsbDevicePairActivity;
import com.mobile.chili.user.RegisterActivityNew;
import com.mobile.chili.utils.SharedPreferencesSettings;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = GuideActivity.class.getSimpleName();

	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_PAIR = 1;
	private ViewPager       vPager;
	private Button          backButton;
	private Button          nextButton;
	private Button          startPairButton;
	private Button          startRegisterButton;
	private Button          completeButton;
	private TextView        backTextView;
	private int currentIndex = 0;
	private View[]                      mViews;
	/**
	 * Eight entries each, but the pager shows mViews.length (7) pages, so only positions 0 to 6
	 * are read.
	 */
	private int[] titles = { R.string.guide_title_1, R.string.guide_title_2,
			R.string.guide_title_3, R.string.guide_title_4,
			R.string.guide_title_5, R.string.guide_title_6,
			R.string.guide_title_7, R.string.guide_title_8 };
	private int[] summarys = { R.string.guide_summary_1,
			R.string.guide_summary_2, R.string.guide_summary_3,
			R.string.guide_summary_4, R.string.guide_summary_5,
			R.string.guide_summary_6, R.string.guide_summary_7,
			R.string.guide_summary_8 };
	private int[] bitmaps = { R.drawable.guide_page_1, R.drawable.guide_page_2,
			R.drawable.guide_page_3, R.drawable.guide_page_4,
			R.drawable.guide_page_5, R.drawable.guide_page_6,
			R.drawable.guide_page_7, R.drawable.guide_page_8 };
	private int[] bitmapsFull = { R.drawable.guide_page_full_1,
			R.drawable.guide_page_full_2, R.drawable.guide_page_full_3,
			R.drawable.guide_page_full_4, R.drawable.guide_page_full_5,
			R.drawable.guide_page_full_6, R.drawable.guide_page_full_7,
			R.drawable.guide_page_full_8 };

	private LayoutInflater              mLayoutInflater;
	private BluetoothAdapter            mBluetoothAdapter;
	private LinearLayout mNumLayout;
	private Button mPreSelectedBt;
	private ImageView lastGuide;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_activity);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		backButton = (Button) findViewById(R.id.guide_back_button);
		nextButton = (Button) findViewById(R.id.guide_next_button);
		startPairButton = (Button) findViewById(R.id.guide_start_pair_button);
		startRegisterButton = (Button) findViewById(R.id.guide_start_register_button);
		completeButton = (Button) findViewById(R.id.guide_complete_button);
		backTextView = (TextView)findViewById(R.id.guide_left_top_back_btn);
		lastGuide = (ImageView)findViewById(R.id.guideLastView);
		
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		startPairButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		startRegisterButton.setOnClickListener(this);
		backTextView.setOnClickListener(this);
		
		mNumLayout = (LinearLayout)findViewById(R.id.num_layout);
		Bitmap bmSelect = BitmapFactory.decodeResource(getResources(), R.drawable.icon_dot_normal);
		
		// One dot per page; dot i is read back by index in onPageSelected, so this count must
		// equal mViews.length.
		for(int i=0;i<7;i++){
			Button mButton = new Button(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bmSelect.getWidth(), bmSelect.getHeight());
			params.setMargins(10, 0, 10, 0);
			mButton.setLayoutParams(params);
			mButton.setBackgroundResource(R.drawable.icon_dot_normal);
			mNumLayout.addView(mButton);
		}
		
		mPreSelectedBt = (Button)mNumLayout.getChildAt(currentIndex);
		mPreSelectedBt.setBackgroundResource(R.drawable.icon_dot_select);
		
		// This length is the page count returned by getCount; it must match the seven dots built
		// above.
		mViews = new View[7];
		vPager = (ViewPager) findViewById(R.id.vPager);
		myPagerAdapter = new MyPagerAdapter();
		vPager.setAdapter(myPagerAdapter);
		// Returning false leaves the touch unconsumed, so swiping still pages.
		vPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	@TargetApi(18)
	private boolean checkBle() {
		// Use this check to determine whether BLE is supported on the device. Then you
		// can selectively disable BLE-related features.
		boolean result = false;
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			// Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
	        // BluetoothAdapter through BluetoothManager.
	        final BluetoothManager bluetoothManager =
	                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
	        mBluetoothAdapter = bluetoothManager.getAdapter();

	        if (mBluetoothAdapter == null) {
	        	Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
	        } else {
	        	result = true;
	        }
		}
		return result;
	}

	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the page views along with the activity.
		mViews = null;
	}



	class MyPagerAdapter extends PagerAdapter {
		public MyPagerAdapter() {

		}

		@Override
		public int getCount() {
			return mViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.e(TAG, "destroyItem position = " + position);
			((ViewPager) container).removeView(mViews[position]);
			mViews[position] = null;
		}
      

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e(TAG, "instantiateItem position = " + position);
			View view = mLayoutInflater.inflate(R.layout.guide_frame, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) view.findViewById(R.id.guide_title);
			viewHolder.summaryView = (TextView) view.findViewById(R.id.guide_summary);
			viewHolder.productView = (ImageView) view.findViewById(R.id.guide_product_image);
			viewHolder.productFull = (ImageView) view.findViewById(R.id.guide_image_full);
			view.setTag(viewHolder);

			viewHolder.titleView.setText(getString(titles[position]));
			viewHolder.summaryView.setText(getString(summarys[position]));

			// Decodes both images again each time a page is instantiated, although only the full
			// image stays visible.
			BitmapDrawable bd = new BitmapDrawable(getResources().openRawResource(
					bitmaps[position]));
			Bitmap bitmap = bd.getBitmap();
			viewHolder.productView.setImageBitmap(bitmap);
			BitmapDrawable bdf = new BitmapDrawable(getResources().openRawResource(
					bitmapsFull[position]));
			Bitmap bitmapFull = bdf.getBitmap();
			viewHolder.productFull.setImageBitmap(bitmapFull);
			viewHolder.titleView.setVisibility(View.GONE);
			viewHolder.summaryView.setVisibility(View.GONE);
			viewHolder.productView.setVisibility(View.GONE);
			viewHolder.productFull.setVisibility(View.VISIBLE);
			
			mViews[position] = view;
			((ViewPager) container).addView(view, 0);
			return view;
		}
	}
	
	static class ViewHolder {
		TextView titleView;
		TextView summaryView;
		ImageView productView;
		ImageView productFull;
	}

	

	private MyPagerAdapter myPagerAdapter;

	@Override
	public void onClick(View arg0) {
		
		switch (arg0.getId()) {
		case R.id.guide_back_button:
			
			// Back on the first page leaves the guide; on any later page it moves back one page.
			if (currentIndex == 0) {
				finish();
			}
			
			if (currentIndex > 0) {
				currentIndex--;
				// setCurrentItem fires onPageSelected, which also moves the selected dot.
				vPager.setCurrentItem(currentIndex);
			}
			break;
		case R.id.guide_left_top_back_btn:
			// The flag is cleared only when the user leaves through the top back button or system
			// back, not through register or pairing.
			MyApplication.NeedSetUidToDevice = false;
			finish();
			break;
		case R.id.guide_next_button:
			// 6 is the last page index (7 pages minus 1); Next does nothing there.
			if (currentIndex < 6) {
				currentIndex++;
				vPager.setCurrentItem(currentIndex);
			}
			break;
		case R.id.guide_start_pair_button:
			 showSyncIoSelectDialog();
			break;
		case R.id.guide_start_register_button:
			Intent registerIntent = new Intent(
					GuideActivity.this, RegisterActivityNew.class);
			startActivity(registerIntent);
			finish();
			break;
		default:
			break;
		}
		
		// Re-applies button visibility after every click: the last page swaps Next for the pair
		// button.
		if (currentIndex == 6) {
			startPairButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			completeButton.setVisibility(View.GONE);
			startRegisterButton.setVisibility(View.GONE);      
		} else if (currentIndex ==7) {
			startPairButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			startRegisterButton.setVisibility(View.VISIBLE);
			
		} else {
			startPairButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			completeButton.setVisibility(View.GONE);
			startRegisterButton.setVisibility(View.GONE);
		}
	}

	
	
	@Override
	public void onBackPressed() {
		MyApplication.NeedSetUidToDevice = false;
		super.onBackPressed();
	}
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			Log.e(TAG, "onPageScrollStateChanged " + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			Log.e(TAG, "onPageSelected " + index);
			currentIndex = index;
			// Dots exist only for indexes 0 to 6, and getChildAt returns null beyond that.
			if(currentIndex<7){				
				// Clears the previous dot first so exactly one dot is selected.
				if(mPreSelectedBt!=null){
					mPreSelectedBt.setBackgroundResource(R.drawable.icon_dot_normal);
				}
				
				Button mButton = (Button)mNumLayout.getChildAt(currentIndex);
				mButton.setBackgroundResource(R.drawable.icon_dot_select);
				mPreSelectedBt = mButton;
				mNumLayout.setVisibility(View.VISIBLE);
				startPairButton.setVisibility(View.GONE);
			}else{
				mNumLayout.setVisibility(View.GONE);
			}
			if (currentIndex == 6) {
				startPairButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
				completeButton.setVisibility(View.GONE);
				startRegisterButton.setVisibility(View.GONE);
				// Re-arms the pair button each time the last page is selected.
				startPairButton.setClickable(true);
			}
			if (currentIndex ==7) {
				startPairButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				completeButton.setVisibility(View.GONE);
				startRegisterButton.setVisibility(View.VISIBLE);
			}
		}
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "requestCode = " + requestCode + " resultCode = "+resultCode);
		// Enabling Bluetooth continues straight to pairing; a refusal only re-arms the pair
		// button.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				startPair2();

			}else{
				startPairButton.setClickable(true);
			}
		}
		
		if (requestCode == REQUEST_PAIR) {
			if(resultCode==Activity.RESULT_OK){
				// Pairing result: 2 shows the final image and the register button, 1 closes the
				// guide, and any other value (a missing extra reads 0) leaves the screen
				// unchanged.
				int result = data.getIntExtra("result", 0);
				Log.e(TAG, "result = " + result);
				if(result==2){
					lastGuide.setVisibility(View.VISIBLE);
					vPager.setVisibility(View.GONE);
					startPairButton.setVisibility(View.GONE);
					nextButton.setVisibility(View.GONE);
					completeButton.setVisibility(View.GONE);
					startRegisterButton.setVisibility(View.VISIBLE);
					mNumLayout.setVisibility(View.GONE);
				}else if (result==1) {
					finish();
				}
				
				
			}else{
				startPairButton.setClickable(true);
			}
		}
	}
	
	private void syncByBle() {
		try {
			// checkBle also sets mBluetoothAdapter, so it must run before isEnabled() is called.
			if (checkBle()) {
				// 如果蓝牙还未开启 就跳转的开启蓝牙界面 等待用户确认 
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// The answer arrives in onActivityResult under REQUEST_ENABLE_BT.
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				} else {
					startPair2();
				}
			} else {
				//不支持蓝牙就给出提示不给操作
				new AlertDialog.Builder(this)
						.setMessage(R.string.ble_not_supported_warning)
						.setPositiveButton(R.string.dialog_confirm_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				// No BLE support: the dialog only informs, and the pair button is re-armed.
				startPairButton.setClickable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	private boolean startPair() {
		Intent pairIntent = new Intent(this, DeviceScanActivity.class);
		pairIntent.putExtra("call_from", 1);
		startActivityForResult(pairIntent, REQUEST_PAIR);
		return true;
	}

	private boolean startPair2() {
		Intent pairIntent = new Intent(this, DevicePairActivity.class);
		pairIntent.putExtra("call_from", 1);
		startActivityForResult(pairIntent, REQUEST_PAIR);
		
		// 将选择同步方式保存 
		SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(this);
		// Value 0 matches the BLE item index in the sync dialog. It is saved as soon as pairing
		// starts, whatever the pairing result.
		preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 
				0);
		return true;
	}

	
	private boolean startPair3() {
		Intent pairIntent = new Intent(this, UsbDevicePairActivity.class);
		pairIntent.putExtra("call_from", 1);
		startActivityForResult(pairIntent, REQUEST_PAIR);
		
		// 将选择同步方式保存 
		SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(this);
		// Value 1 matches the earphone/USB item index in the sync dialog.
		preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 
				1);
		return true;
	}

	private void showSyncIoSelectDialog() {
		try {
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.sync_io_way_title))
			.setItems(R.array.sync_io_way, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// item 0: BLE, item 1: earphone / USB
					switch (which) {
					case 0:
						syncByBle();
						break;
					case 1:
						startPair3();
						break;
					default:
						break;
					}
				}
			})
			.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
