/*
 * Joins a club along one of two request paths that share AddClubThread. tvJoin sends type "1" with
 * the typed club code, and tvManager sends type "0" with the optional reason. The thread posts
 * JOIN_SUCCESS or REQUEST_SUCCESS according to the type it sent. The handler then either
 * broadcasts and finishes, or shows a toast and finishes. Other messages go to ProgressHandler,
 * and this page closes only on those two success codes.
 */
package com.mobile.chili.club;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.AddClubPost;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

/**
 * 加入俱乐部: joins the club in the "clubId" extra. An activated club ("ifactivated" = "1") can be
 * joined at once with its club code; any club can be asked to accept the user, with a short
 * message to its manager, who answers in ClubInviteActivity. A join by code tells the club pages
 * by broadcast (ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT,
 * ClubDetailInfoGroup.ACITON_ADD) so they switch to the member view.
 */
public class AddClubActivity extends BaseActivity implements View.OnClickListener {

	/** AddClubPost types: join at once with the club code, or ask the manager. */
	private static final String TYPE_BY_CODE = "1";
	private static final String TYPE_BY_MANAGER = "0";

	private static final int JOIN_SUCCESS = 1;
	private static final int REQUEST_SUCCESS = 2;

	private ImageView ivBack;
	private LinearLayout llAddByPass;
	private EditText etCode;
	private TextView tvJoin;
	private TextView tvOr;
	private EditText etReason;
	private TextView tvManager;

	private String clubId;
	/**
	 * Only "1" shows the code section; any other value, null included, hides it.
	 */
	private String ifactivated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_club);
		clubId = getIntent().getStringExtra("clubId");
		ifactivated = getIntent().getStringExtra("ifactivated");
		ivBack = (ImageView) findViewById(R.id.ivBack);
		llAddByPass = (LinearLayout) findViewById(R.id.llAddByPass);
		etCode = (EditText) findViewById(R.id.etCode);
		tvJoin = (TextView) findViewById(R.id.tvJoin);
		tvOr = (TextView) findViewById(R.id.tvOr);
		etReason = (EditText) findViewById(R.id.etReason);
		tvManager = (TextView) findViewById(R.id.tvManager);
		// Only an activated club has a code to join with.
		if ("1".equals(ifactivated)) {
			llAddByPass.setVisibility(View.VISIBLE);
			tvOr.setVisibility(View.VISIBLE);
		} else {
			llAddByPass.setVisibility(View.GONE);
			tvOr.setVisibility(View.GONE);
		}
		ivBack.setOnClickListener(this);
		tvJoin.setOnClickListener(this);
		tvManager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		// Each case is wrapped in braces so that both can declare their own local post variable.
		case R.id.tvJoin: {
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			// The code is trimmed; a blank code shows a toast, and no request is sent.
			String code = etCode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Utils.showToast(this, getString(R.string.club_code_error));
				break;
			}
			AddClubPost post = new AddClubPost();
			post.setUid(MyApplication.UserId);
			post.setClubId(clubId);
			post.setType(TYPE_BY_CODE);
			post.setPassword(code);
			new AddClubThread(post).start();
		}
			break;
		case R.id.tvManager: {
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			AddClubPost post = new AddClubPost();
			post.setUid(MyApplication.UserId);
			post.setClubId(clubId);
			post.setType(TYPE_BY_MANAGER);
			// The reason may be empty and is sent as typed after trimming.
			post.setReason(etReason.getText().toString().trim());
			new AddClubThread(post).start();
		}
			break;
		default:
			break;
		}
	}

	private class AddClubThread extends ResultThread<BaseReturn> {
		private AddClubPost mPost;

		public AddClubThread(AddClubPost post) {
			super(AddClubActivity.this, myHandler, getString(R.string.progress_message_send_request));
			mPost = post;
		}

		@Override
		protected BaseReturn send() throws Exception {
			return PYHHttpServerUtils.addClub(mPost);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			// The message code follows the type that was sent, e.g. a TYPE_BY_CODE post gives
			// JOIN_SUCCESS.
			return myHandler.obtainMessage(TYPE_BY_CODE.equals(mPost.getType()) ? JOIN_SUCCESS : REQUEST_SUCCESS);
		}
	}

	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JOIN_SUCCESS:
				// 加入成功: the club tabs and the header switch to the member view.
				sendBroadcast(new Intent(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT));
				// Both broadcasts are sent before finish, so the club pages can update while this
				// page closes.
				sendBroadcast(new Intent(ClubDetailInfoGroup.ACITON_ADD));
				finish();
				break;
			case REQUEST_SUCCESS:
				// The manager still has to accept the request.
				Utils.showToast(AddClubActivity.this, getString(R.string.send_success));
				finish();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
