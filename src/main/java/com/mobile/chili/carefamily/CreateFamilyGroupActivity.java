/*
 * Android screen where the user names a family group, picks members into six fixed rows plus any
 * extra rows, and uploads the group to the server. initViews binds the rows and their default
 * titles, and tapping a row opens AddFamilyMemberActivity. onActivityResult and OnModifyTitleClick
 * both write into uidMap, keyed by row view id, which holds each row's uid and title. The create
 * button starts UploadFamilyGroup, which turns uidMap into JSON, posts it, and reports every
 * outcome through myHandler on the UI thread; most handler paths make the button clickable again.
 */
package com.mobile.chili.carefamily;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UploadFamilyGroupPost;
import com.mobile.chili.model.FamilyListItem;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.FamilyGroupItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CreateFamilyGroupActivity extends BaseActivity implements View.OnClickListener,
		FamilyGroupItem.OnAddFamilyMemberListener, FamilyGroupItem.OnModifyTitleListener {
	/**
	 * Request code for the member picker; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_CODE_ADD = 10;
	/**
	 * Kept so onClick can check whether the most recent upload thread has already ended.
	 */
	private UploadFamilyGroup threadFamilyGroup;
	private LinearLayout familyLinearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// res must be set before initViews and before any handler message, since both read strings
		// through it.
		res = getResources();
		// initViews reads indices 0, 1, 4, 5, 6 and 7 directly, so the array needs at least eight
		// entries.
		mTitleStringArray = res.getStringArray(R.array.title_strings);
		this.setContentView(R.layout.create_family_layout);
		initViews();

		MyApplication.addActivity(this);
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		bnCreateAddFamilyGroup = (Button) findViewById(R.id.bnCreateAddFamily);
		edFamilyName = (EditText) findViewById(R.id.et_family_group_name);
		// 增加更多
		familyLinearLayout = (LinearLayout) findViewById(R.id.ll_family_member_list);
		// The "add more" row never holds a member; picking through it creates a new row in
		// onActivityResult.
		familyGroupItemAddMore = (FamilyGroupItem) findViewById(R.id.family_member_add_more);
		mFamilyGroupItem0 = (FamilyGroupItem) findViewById(R.id.family_member0);
		mFamilyGroupItem1 = (FamilyGroupItem) findViewById(R.id.family_member1);
		mFamilyGroupItem2 = (FamilyGroupItem) findViewById(R.id.family_member2);
		mFamilyGroupItem3 = (FamilyGroupItem) findViewById(R.id.family_member3);
		mFamilyGroupItem4 = (FamilyGroupItem) findViewById(R.id.family_member4);
		mFamilyGroupItem5 = (FamilyGroupItem) findViewById(R.id.family_member5);
		// User
		User mUser = DatabaseUtils.getUser(this);
		// The user from DatabaseUtils is used without a null check.
		String mUserName = mUser.getNickname();
		String mGender = mUser.getGender();
		familyGroupItemAddMore.addItemFormat(res
				.getString(R.string.family_member_add_more));
		// Row 0 shows the current user and gets no listeners, so it can't be picked or retitled.
		mFamilyGroupItem0.meItemFormat(mUserName);

		mFamilyGroupItem2.setTitle(mTitleStringArray[0]);
		mFamilyGroupItem3.setTitle(mTitleStringArray[1]);
		System.out.println("gengder:  " + mGender);
		// Gender "0" gives row 1 title index 5; any other value, including null or empty, gives
		// index 4.
		if (!TextUtils.isEmpty(mGender) && "0".equals(mGender)) {
			mFamilyGroupItem1.setTitle(mTitleStringArray[5]);
		} else {
			mFamilyGroupItem1.setTitle(mTitleStringArray[4]);
		}
		mFamilyGroupItem4.setTitle(mTitleStringArray[7]);
		mFamilyGroupItem5.setTitle(mTitleStringArray[6]);
		// 注册事件
		ivBack.setOnClickListener(this);
		bnCreateAddFamilyGroup.setOnClickListener(this);
		// The add-more row gets only the pick listener, never the title listener.
		familyGroupItemAddMore.setOnAddFamilyMemberListener(this);
		mFamilyGroupItem1.setOnAddFamilyMemberListener(this);
		mFamilyGroupItem2.setOnAddFamilyMemberListener(this);
		mFamilyGroupItem3.setOnAddFamilyMemberListener(this);
		mFamilyGroupItem4.setOnAddFamilyMemberListener(this);
		mFamilyGroupItem5.setOnAddFamilyMemberListener(this);

		mFamilyGroupItem1.setOnModifyTitleListener(this);
		mFamilyGroupItem2.setOnModifyTitleListener(this);
		mFamilyGroupItem3.setOnModifyTitleListener(this);
		mFamilyGroupItem4.setOnModifyTitleListener(this);
		mFamilyGroupItem5.setOnModifyTitleListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.bnCreateAddFamily:
			System.out.println("点击按钮1次:");
			familyTitle = edFamilyName.getText().toString().trim();
			if (!TextUtils.isEmpty(familyTitle)) {// 判断姓名不能为空
				if (Utils.getNetWorkStatus(this)) {// 连接网络
					// Disabled before the thread starts so a second tap can't start a second
					// upload; the handler cases make it clickable again.
					bnCreateAddFamilyGroup.setClickable(false);
					threadFamilyGroup = new UploadFamilyGroup();
					threadFamilyGroup.start();
				} else {
					// With no network the toast goes through the handler, whose SHOW_TOAST_MESSAGE
					// case also makes the button clickable.
					Message msg = myHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = res.getString(R.string.connection_error);
					msg.obj = toastMessage;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(SHOW_TOAST_MESSAGE);
				}

			} else {
				// 提示户主为空
				Utils.showToast(this, res.getString(R.string.family_no_familyTitle));
			}
			// A thread started just above is normally still running here, so this only re-enables
			// the button when an earlier upload has already ended.
			if (threadFamilyGroup != null) {
				Thread.State state = threadFamilyGroup.getState();
				if (state.equals(Thread.State.TERMINATED)) {
					bnCreateAddFamilyGroup.setClickable(true);
				}
			}
			break;
		}
	}

	private FamilyGroupItem familyGroupItemAddMore;
	private FamilyGroupItem tempFamilyGroupItem;
	private FamilyGroupItem mFamilyGroupItem1;
	private FamilyGroupItem mFamilyGroupItem2;
	private FamilyGroupItem mFamilyGroupItem3;
	private FamilyGroupItem mFamilyGroupItem4;
	private FamilyGroupItem mFamilyGroupItem5;
	private FamilyGroupItem mFamilyGroupItem0;
	private String[] mTitleStringArray;// 定义标签的数组

	@Override
	public void onAddFamilyMemberClick(int itemID) {
		Intent intent = new Intent(this, AddFamilyMemberActivity.class);

		// uidMap also counts rows that were only retitled; once it holds 9 entries, adding another
		// row is refused.
		if (R.id.family_member_add_more == itemID) {
			if (uidMap.size() >= 9) {
				Message msg = myHandler.obtainMessage();
				msg.what = SHOW_TOAST_MESSAGE;
				String toastMessage = res.getString(R.string.family_member_ten);
				msg.obj = toastMessage;
				myHandler.sendMessage(msg);
				return;
			}
			// onActivityResult reads isAddMore back from the result Intent, so the picker must
			// return this extra for a new row to be created.
			intent.putExtra("isAddMore", true);
		}
		// Remembers the row that opened the picker; for add-more this is replaced by the newly
		// created row once the result arrives.
		tempFamilyGroupItem = (FamilyGroupItem) findViewById(itemID);
		startActivityForResult(intent, REQUEST_CODE_ADD);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; an OK result is assumed to carry a non-null userUid.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD:
				boolean addMore = data.getBooleanExtra("isAddMore", false);
				FamilyListItem familyListItem = new FamilyListItem();
				String userName = data.getStringExtra("userName");
				String userUid = data.getStringExtra("userUid");
				boolean isExist = false;
				// Picking yourself, or a uid already in any row, ends in the "already added" toast
				// and changes nothing.
				if (userUid.equals(MyApplication.UserId)) {// 判斷是否是添加自己
					isExist = true;
				}
				// 判斷是否已經添加了
				Iterator<FamilyListItem> listIterator = uidMap.values()
						.iterator();
				while (listIterator.hasNext()) {
					FamilyListItem temp = listIterator.next();
					if (userUid.equals(temp.getUid())) {
						isExist = true;
					}
				}
				if (!isExist) {
					// add
					if (addMore) {
						// New rows get ids from familyGroupItemId; the step grows with the count,
						// e.g. 10000, then 10001 (+1), then 10003 (+2), then 10006 (+3), so ids
						// never repeat.
						familyGroupItemCount++;
						FamilyGroupItem familyGroupItem = new FamilyGroupItem(
								this);
						familyGroupItem.setId(familyGroupItemId);
						familyLinearLayout.addView(familyGroupItem,
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
						familyGroupItem.setUserName(userName);
						familyGroupItem.setTitle(res
								.getString(R.string.careing_family_name_family));
						familyListItem.setTitle(familyGroupItem.getTitle());
						familyListItem.setUid(userUid);
						familyGroupItem.setOnAddFamilyMemberListener(this);
						familyGroupItem.setOnModifyTitleListener(this);
						// Looks the new row up so the shared code below fills it the same way as a
						// fixed row.
						tempFamilyGroupItem = (FamilyGroupItem) familyLinearLayout
								.findViewById(familyGroupItemId);
						familyGroupItemId += familyGroupItemCount;
					}
					// Fixed rows are written here too; picking again on a filled row replaces its
					// uid under the same view id.
					tempFamilyGroupItem.setUserName(userName);
					familyListItem.setTitle(tempFamilyGroupItem.getTitle());
					familyListItem.setUid(userUid);
					// Keying by view id lets title edits and repeat picks on one row overwrite a
					// single entry.
					uidMap.put(tempFamilyGroupItem.getId(), familyListItem);
				} else {
					Utils.showToast(this,
							res.getString(R.string.family_already_added));
				}

				break;
			}
		}
	}

	@Override
	public void OnModifyTitleClick(int itemViewID, String title) {
		// A row retitled before any member is picked gets an entry with a title but no uid; the
		// upload skips it, but it still counts toward the 9-entry limit.
		FamilyListItem familyListItem = uidMap.get(itemViewID);
		if (familyListItem == null) {
			familyListItem = new FamilyListItem();
		}
		familyListItem.setTitle(title);
		uidMap.put(itemViewID, familyListItem);
	}
	
	private ImageView ivBack;
	private EditText edFamilyName;// 姓名
	private Button bnCreateAddFamilyGroup;
	private static final int SHOW_ERROR_MESSAGE = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int CREATE_SUCCESS = 4;
	private static final int CONNECTION_ERROR = 5;
	private static final int SHOW_TOAST_MESSAGE = 7;
	private String familyTitle;
	private Map<Integer, FamilyListItem> uidMap = new LinkedHashMap<Integer, FamilyListItem>();// 每个唯一id对应一个ui
																				
	private Resources res;
	private Dialog mProgressDialog;
	private int familyGroupItemCount = 0;
	private int familyGroupItemId = 10000;
	/**
	 * Built on the main thread, so handleMessage runs on the UI thread; the upload thread only
	 * posts messages here.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_ERROR_MESSAGE:
				// Always shows the fixed 0158 text, whatever the message carries.
				String message = res.getString(R.string.error_code_message_0158);
				Utils.showToast( CreateFamilyGroupActivity.this, message);
				bnCreateAddFamilyGroup.setClickable(true);
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog already shown is dismissed and dropped before a new one replaces
					// it.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							CreateFamilyGroupActivity.this,
							(String) msg.obj);

					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The button stays unclickable on success because the screen moves on.
			case CREATE_SUCCESS:
				 message = res.getString(R.string.create_family_group_success);
				Utils.showToast( CreateFamilyGroupActivity.this, message);
				// Leaves for FamilyCaringActivity once the group has been created. CLEAR_TOP
				// drops activities above an existing instance.
				Intent intent = new Intent(CreateFamilyGroupActivity.this,
						FamilyCaringActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				CreateFamilyGroupActivity.this.startActivity(intent);
				break;

			case CONNECTION_ERROR:
				Utils.showToast(CreateFamilyGroupActivity.this, res.getString(R.string.connection_error));
				bnCreateAddFamilyGroup.setClickable(true);
				break;
			case SHOW_TOAST_MESSAGE:
				// The button is re-enabled before the toast, so it stays usable even if msg.obj is
				// null and the toast call throws.
				bnCreateAddFamilyGroup.setClickable(true);
				try {
					Utils.showToast(CreateFamilyGroupActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Runs off the UI thread and reads uidMap and familyTitle, which the UI thread set before
	 * start.
	 */
	private class UploadFamilyGroup extends Thread{

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = res.getString(R.string.loading);
			// Connectivity is checked again because it may have dropped since the tap.
			boolean b = Utils.getNetWorkStatus(CreateFamilyGroupActivity.this);
			String message;
			if (!b) {
				message = getResources().getString(
						R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} else {// 上传数据
				try {
					
					 JSONArray jfamilyUids = new JSONArray();

					Set<Map.Entry<Integer, FamilyListItem>> set = uidMap
							.entrySet();
					Iterator<Map.Entry<Integer, FamilyListItem>> i = set.iterator();
					while (i.hasNext()) {

						Map.Entry<Integer, FamilyListItem> entry = (Map.Entry<Integer, FamilyListItem>) i
								.next();
						FamilyListItem famliyListItem = (FamilyListItem) entry
								.getValue();
						JSONObject account = new JSONObject();
						String postUid = famliyListItem.getUid();
						String postName = famliyListItem.getTitle();
						// Entries missing a uid or a title are skipped, e.g. a row that was only
						// retitled.
						if (!TextUtils.isEmpty(postUid) && !TextUtils.isEmpty(postName)) {  
							account.put("uid", postUid);	
							account.put("name", postName);
							jfamilyUids.put(account);
						}
					}
				// The payload is {"familylist":[{"uid":...,"name":...}, ...]}, sent as one string
				// field of the post.
				JSONStringer mSportSleepStringer = new JSONStringer();
				mSportSleepStringer.object();
				mSportSleepStringer.key("familylist");
				mSportSleepStringer.value(jfamilyUids);
				mSportSleepStringer.endObject();
					UploadFamilyGroupPost uploadFamilyGroupPost = new UploadFamilyGroupPost();
					uploadFamilyGroupPost.setUid(MyApplication.UserId);
					uploadFamilyGroupPost.setFamilyTitle(familyTitle);					
					uploadFamilyGroupPost.setFamilyUids(mSportSleepStringer
							.toString());
					System.out.println("jfamilyUids:  "
							+ mSportSleepStringer.toString());
					BaseReturn baseReturn = PYHHttpServerUtils
							.getUpdateFamilyGroupInfo(uploadFamilyGroupPost);
					// The status and code checks are independent; a reply can trigger more than
					// one message.
					if ("true".equals(baseReturn.getStatus())) {
						myHandler.sendEmptyMessage(CREATE_SUCCESS);
					}
					if ("0158".equals(baseReturn.getCode())) {
						myHandler.sendEmptyMessage(SHOW_ERROR_MESSAGE);
					}
					if ("0163".equals(baseReturn.getCode())) {
						String error= baseReturn.getMessage();
						message = getString(R.string.error_code_message_0163);
						// Drops the last character of the server message before it fills the
						// format string; an empty or null message throws here and falls into the
						// generic catch, giving the unknown-error toast.
						error= (String) error.subSequence(0, error.length()-1);  
						message=String.format(message, error);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}

				} catch (ResponseException e) {
					e.printStackTrace();
						// Server-side failures show a generic server-error toast, which also
						// re-enables the button.
						message = getString(R.string.error_code_message_server);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					// The CONNECTION_ERROR case shows the connection toast and re-enables the
					// button.
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();

					// Any other failure, including JSON errors, is reported as the unknown-error
					// message from ErrorMessageUtils.
					message = ErrorMessageUtils
							.getErrorMessage(
									CreateFamilyGroupActivity.this,
									MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}
		}
	}
}
