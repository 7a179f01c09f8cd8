/*
 * Hosts the friend section as a tab container: a header with friend, dynamic and forum tabs above
 * a LinearLayout into which child activities' decor views are swapped through the local activity
 * manager. onCreate builds the views, highlights the friend tab and embeds FriendActivity. Each
 * tab click restyles the tabs, toggles the add-friend text and the post button, then clears the
 * container and embeds the chosen child. The post button opens PostDynamicActivity with request
 * code 91, and onActivityResult hands codes 89 to 91 on to the current child.
 */
package com.mobile.chili.friend;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivityGroup;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.community.FriendDynamicActivity;
import com.mobile.chili.community.PostDynamicActivity;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;

public class FriendActivityGroup extends BaseActivityGroup implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 *  好友、动态页面的容器
	 */
	public static LinearLayout container;
	/**
	 * These views are static and reassigned on every initViews call, so they always refer to the
	 * most recently created group's header.
	 */
	public static TextView mTextViewHotActivity, mTextViewFriendActivity, mTextViewFriend;
	private ImageView mImageViewPostDynamic;
	private TextView mTextViewAddFriend;
	/**
	 * Both dimensions fill the parent; the same params object is reused for every child view added
	 * to the container.
	 */
	private LinearLayout.LayoutParams layoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_activity_group);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		initViews();
		// Type 1 marks the friend tab as selected, matching the FriendActivity embedded just
		// below.
		resetTabBackground(1);
		container.addView(getLocalActivityManager()
				.startActivity("one",
						new Intent(this, FriendActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView(), layoutParams);
	}

	private void initViews() {
		mTextViewFriendActivity = (TextView) findViewById(R.id.textview_friend_activity);
		mTextViewHotActivity = (TextView) findViewById(R.id.textview_hot_activity);
		container = (LinearLayout) findViewById(R.id.linearlayout_contain);
		mTextViewFriend = (TextView) findViewById(R.id.textview_friend);
		mImageViewPostDynamic = (ImageView) findViewById(R.id.imageview_post_dynamic_friend);
		mTextViewAddFriend = (TextView) findViewById(R.id.textview_add_friend);

		mTextViewFriendActivity.setOnClickListener(this);
		mTextViewHotActivity.setOnClickListener(this);
		mTextViewFriend.setOnClickListener(this);
		mImageViewPostDynamic.setOnClickListener(this);
        // Only the post button gets a long-click listener; the add-friend text is never given a
        // click listener here.
        mImageViewPostDynamic.setOnLongClickListener(this);
	}

	//当前内容页面的上边缘到整个窗口的上边缘的距离
	public static int contentTop = 0;
	/**
	 * Reads the content frame's top offset from the window; contentTop stays 0 until the friend
	 * tab is first clicked.
	 */
	public void OnWindowFocusChangeListener(){
		contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_post_dynamic_friend:
			// 只有动态中才有发布动态功能
			if(Utils.isVisitor(this)){
				Utils.showLoginDialogToVisitor(this);
			}else {
				// Filters rapid repeat taps so a burst of presses opens only one post page.
				if (!ClickUtils.isFastDoubleClick()) {
					// 发布动态
					Intent postDynamicIntent = new Intent();
					postDynamicIntent.setClass(this, PostDynamicActivity.class);
					// A short press passes type 1; a long press passes type 2 in onLongClick.
					postDynamicIntent.putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 1);
					// Code 91 comes back through onActivityResult, which forwards it to the
					// embedded dynamic page.
					startActivityForResult(postDynamicIntent, 91);
					
					LogUtils.logDebug("BI", "***075 好友 - 动态 - 发布动态***");
		            new BiRecord(this).addContact("02", "075", null);
		            
				}
			}
			break;
		case R.id.textview_friend:
			// 这里的内容页面就是本身的页面，所以其顶部的值就是当前页面的
			OnWindowFocusChangeListener();
			
			System.out.println("contentTop:"+contentTop);
			
			resetTabBackground(1);
			mTextViewAddFriend.setVisibility(View.VISIBLE);
			mImageViewPostDynamic.setVisibility(View.GONE);
			// Clearing first keeps exactly one child view in the container; without it the new
			// page would stack under the old one.
			container.removeAllViews();
			// Uses id "two", unlike the "one" id that onCreate and the dynamic tab use.
			container.addView(getLocalActivityManager()
					.startActivity("two",
							new Intent(this, FriendActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView(), layoutParams);

			break;
		case R.id.textview_friend_activity:
			resetTabBackground(2);
			mTextViewAddFriend.setVisibility(View.GONE);
			mImageViewPostDynamic.setVisibility(View.VISIBLE);
			container.removeAllViews();
			// Reuses the id "one" that onCreate gave to FriendActivity.
			container.addView(getLocalActivityManager()
					.startActivity(
							"one",
							new Intent(this, FriendDynamicActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView(), layoutParams);
			
			LogUtils.logDebug("BI", "***074好友 - 动态***");
            new BiRecord(this).addContact("02", "074", null);
			
			break;
		case R.id.textview_hot_activity:
			// 直接跳转到系统默认浏览器中打开
			LogUtils.logDebug("BI", "***019藕粉論壇***");

			// 添加BI统计
			new BiRecord(FriendActivityGroup.this).addContact(
					"02", "019", null);

			// A missing network only produces a toast; the browser intent below is sent either
			// way.
			boolean status = Utils.getNetWorkStatus(FriendActivityGroup.this);
			if (!status) {
				Utils.showToast(FriendActivityGroup.this,
						getString(R.string.connection_error));
			}
			
			Uri uri = Uri.parse(HttpConfig.BASE_URL_BBS_HOME);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// ACTION_VIEW on the forum URI lets the system choose an app, such as a browser, to
			// open it.
			startActivity(intent);

			break;
			
		}
	}

	/**
	 * Type 1 highlights the friend tab and type 2 the dynamic tab; type 3 leaves both unchanged,
	 * and any other value greys both.
	 */
	private void resetTabBackground(int type) {
		if (type == 1) {
			mTextViewFriend.setBackgroundResource(R.drawable.bg_tab_red);
			mTextViewFriend.setTextColor(Color.parseColor("#e94c1e"));
			mTextViewFriendActivity.setBackgroundResource(R.drawable.bg_tab_black);
			mTextViewFriendActivity.setTextColor(Color.parseColor("#2f2f2f"));

		} else if (type == 2) {
			mTextViewFriend.setBackgroundResource(R.drawable.bg_tab_black);
			mTextViewFriend.setTextColor(Color.parseColor("#2f2f2f"));
			mTextViewFriendActivity.setBackgroundResource(R.drawable.bg_tab_red);
			mTextViewFriendActivity.setTextColor(Color.parseColor("#e94c1e"));

		} else if (type == 3) {

		} else {
			mTextViewFriend.setBackgroundResource(R.drawable.bg_tab_black);
			mTextViewFriend.setTextColor(Color.parseColor("#2f2f2f"));
			mTextViewFriendActivity.setBackgroundResource(R.drawable.bg_tab_black);
			mTextViewFriendActivity.setTextColor(Color.parseColor("#2f2f2f"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these three codes are forwarded; all other results stop at the superclass.
		if (requestCode == 89 || requestCode == 90 || requestCode == 91) {
			try {
				// The cast holds only while the dynamic tab is showing; if the friend page is
				// current, the ClassCastException is caught and printed.
				FriendDynamicActivity dynamic = (FriendDynamicActivity) getLocalActivityManager()
						.getCurrentActivity();
				dynamic.handleActivityForResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 长按发布动态按钮，以另一种类型进入发布动态页面
	 */
	@Override
	public boolean onLongClick(View v) {

		try {
			switch (v.getId()) {
			
			case R.id.imageview_post_dynamic_friend:
				// 只有动态中才有发布动态功能
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					break;
				} else {
					Intent intent = new Intent();
					intent.setClass(this, PostDynamicActivity.class);
					intent.putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 2);

					startActivityForResult(intent, 91);

					LogUtils.logDebug("BI", "***075 好友 - 动态 - 发布动态***");
					new BiRecord(this).addContact("02", "075",
							null);

					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning true consumes the long press, so no click on the same view follows it.
		return true;
	}
}
