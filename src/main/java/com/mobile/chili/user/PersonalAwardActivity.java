/*
 * Shows a grid of medal icons for one user: whoever the "uid" extra names, or else the logged-in
 * user. GetAwardThread fetches that user's personal data off the main thread and posts exactly one
 * Message to myHandler. The handler turns the award level in arg1 into the first entries of
 * AWARD_ICONS and refreshes the grid. Any failure arrives as a toast text instead. mAwards and the
 * adapter are only touched in the handler, on the main thread.
 */
package com.mobile.chili.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.GetPersonalDataPost;
import com.mobile.chili.http.model.GetPersonalDataReturn;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得的勋章：用户已获得的等级勋章（1 至其 awardLevel），数据来自 getPersonalData。
 * Extra INTENT_KEY_UID: whose awards (default: the logged-in user).
 */
public class PersonalAwardActivity extends BaseActivity {
	public static final String INTENT_KEY_UID = "uid";

	/**
	 * These message codes are shared by GetAwardThread, which sets them, and myHandler, which
	 * dispatches on them.
	 */
	private static final int GET_AWARD_SUCCESS = 1;
	private static final int SHOW_TOAST_MESSAGE = 2;

	/** 勋章等级 1-20 对应的图标（与个人主页相同） */
	private static final int[] AWARD_ICONS = { R.drawable.level_award_1_press,
			R.drawable.level_award_2_press, R.drawable.level_award_3_press,
			R.drawable.level_award_4_press, R.drawable.level_award_5_press,
			R.drawable.level_award_6_press, R.drawable.level_award_7_primary_press,
			R.drawable.level_award_8_primary_press, R.drawable.level_award_9_primary_press,
			R.drawable.king_award_1_press, R.drawable.king_award_2_press,
			R.drawable.king_award_3_press, R.drawable.level_award_7_junior_press,
			R.drawable.level_award_8_junior_press, R.drawable.level_award_9_junior_press,
			R.drawable.level_award_7_senior_press, R.drawable.level_award_8_senior_press,
			R.drawable.level_award_9_senior_press, R.drawable.level_award_9_senior_press,
			R.drawable.level_award_9_senior_press };

	private String uid;
	private TextView mEmptyView;
	/**
	 * These are the drawable ids shown in the grid, in level order. They are rebuilt from scratch
	 * on every successful answer.
	 */
	private final List<Integer> mAwards = new ArrayList<Integer>();
	private AwardAdapter mAdapter;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_AWARD_SUCCESS:
				mAwards.clear();
				// The loop takes the first level entries and caps them at the array length. The
				// contains check drops repeated drawables, and the last three entries are the same
				// drawable. So level 20 (or 25) yields 18 icons, level 3 yields 3, and level 0 or
				// below yields none.
				int level = msg.arg1;
				for (int i = 0; i < level && i < AWARD_ICONS.length; i++) {
					if (!mAwards.contains(AWARD_ICONS[i])) {
						mAwards.add(AWARD_ICONS[i]);
					}
				}
				mAdapter.notifyDataSetChanged();
				// The empty text is switched only after a successful answer. On an error or with
				// no network, it keeps whatever visibility the layout gave it.
				mEmptyView.setVisibility(mAwards.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(PersonalAwardActivity.this, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_award_activity);
		// A missing or empty extra means the logged-in user's own medals.
		uid = getIntent().getStringExtra(INTENT_KEY_UID);
		if (TextUtils.isEmpty(uid)) {
			uid = MyApplication.UserId;
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		GridView grid = (GridView) findViewById(R.id.award_grid);
		mAdapter = new AwardAdapter();
		grid.setAdapter(mAdapter);

		// With no network, no thread is started and the grid stays empty.
		if (Utils.getNetWorkStatus(this)) {
			new GetAwardThread().start();
		} else {
			Utils.showToast(this, getString(R.string.connection_error));
		}
	}

	private class GetAwardThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				GetPersonalDataPost post = new GetPersonalDataPost();
				post.setUid(uid);
				// The request carries both the viewed user's uid and the logged-in user's uid.
				post.setMyUid(MyApplication.UserId);
				GetPersonalDataReturn result = PYHHttpServerUtils.getPersonalData(post);
				if (result != null && "true".equals(result.getStatus())
						&& result.getUser() != null) {
					String level = result.getUser().getAwardLevel();
					msg.what = GET_AWARD_SUCCESS;
					// An empty level counts as 0. A non-numeric level throws
					// NumberFormatException, which the general catch below turns into the server
					// error toast.
					msg.arg1 = TextUtils.isEmpty(level) ? 0 : Integer.valueOf(level);
				} else {
					msg.what = SHOW_TOAST_MESSAGE;
					// A null result is looked up as error code "-1".
					msg.obj = ErrorMessageUtils.getErrorMessage(PersonalAwardActivity.this,
							result == null ? "-1" : result.getCode());
				}
			} catch (ConnectionException e) {
				// ConnectionException is caught before the general Exception, so network failures
				// get the connection text and everything else gets the server text.
				e.printStackTrace();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = getString(R.string.connection_error);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = getString(R.string.error_code_message_server);
			}
			// Every path has set what and obj by this point, so each thread sends exactly one
			// message.
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * The adapter reads mAwards directly. Each item is a drawable id, and the item id is simply
	 * the position.
	 */
	private class AwardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAwards.size();
		}

		@Override
		public Object getItem(int position) {
			return mAwards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_award, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.imageview_item_award);
			// The image is set on every call, so a recycled cell always shows the icon for its own
			// position.
			icon.setImageResource(mAwards.get(position));
			return convertView;
		}
	}
}
