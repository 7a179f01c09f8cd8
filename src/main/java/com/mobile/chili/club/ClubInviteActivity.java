/*
 * Join requests for one club are fetched by GetRequestThread into mRequestList, and each row's
 * accept button starts an AllowThread for that request. Both are ResultThread subclasses that
 * target the same ProgressHandler, and mRequestList is changed only on the main thread: by the
 * Runnable built in onSuccess or by the ALLOW_SUCCESS case. An accepted request is dropped locally
 * rather than reloaded, so the list shrinks by one for each success.
 */
package com.mobile.chili.club;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.AgreeClubRequestPost;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetClubRequestListReturn;
import com.mobile.chili.model.ClubRequest;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新成员申请: the manager sees the requests to join the club in the "clubId" extra (real name,
 * message, time; sent from AddClubActivity) and accepts them. MembersListActivity reloads its
 * members when this screen closes.
 */
public class ClubInviteActivity extends BaseActivity implements View.OnClickListener {

	/** agreeClubRequest type: "1" accepts the request. */
	private static final String TYPE_ALLOW = "1";

	/**
	 * Codes handled here; every other code is passed on to ProgressHandler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int ALLOW_SUCCESS = 2;

	private ImageView ivBack;
	private ListView mListViewInvite;
	private TextView tvEmpty;
	private RequestAdapter mAdapter;
	private String clubId;
	/**
	 * Shared by the adapter and the handler; it is only changed on the main thread, so the adapter
	 * never sees it half-changed.
	 */
	private List<ClubRequest> mRequestList = new ArrayList<ClubRequest>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_invite);
		// When the extra is absent clubId is null, and both posts carry that null unchanged.
		clubId = getIntent().getStringExtra("clubId");
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mListViewInvite = (ListView) findViewById(R.id.inviteList);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		mAdapter = new RequestAdapter();
		mListViewInvite.setAdapter(mAdapter);
		ivBack.setOnClickListener(this);
		new GetRequestThread().start();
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

	/**
	 * Overriding finish rather than the back icon's handler also covers the back key, whose
	 * default handling calls finish().
	 */
	@Override
	public void finish() {
		// The member list reloads on any result.
		setResult(RESULT_OK);
		super.finish();
	}

	private class GetRequestThread extends ResultThread<GetClubRequestListReturn> {
		public GetRequestThread() {
			super(ClubInviteActivity.this, myHandler, getString(R.string.progress_message_get_data));
		}

		@Override
		protected GetClubRequestListReturn send() throws Exception {
			AgreeClubRequestPost post = new AgreeClubRequestPost();
			post.setUid(MyApplication.UserId);
			post.setClubId(clubId);
			return PYHHttpServerUtils.getClubRequestList(post);
		}

		@Override
		protected Message onSuccess(final GetClubRequestListReturn requestReturn) {
			// A Message carrying a Runnable runs that Runnable on myHandler's thread instead of
			// reaching handleMessage, so the list is swapped on the main thread.
			return Message.obtain(myHandler, new Runnable() {
				@Override
				public void run() {
					mRequestList.clear();
					mRequestList.addAll(requestReturn.getRequestList());
				}
			});
		}

		@Override
		protected void onDone() {
			// REFRESH_VIEW redraws from whatever mRequestList holds, so when nothing was loaded
			// tvEmpty is shown.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}

	private class AllowThread extends ResultThread<BaseReturn> {
		private ClubRequest mRequest;

		public AllowThread(ClubRequest request) {
			super(ClubInviteActivity.this, myHandler, getString(R.string.progress_message_send));
			// The request is kept so onSuccess can tell the handler which row to remove.
			mRequest = request;
		}

		@Override
		protected BaseReturn send() throws Exception {
			AgreeClubRequestPost post = new AgreeClubRequestPost();
			post.setUid(MyApplication.UserId);
			post.setClubId(clubId);
			post.setRequestUid(mRequest.getUid());
			post.setType(TYPE_ALLOW);
			return PYHHttpServerUtils.agreeClubRequest(post);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			// obj is the same ClubRequest object taken from mRequestList in getView, so
			// remove(Object) finds it even when ClubRequest compares by identity.
			return myHandler.obtainMessage(ALLOW_SUCCESS, mRequest);
		}
	}

	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(mRequestList.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case ALLOW_SUCCESS:
				// remove(Object) does nothing when the request is already gone, for example after
				// two accepts of the same request both succeed.
				mRequestList.remove(msg.obj);
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(mRequestList.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private class RequestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRequestList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRequestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ClubInviteActivity.this).inflate(R.layout.club_invite_item, null);
			}
			final ClubRequest request = mRequestList.get(position);
			TextView tvRealName = (TextView) convertView.findViewById(R.id.tvRealName);
			TextView tvReason = (TextView) convertView.findViewById(R.id.tvReason);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			TextView tvAllow = (TextView) convertView.findViewById(R.id.tvAllow);
			// Without a real name the nickname is shown.
			tvRealName.setText(TextUtils.isEmpty(request.getRealname()) ? request.getNickname() : request.getRealname());
			tvReason.setText(request.getReason());
			try {
				Calendar calendar = Calendar.getInstance();
				// The time is a millisecond string; a null or non-numeric value makes Long.valueOf
				// throw, and the catch leaves the time blank.
				calendar.setTimeInMillis(Long.valueOf(request.getTime()));
				// A new format each call, using the device's default time zone and locale.
				tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
			} catch (Exception e) {
				tvTime.setText("");
			}
			// The listener is set on every bind, so a recycled row's button accepts the request it
			// shows now, not the one it showed before.
			tvAllow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When ClickUtils.isFastDoubleClick reports true, no thread is started, so one
					// double tap does not send the same accept twice.
					if (!ClickUtils.isFastDoubleClick()) {
						new AllowThread(request).start();
					}
				}
			});
			return convertView;
		}
	}
}
