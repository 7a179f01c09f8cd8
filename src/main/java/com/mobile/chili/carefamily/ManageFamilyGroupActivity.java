/*
 * Lists the family's members, each with a remove link, and offers a button that dissolves the
 * family; both actions send a managerFamilyGroup request on ManagerFamilyGroupThread. Each request
 * carries this user's uid, familyId and a type. On success the thread posts MANAGE_SUCCESS to
 * myHandler with the removed member, or with null for a dissolve. The handler either drops that
 * member's row or finishes with the close flag. isChanged records any success so that back()
 * returns RESULT_OK.
 */
package com.mobile.chili.carefamily;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.ManageFamilyGroupPost;
import com.mobile.chili.model.CaringFamilyMember;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理家庭群组: the caring side of a family removes members or dissolves the family. Started for
 * result by FamilyCaringActivity with the member list (FamilyCaringActivity.MANAGE_LIST), the
 * creation time (MANAGE_SET_TIME) and the family id (FAMILY_ID). Returns RESULT_OK when something
 * changed, so the family is reloaded; after a dissolve the result also carries
 * "finish_family_caring_activity" = true.
 */
public class ManageFamilyGroupActivity extends BaseActivity implements View.OnClickListener {

	public static final String INTENT_KEY_FINISH_FAMILY_CARING = "finish_family_caring_activity";

	/** managerFamilyGroup types used here: "2" removes changeId, "0" dissolves the family. */
	private static final String TYPE_DISSOLVE = "0";
	private static final String TYPE_REMOVE = "2";

	private static final int MANAGE_SUCCESS = 1;

	private ImageView ivBack;
	private TextView tvSetTime;
	private ListView mListViewMember;
	private Button bnDissolve;
	private Resources res;
	private ContentResolver mResolver;
	private MemberAdapter mMemberAdapter;

	/**
	 * A copy of the passed list that the adapter reads directly, so every change to it must be
	 * followed by notifyDataSetChanged.
	 */
	private List<CaringFamilyMember> mListMember = new ArrayList<CaringFamilyMember>();
	private String setTime;
	private String familyId;
	/**
	 * Set on the first successful request and never cleared, so one removal is enough to make
	 * back() report RESULT_OK.
	 */
	private boolean isChanged = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_family_layout);
		res = getResources();
		mResolver = getContentResolver();
		try {
			// The unchecked cast is guarded; a missing or wrong extra leaves the list empty.
			List<CaringFamilyMember> members = (List<CaringFamilyMember>) getIntent()
					.getSerializableExtra(FamilyCaringActivity.MANAGE_LIST);
			if (members != null) {
				mListMember.addAll(members);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setTime = getIntent().getStringExtra(FamilyCaringActivity.MANAGE_SET_TIME);
		familyId = getIntent().getStringExtra(FamilyCaringActivity.FAMILY_ID);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvSetTime = (TextView) findViewById(R.id.tv_family_time);
		mListViewMember = (ListView) findViewById(R.id.ll_family_member_list);
		bnDissolve = (Button) findViewById(R.id.bn_family_dissolve);
		// setTime is the argument to the family_set_time2 format string; when it is absent, the
		// label keeps its layout text.
		if (!TextUtils.isEmpty(setTime)) {
			tvSetTime.setText(String.format(res.getString(R.string.family_set_time2), setTime));
		}
		mMemberAdapter = new MemberAdapter();
		mListViewMember.setAdapter(mMemberAdapter);
		ivBack.setOnClickListener(this);
		bnDissolve.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			back();
			break;
		case R.id.bn_family_dissolve:
			// A second tap that ClickUtils judges too fast is ignored, so only one confirmation
			// dialog opens.
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			new AlertDialog.Builder(this).setMessage(R.string.dissolve_family_group)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ManageFamilyGroupPost post = new ManageFamilyGroupPost();
							post.setUid(MyApplication.UserId);
							post.setFamilyId(familyId);
							post.setType(TYPE_DISSOLVE);
							// A null member marks this request as a dissolve, and myHandler relies
							// on that null to tell the two outcomes apart.
							new ManagerFamilyGroupThread(post, null).start();
						}
					}).setNegativeButton(R.string.dialog_cancle, null).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the same path as the back arrow, so the result is set either
		// way.
		back();
	}

	private void back() {
		// When nothing changed, no result is set, and the caller receives the default
		// RESULT_CANCELED.
		if (isChanged) {
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}

	/**
	 * Sends one managerFamilyGroup request. A removed member leaves the list on success; a
	 * dissolved family also drops this user's cached family list and closes the caller.
	 */
	private class ManagerFamilyGroupThread extends ResultThread<BaseReturn> {
		private ManageFamilyGroupPost mPost;
		private CaringFamilyMember mMember;

		public ManagerFamilyGroupThread(ManageFamilyGroupPost post, CaringFamilyMember member) {
			super(ManageFamilyGroupActivity.this, myHandler, res.getString(R.string.progress_message_set_data));
			mPost = post;
			mMember = member;
		}

		@Override
		protected BaseReturn send() throws Exception {
			return PYHHttpServerUtils.managerFamilyGroup(mPost);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			if (TYPE_DISSOLVE.equals(mPost.getType())) {
				// Deletes this user's cached family-list rows (type MSG_TYPE_FAMILY_LIST, mid
				// equal to UserId) from MsgDetailTable.
				mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? ",
						new String[] { MyApplication.MSG_TYPE_FAMILY_LIST, MyApplication.UserId });
			}
			// obj carries the removed member, or null after a dissolve.
			return myHandler.obtainMessage(MANAGE_SUCCESS, mMember);
		}

		@Override
		protected String getErrorText(Exception e) {
			return myHandler.getNetworkErrorText(e);
		}
	}

	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MANAGE_SUCCESS:
				isChanged = true;
				if (msg.obj == null) {
					// 解散成功: the family screen closes too.
					Intent intent = new Intent();
					intent.putExtra(INTENT_KEY_FINISH_FAMILY_CARING, true);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// The object is the same instance taken from mListMember in getView, so the
					// removal matches that exact row.
					mListMember.remove(msg.obj);
					mMemberAdapter.notifyDataSetChanged();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListMember.size();
		}

		@Override
		public Object getItem(int position) {
			return mListMember.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field below, including the remove link's visibility
				// and listener, is set on each call; otherwise a reused row would keep the
				// previous member's state.
				convertView = LayoutInflater.from(ManageFamilyGroupActivity.this).inflate(
						R.layout.manage_family_list_item, null);
			}
			final CaringFamilyMember member = mListMember.get(position);
			ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.imageview_item_avatar);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_family_member_title);
			TextView tvNickname = (TextView) convertView.findViewById(R.id.tv_family_member_nickname);
			TextView tvRemove = (TextView) convertView.findViewById(R.id.tv_family_member_remove);
			tvTitle.setText(member.getName());
			tvNickname.setText(member.getNickname());

			ImageLoadOptions.displayAvatar(member.getAvatar(), ivAvatar);

			// The user cannot remove himself; leaving is done by dissolving.
			if (MyApplication.UserId != null && MyApplication.UserId.equals(member.getUid())) {
				tvRemove.setVisibility(View.GONE);
				tvRemove.setOnClickListener(null);
			} else {
				tvRemove.setVisibility(View.VISIBLE);
				tvRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(ManageFamilyGroupActivity.this)
								.setMessage(R.string.dialog_message_remove_family_member)
								.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ManageFamilyGroupPost post = new ManageFamilyGroupPost();
										post.setUid(MyApplication.UserId);
										post.setFamilyId(familyId);
										// changeId names the member to remove, while uid is the
										// user sending the request.
										post.setChangeId(member.getUid());
										post.setType(TYPE_REMOVE);
										// The captured member is passed along so that a success
										// removes exactly this row.
										new ManagerFamilyGroupThread(post, member).start();
									}
								}).setNegativeButton(R.string.dialog_cancle, null).show();
					}
				});
			}
			return convertView;
		}
	}
}
