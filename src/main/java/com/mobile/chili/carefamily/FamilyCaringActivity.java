/*
 * Shows one caring family's members and lets the user set each member's title, add or remove
 * members, dissolve the family, and open a member's data or a family report. On start it either
 * fetches the family in GetFamilyThread, which also caches the raw response under the current
 * user's id, or, when offline, reads that cached row back in iniateViewFromDatabase. The worker
 * threads never touch views directly; they post codes to myHandler, which toggles the progress
 * bar, shows toasts and builds or refreshes FriendAdapter over mListMemberAddMe. Title picks go
 * out through updateFamilyMember as the whole uid/name list; for non-owners a copy is also kept
 * locally, keyed by familyId, and parseLocalData reads it back to override names.
 * ManagerFamilyGroupThread sends add, remove and dissolve requests; on success the handler either
 * returns to FamilyMultipleCaringActivity or fetches the family again.
 */
package com.mobile.chili.carefamily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetFamilyListPost;
import com.mobile.chili.http.model.GetFamilyListReturn;
import com.mobile.chili.http.model.ManageFamilyGroupPost;
import com.mobile.chili.http.model.UpdateFamilyListGroupPost;
import com.mobile.chili.model.CaringFamily;
import com.mobile.chili.model.CaringFamilyMember;
import com.mobile.chili.model.User;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ArrayWheelAdapter;
import com.mobile.chili.view.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class FamilyCaringActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys. FAMILY_LIST, FAMILY_ID and MSGCENTER_START go to FamilyHealthGramActivity
	 * from the report button; MANAGE_LIST, MANAGE_SET_TIME and FAMILY_ID go to
	 * ManageFamilyGroupActivity from the manage-settings link.
	 */
	public static final String FAMILY_LIST = "familyList";
	public static final String FAMILY_ID = "familyID";
	public static final String MSGCENTER_START = "msgcenterStart";
	public static final String MANAGE_LIST = "ManageFamilyList";
	public static final String MANAGE_SET_TIME = "setTime";
	/**
	 * Message codes for myHandler. The worker threads reach the UI only through these, and
	 * myHandler runs them on the main thread.
	 */
	private static final int REFRESH_VIEW = 0x01;
	private static final int SHOW_PROGRESS_DIALOG = 0x02;
	private static final int DISMISS_PROGRESS_DIALOG = 0x03;
	private static final int SHOW_TOAST_MESSAGE = 0x04;
	private static final int MANAGE_FAMILY_GROUP_SUCCESS = 0x06;
	private static final int FINISH_ACTIVITY = 0x07;
	/**
	 * Request codes for startActivityForResult, handled in onActivityResult. They are a separate
	 * channel from the handler codes above.
	 */
	private static final int ADD_FAMILY_MEMBER = 10;
	private static final int MANAGE_FAMILY_MEMBER = 11;
	private static final int SHOW_CARING = 0x08;
	private static final int SHOW_CARED = 0x09;

	/**
	 * Family id from the launching intent, or an empty string. It is sent in the family-list
	 * request and is also the mid key of the local title row used by saveLocal, parseLocalData and
	 * deleteLocal.
	 */
	private String familyId;
	/**
	 * Copy of the sorted member list, refilled by each successful GetFamilyThread. The report
	 * button prunes it in place, so it can hold fewer members than mListMemberAddMe.
	 */
	private List<CaringFamilyMember> mListMember = new ArrayList<CaringFamilyMember>();
	/**
	 * The list the adapter shows and the title dialog edits. A load replaces it with a new list
	 * instead of clearing it. Its size gates the add link: 10 or more entries block adding.
	 */
	private List<CaringFamilyMember> mListMemberAddMe = new ArrayList<CaringFamilyMember>();
	/**
	 * Last loaded family. It stays null until a load succeeds, so handlers that read its role or
	 * id throw inside their try blocks before then.
	 */
	private CaringFamily caringFamily;
	/**
	 * Set when a title is picked. It is cleared right away when the upload starts online, or by
	 * UpdateFamilyListGroupThread on success when isBack is also set.
	 */
	private boolean isTitleChange = false;
	/**
	 * Set after an add-member result; the next confirmed title pick then resets mTitle2Add to the
	 * default title and clears this flag.
	 */
	private boolean isAfterAddModify = false;
	private String familyTitle;
	private LinearLayout llData;
	private Button bnFamilyRemindQuit;
	private ProgressBar progressBar;
	private Button bnFamilyForm;
	/**
	 * Grouping time from the loaded family, passed on to ManageFamilyGroupActivity.
	 */
	private String setTime;
	private ContentResolver mResolver;
	private ImageView ivBack;
	/**
	 * Becomes true once a load shows the current user as owner, and nothing here sets it back to
	 * false. While it is false, updateFamilyMember also saves the titles locally.
	 */
	private boolean isFamilyCreater = false;
	/**
	 * Last built title payload. saveLocal stores its text, so updateFamilyMember has to build it
	 * before calling saveLocal.
	 */
	private JSONStringer js;
	private TextView tvAddMember;
	// 提示语标题
	private String mTitle2Add;
	private Context mContext;

	private FriendAdapter friendAdapter;
	private PullToRefreshListView mPullToRefreshListViewFriend;
	/**
	 * Titles offered on the wheel, from R.array.title_strings. mCurrentTitleValueIndex is an index
	 * into this array.
	 */
	private String[] mTitleStrings;
	private int mCurrentTitleValueIndex;
	private Dialog mTitleDialog;
	private TextView tvGroupName;

	/**
	 * Titles parsed from the local row keyed by familyId. It is null when no such row exists, and
	 * the adapter then keeps the server names. It is parsed again before each refresh.
	 */
	private List<CaringFamilyMember> localMemberNames = null;
	private RelativeLayout rlButton;
	/**
	 * Set when back is pressed with an unsent title change, so a later successful upload clears
	 * both flags together.
	 */
	private boolean isBack = false;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_caring_layout);
		// res and mResolver must be set before initViews, which reads strings through res and
		// queries through mResolver in parseLocalData.
		res = getResources();
		mResolver = getContentResolver();
		initViews();
		// 判断网络是否可用
		if (!Utils.getNetWorkStatus(FamilyCaringActivity.this)) {
			// Offline: show the cached family response instead of fetching. That path also posts
			// REFRESH_VIEW, so the views are ready either way.
			iniateViewFromDatabase();
		} else {
			new GetFamilyThread().start();
		}

	}

	private void initViews() {
		familyId = this.getIntent().getStringExtra("familyId");
		// Opened from More or after creating a family there is no id: the user's own family, which
		// the local title lookups below must not query with a null argument.
		if (familyId == null) {
			familyId = "";
		}
		// Runs after familyId has been defaulted, so the selection argument passed to the query is
		// never null.
		localMemberNames = this.parseLocalData();
		mContext = this;
		mTitle2Add = res.getString(R.string.family_member_default_title);
		mTitleStrings = res.getStringArray(R.array.title_strings);
		bnFamilyRemindQuit = (Button) findViewById(R.id.bn_family_health_remind_quit);
		bnFamilyForm = (Button) findViewById(R.id.bn_family_health_form);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvGroupName = (TextView) findViewById(R.id.tv_family_name);
		tvAddMember = (TextView) findViewById(R.id.tv_family_caring_add);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		llData = (LinearLayout) findViewById(R.id.linearlayout_data);
		rlButton = (RelativeLayout) findViewById(R.id.rl_bn);
		mPullToRefreshListViewFriend = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_friend);
		// Only pull-down is enabled, and onPullUpToRefresh is left empty to match.
		mPullToRefreshListViewFriend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListViewFriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Reads the cached Utils.NET_WORK_STATE flag instead of checking again;
				// GetFamilyThread checks the network itself before sending. Local titles are
				// parsed again first, so names saved since the last refresh are used.
				if (Utils.NET_WORK_STATE) {
					localMemberNames = parseLocalData();
					new GetFamilyThread().start();
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = res.getString(R.string.network_busy_tips);
					msg.obj = toastMessage;
					myHandler.sendMessage(msg);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}

		});
		ivBack.setOnClickListener(this);
		bnFamilyRemindQuit.setOnClickListener(this);
		bnFamilyForm.setOnClickListener(this);
		tvAddMember.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every branch runs inside one try. An exception, such as a null caringFamily before the
		// first load, is printed and the click does nothing further.
		try {
			switch (v.getId()) {
				case R.id.ivBack :
					// Both branches start the same screen with CLEAR_TOP. The first also sets
					// isBack, so a later successful title upload clears isTitleChange as well.
					if (isTitleChange && Utils.getNetWorkStatus(FamilyCaringActivity.this)) {
						isBack = true;
						Intent intent = new Intent();
						intent.setClass(FamilyCaringActivity.this, FamilyMultipleCaringActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						this.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(FamilyCaringActivity.this, FamilyMultipleCaringActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						this.startActivity(intent);
					}
					break;
				case R.id.tv_family_caring_add :
					// 添加家庭成员
					System.out.println("关怀家人更多的家人是否大于十个：" + mListMemberAddMe.size());
					// The limit counts mListMemberAddMe, the displayed list, which includes the
					// current user's own entry.
					if (mListMemberAddMe.size() >= 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = SHOW_TOAST_MESSAGE;
						String toastMessage = res.getString(R.string.family_member_ten);
						msg.obj = toastMessage;
						myHandler.sendMessage(msg);
					} else {
						Intent addMemberIntent = new Intent();
						addMemberIntent.setClass(FamilyCaringActivity.this, AddFamilyMemberActivity.class);
						addMemberIntent.putExtra("familyId", familyId);
						this.startActivityForResult(addMemberIntent, ADD_FAMILY_MEMBER);
					}

					break;
				case R.id.bn_family_health_remind_quit :
					// 解散
					if (!ClickUtils.isFastDoubleClick()) {
						// Role "0" sends a type "0" request. On success ManagerFamilyGroupThread
						// deletes the cached family row and the handler leaves the screen. Any
						// other role only gets a toast.
						if ("0".equals(caringFamily.getRole())) {
							ManageFamilyGroupPost mManageFamilyGroupPost = new ManageFamilyGroupPost();
							mManageFamilyGroupPost.setUid(MyApplication.UserId);
							mManageFamilyGroupPost.setFamilyId(caringFamily.getFamilyId());
							mManageFamilyGroupPost.setType("0");
							new ManagerFamilyGroupThread(mManageFamilyGroupPost).start();
						} else {
							// 退出
							Utils.showToast(this, res.getString(R.string.family_health_developing));
						}
					}
					break;
				case R.id.bn_family_health_form :
					if (!ClickUtils.isFastDoubleClick()) {
						// 家庭报表
						if (Utils.getNetWorkStatus(FamilyCaringActivity.this)) {
							Intent intent = new Intent(this, FamilyHealthGramActivity.class);
							// Removes members whose isJoin is "0" from mListMember in place. They
							// stay out of later reports until the next load refills the list,
							// while mListMemberAddMe is left untouched.
							for (Iterator<CaringFamilyMember> iterator = mListMember.iterator(); iterator.hasNext();) {
								CaringFamilyMember member = iterator.next();
								if ("0".equals(member.getIsJoin())) {
									iterator.remove();
								}
							}
							intent.putExtra(FAMILY_LIST, (Serializable) mListMember);
							intent.putExtra(FAMILY_ID, caringFamily.getFamilyId());
							intent.putExtra(MSGCENTER_START, false);
							startActivity(intent);
						} else if (!Utils.getNetWorkStatus(FamilyCaringActivity.this)) {
							Message msg = myHandler.obtainMessage();
							msg.what = SHOW_TOAST_MESSAGE;
							String toastMessage = res.getString(R.string.connection_error);
							msg.obj = toastMessage;
							myHandler.sendMessage(msg);
							myHandler.sendEmptyMessage(SHOW_TOAST_MESSAGE);
						}
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Starts the multiple-family screen with CLEAR_TOP and then lets the default back handling
		// finish this activity.
		Intent intent = new Intent();
		intent.setClass(FamilyCaringActivity.this, FamilyMultipleCaringActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		super.onBackPressed();
	}

	private void onBack() {
		// 只要修改了标题就上传
		updateFamilyMember();
	}

	/**
	 * Builds {"familylist":[{"uid":..,"name":..},...]} from mListMemberAddMe, the same shape
	 * parseLocalData reads back. For example, two members produce a familylist array with two
	 * objects. Non-owners also save it locally before the upload thread starts. Any exception
	 * while building the payload is shown as a generic error toast.
	 */
	private void updateFamilyMember() {
		try {
			UpdateFamilyListGroupPost updateFamilyListGroupPost = new UpdateFamilyListGroupPost();
			updateFamilyListGroupPost.setUid(MyApplication.UserId);
			JSONArray jFamilyUids = new JSONArray();
			for (CaringFamilyMember cfm : mListMemberAddMe) {
				JSONObject jaccount = new JSONObject();
				jaccount.put("uid", cfm.getUid());
				jaccount.put("name", cfm.getName());
				jFamilyUids.put(jaccount);
			}
			// js has to hold the new payload before saveLocal runs, because saveLocal stores
			// js.toString().
			js = new JSONStringer();
			js.object();
			js.key("familylist");
			js.value(jFamilyUids);
			js.endObject();
			System.out.println("js:" + js.toString());
			updateFamilyListGroupPost.setFamilyUids(js.toString());
			updateFamilyListGroupPost.setFamilyId(familyId);
			if (!isFamilyCreater) {
				saveLocal();
			}
			new UpdateFamilyListGroupThread(updateFamilyListGroupPost).start();
		} catch (Exception e) {
			e.printStackTrace();
			String message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
			Message msg2 = new Message();
			msg2.what = SHOW_TOAST_MESSAGE;
			msg2.obj = message;
			msg2.arg1 = 1;
			myHandler.sendMessage(msg2);
		}
	}

	/**
	 * Uploads the title list off the main thread. It shows progress, shows a toast with the error
	 * message on failure, and always ends by posting DISMISS_PROGRESS_DIALOG.
	 */
	private class UpdateFamilyListGroupThread extends Thread {
		UpdateFamilyListGroupPost updateFamilyListGroupPost;

		public UpdateFamilyListGroupThread(UpdateFamilyListGroupPost updateFamilyListGroupPost) {
			this.updateFamilyListGroupPost = updateFamilyListGroupPost;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			// 返回的是否成功 true true 标记请求成功
			boolean success = false;
			// The network is checked again here; when offline the progress bar is hidden and
			// nothing is sent.
			boolean networkAvailable = Utils.getNetWorkStatus(FamilyCaringActivity.this);
			if (!networkAvailable) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.UpdateFamilyListGroup(updateFamilyListGroupPost);
					// Only the exact status string "true" counts as success. Any other status maps
					// its code to a message through ErrorMessageUtils.
					if ("true".equals(baseReturn.getStatus())) {
						success = true;

					} else {
						message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, baseReturn.getCode());
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				}
				if (!success) {
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					msg2.arg1 = 1;
					myHandler.sendMessage(msg2);

				} else {
					// A successful upload after a back press clears both flags. Otherwise they
					// keep whatever value they had.
					if (isTitleChange && isBack) {
						isTitleChange = false;
						isBack = false;
					}
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	/**
	 * Runs one family-group change whose type the caller sets: "0" from the dissolve button, "2"
	 * to remove a member, "3" to add a member with a title.
	 */
	private class ManagerFamilyGroupThread extends Thread {

		ManageFamilyGroupPost manageFamilyGroupPost;

		public ManagerFamilyGroupThread(ManageFamilyGroupPost manageFamilyGroupPost) {
			this.manageFamilyGroupPost = manageFamilyGroupPost;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			// 返回的是否成功 true true 标记请求成功
			boolean success = false;
			boolean networkAvailable = Utils.getNetWorkStatus(FamilyCaringActivity.this);
			if (!networkAvailable) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.managerFamilyGroup(manageFamilyGroupPost);
					if ("true".equals(baseReturn.getStatus())) {
						success = true;
						if (manageFamilyGroupPost.getType().equals("0")) {
							// After a dissolve succeeds, the cached family response for this user
							// is deleted, so a later offline start won't show the dissolved
							// family.
							mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? ", new String[] { MyApplication.MSG_TYPE_FAMILY_LIST, MyApplication.UserId });
						}
					} else {
						message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, baseReturn.getCode());
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				}
				if (!success) {
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);

				} else {
					Message msg2 = myHandler.obtainMessage();
					msg2.what = MANAGE_FAMILY_GROUP_SUCCESS;
					// Types "0" and "1" set arg1 to -1, so the handler deletes local titles and
					// leaves the screen. Other types leave arg1 at 0, and the handler fetches the
					// family again.
					if ("0".equals(manageFamilyGroupPost.getType()) || "1".equals(manageFamilyGroupPost.getType())) {
						msg2.arg1 = -1;
					}
					myHandler.sendMessage(msg2);
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; results with any other code are ignored.
		if (-1 == resultCode) {
			switch (requestCode) {
				case ADD_FAMILY_MEMBER :
					try {
						data.getStringExtra("userName");
						String userId = data.getStringExtra("userUid");
						// 需要添加新的家庭成员
						isAfterAddModify = true;
						// 发送到服务器
						ManageFamilyGroupPost manageFamilyGroupPost = new ManageFamilyGroupPost();
						try {
							// When the in-memory user id is empty, it is restored from the stored
							// user together with the avatar and nickname before the request is
							// built. A failure there is printed and the request goes ahead with
							// the current value.
							if (TextUtils.isEmpty(MyApplication.UserId)) {
								User user = DatabaseUtils.getUser(FamilyCaringActivity.this);
								MyApplication.UserId = user.getUid();
								MyApplication.Avatar = user.getAvatar();
								MyApplication.NickName = user.getNickname();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						manageFamilyGroupPost.setUid(MyApplication.UserId);
						manageFamilyGroupPost.setFamilyId(caringFamily.getFamilyId());
						manageFamilyGroupPost.setChangeId(userId);
						manageFamilyGroupPost.setType("3");
						// The pending title is sent with the add and then reset to the default. A
						// title picked earlier therefore applies to this one add only.
						manageFamilyGroupPost.setName(mTitle2Add);
						mTitle2Add = res.getString(R.string.family_member_default_title);
						new ManagerFamilyGroupThread(manageFamilyGroupPost).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MANAGE_FAMILY_MEMBER :
					try {
						// 刷新界面
						if (data != null) {
							boolean mFinish = data.getBooleanExtra("finish_family_caring_activity", false);
							if (mFinish) {
								this.finish();
								return;
							}
						}
						new GetFamilyThread().start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	// 从本地数据库导入数据
	private void iniateViewFromDatabase() {
		// Shows the offline toast first; the cached data, if any, is filled in below.
		Message msg = myHandler.obtainMessage();
		msg.what = SHOW_TOAST_MESSAGE;
		String toastMessage = res.getString(R.string.connection_error);
		msg.obj = toastMessage;
		myHandler.sendMessage(msg);
		myHandler.sendEmptyMessage(SHOW_TOAST_MESSAGE);
		try {
			// Reads the row written by GetFamilyThread for this user and uses it only when it holds
			// the requested family. The cached list is shown as stored, without
			// sortFamilyMemberList, and mListMember is left as is.
			Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND mid = ? ", new String[] { MyApplication.MSG_TYPE_FAMILY_LIST, MyApplication.UserId }, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String response = cursor.getString(cursor.getColumnIndex("data"));
				GetFamilyListReturn mReturn = JSONParserFactory.parserGetFamilyList(response.trim());
				// An empty familyId accepts whichever family is cached for this user.
				if ("true".equals(mReturn.getStatus()) && (TextUtils.isEmpty(familyId) || familyId.equals(mReturn.getCaringFamily().getFamilyId()))) {
					caringFamily = mReturn.getCaringFamily();
					mListMemberAddMe = caringFamily.getmListMembers();
					// 家庭名
					familyTitle = caringFamily.getFamilyTitle();
					tvGroupName.setText(familyTitle);
					setTime = caringFamily.getSetTime();
				}
			}
			if (null != cursor) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// REFRESH_VIEW is posted whether or not the cache matched. With nothing loaded, the
		// adapter shows an empty list.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	/**
	 * Fetches the family for familyId. It replaces the cached response row for this user, sets the
	 * owner flag, title, setTime and the sorted member list, and then posts REFRESH_VIEW.
	 */
	private class GetFamilyThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			// 返回的是否成功 true代表请求成功
			boolean success = false;
			boolean networkAvailable = Utils.getNetWorkStatus(FamilyCaringActivity.this);
			if (!networkAvailable) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					GetFamilyListPost getFamilyListPost = new GetFamilyListPost();
					getFamilyListPost.setUid(MyApplication.UserId);
					getFamilyListPost.setFamilyId(familyId);
					GetFamilyListReturn getFamilyListReturn = PYHHttpServerUtils.getFamilyList(getFamilyListPost);
					if ("true".equals(getFamilyListReturn.getStatus())) {
						success = true;
						caringFamily = getFamilyListReturn.getCaringFamily();
						ContentValues values = new ContentValues();
						// Deleting before inserting keeps one row per user and type, and the
						// offline path reads the first matching row.
						mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? ", new String[] { MyApplication.MSG_TYPE_FAMILY_LIST, MyApplication.UserId });
						values.put("data", getFamilyListReturn.getData());
						values.put("mid", MyApplication.UserId);
						values.put("type", MyApplication.MSG_TYPE_FAMILY_LIST);

						Uri uri = mResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
						if (uri != null) {
							LogUtils.logDebug("Uri:" + uri);
						}
						if (caringFamily.getOwnerUserId().equals(MyApplication.UserId)) {
							isFamilyCreater = true;
						}
						// 家庭名
						familyTitle = caringFamily.getFamilyTitle();
						// 分组时间
						setTime = caringFamily.getSetTime();
						mListMemberAddMe = caringFamily.getmListMembers();
						// Sorted so the current user comes first. mListMember receives its own
						// copy, so pruning it for the report leaves the displayed list intact.
						mListMemberAddMe = sortFamilyMemberList(mListMemberAddMe);
						// 创建对象传递给下个页面 另个用于下面的数据刷新
						mListMember.clear();
						mListMember.addAll(mListMemberAddMe);
					} else {
						message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, getFamilyListReturn.getCode());
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				}
				if (!success) {
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {
					// 数据刷新
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					MyApplication.removeAllActivity();
				}
				// Sent on both outcomes, so the progress bar and the pull-to-refresh spinner
				// always stop.
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}

	}

	/**
	 * Puts the current user's entry at index 0 and keeps the other members in their original order
	 * after it. Example: [A, me, B] is copied, then A goes to slot 1, me to slot 0 and B to slot
	 * 2, giving [me, A, B]. It relies on the current user appearing exactly once, so that the
	 * others fill slots 1 to size-1.
	 */
	private List<CaringFamilyMember> sortFamilyMemberList(List<CaringFamilyMember> memberList) {
		List<CaringFamilyMember> resultList = new ArrayList<CaringFamilyMember>();
		resultList.addAll(memberList);
		int start = 1;
		for (CaringFamilyMember temp : memberList) {
			if (temp.getUid().equals(MyApplication.UserId)) {
				resultList.set(0, temp);
			} else {
				resultList.set(start, temp);
				start++;
			}
		}
		return resultList;
	}

	/**
	 * Created during activity construction on the main thread, so every case runs on the UI
	 * thread. The three worker threads affect views only through these messages.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_PROGRESS_DIALOG :
					try {
						progressBar.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG :
					try {
						progressBar.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also ends the pull-to-refresh spinner, because each worker thread finishes
					// by sending this code.
					mPullToRefreshListViewFriend.onRefreshComplete();
					break;
				case REFRESH_VIEW :
					try {
						mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
						// Parsed again on each refresh so that titles saved locally by
						// updateFamilyMember take effect in the rows.
						localMemberNames = parseLocalData();
						if (null == friendAdapter) {
							friendAdapter = new FriendAdapter();
							mPullToRefreshListViewFriend.setAdapter(friendAdapter);
						} else {
							friendAdapter.notifyDataSetChanged();
						}
						mPullToRefreshListViewFriend.onRefreshComplete();
						llData.setVisibility(View.VISIBLE);
						rlButton.setVisibility(View.VISIBLE);
						// The family name is set only while the view is empty. The quit button is
						// re-evaluated while its text is still empty, which stays true after it
						// has been hidden for role "1".
						if (TextUtils.isEmpty(tvGroupName.getText())) {
							tvGroupName.setText(familyTitle);
						}
						if (TextUtils.isEmpty(bnFamilyRemindQuit.getText())) {
							// Role "1" hides the quit button. Every other role shows it with the
							// quit label, although onClick dissolves only for role "0".
							if ("1".equals(caringFamily.getRole())) {
								bnFamilyRemindQuit.setVisibility(View.GONE);
							} else {
								bnFamilyRemindQuit.setVisibility(View.VISIBLE);
								bnFamilyRemindQuit.setText(res.getString(R.string.family_quit));

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_MESSAGE :
					try {
						Utils.showToast(FamilyCaringActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MANAGE_FAMILY_GROUP_SUCCESS :
					try {
						// -1 comes from a type "0" or "1" success: the local titles for familyId
						// are deleted and the user returns to the family list.
						if (msg.arg1 == -1) {
							// 家庭成中自己删除/家庭成员表解散 删除本地
							deleteLocal();
							// 返回上级页面，且刷新
							Intent intent = new Intent(FamilyCaringActivity.this, FamilyMultipleCaringActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							// 重新获取数据刷新界面
							new GetFamilyThread().start();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case FINISH_ACTIVITY :
					FamilyCaringActivity.this.finish();
					break;
				// Posted from getView for each row, so the add link follows the role of the family
				// last bound to a row.
				case SHOW_CARING :
					tvAddMember.setVisibility(View.VISIBLE);
					break;
				case SHOW_CARED :
					tvAddMember.setVisibility(View.GONE);
					break;
			}
		}
	};

	/**
	 * Builds one row per entry in mListMemberAddMe. Each call finds every view again, hides all
	 * optional views, and then chooses which to show from the uid, the family role and whether the
	 * row is the current user's own.
	 */
	private class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (null == mListMemberAddMe ? 0 : mListMemberAddMe.size());
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the member; the row code reads members from
			// mListMemberAddMe directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View itemView = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) FamilyCaringActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.list_item_family_caring, null);

			}

			// A new holder is created on each call, so recycled rows get every field and listener
			// set afresh. That is why each optional view is hidden first.
			final HolderView holderView = new HolderView();
			holderView.mImageViewAvatar = (ImageView) itemView.findViewById(R.id.imageview_item_avatar);
			holderView.mTextViewFamilyname = (TextView) itemView.findViewById(R.id.textview_item_familyname);
			holderView.mTextViewNickname = (TextView) itemView.findViewById(R.id.textview_item_nickname);
			holderView.mTextViewRole = (TextView) itemView.findViewById(R.id.textview_item_role);
			holderView.mTextViewstatesNoJoin = (TextView) itemView.findViewById(R.id.textview_item_status_nojoin);
			holderView.mTextViewViewData = (TextView) itemView.findViewById(R.id.textview_item_view_data);
			holderView.mTextViewManageSettings = (TextView) itemView.findViewById(R.id.textview_item_manager);
			holderView.mTextViewAdd = (TextView) itemView.findViewById(R.id.textview_item_add);
			holderView.mTextViewRemove = (TextView) itemView.findViewById(R.id.textview_item_remove);
			holderView.mTextViewAddAccount = (TextView) itemView.findViewById(R.id.textview_item_add_account);
			holderView.mImageViewAddIcon = (ImageView) itemView.findViewById(R.id.manage_family_add_member_icon);
			try {
				holderView.mTextViewRole.setVisibility(View.INVISIBLE);
				holderView.mTextViewstatesNoJoin.setVisibility(View.GONE);
				holderView.mTextViewViewData.setVisibility(View.GONE);
				holderView.mTextViewManageSettings.setVisibility(View.GONE);
				holderView.mTextViewAdd.setVisibility(View.GONE);
				holderView.mTextViewRemove.setVisibility(View.GONE);
				holderView.mTextViewAddAccount.setVisibility(View.GONE);
				holderView.mTextViewFamilyname.setTextColor(Color.parseColor("#000000"));
				holderView.mTextViewNickname.setTextColor(Color.parseColor("#bababa"));
				// The captured member feeds the listeners below. The title, view-data and remove
				// paths index mListMemberAddMe by mPosition again, so they act on whatever sits at
				// that position when clicked.
				final CaringFamilyMember caringFamilyMember = mListMemberAddMe.get(mPosition);
				holderView.mTextViewNickname.setText(caringFamilyMember.getNickname());
				holderView.mImageViewAddIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The wheel starts on the row's current title, found through getSameTitle.
						// Confirming writes the chosen title to the row and to the member, uploads
						// it when online, and posts REFRESH_VIEW.
						mTitleDialog = new Dialog(mContext, R.style.DialogThrans);
						LinearLayout mLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.title_wheel_view_layout, null);
						final WheelView mTitle_wheel = (WheelView) mLayout.findViewById(R.id.title_wheel);
						TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
						TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
						mPostiveButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mCurrentTitleValueIndex = mTitle_wheel.getCurrentItem();
								mTitle2Add = mTitleStrings[mCurrentTitleValueIndex];
								System.out.println("mTitle2Add:" + mTitle2Add);
								holderView.mTextViewFamilyname.setText(mTitle2Add);
								mListMemberAddMe.get(mPosition).setName(mTitle2Add);
								mTitleDialog.dismiss();
								isTitleChange = true;
								// isTitleChange was just set, so this reduces to the cached
								// network flag. Offline, the change stays in memory only and
								// isTitleChange remains true.
								if (isTitleChange && Utils.NET_WORK_STATE) {
									// 上传本地数据
									updateFamilyMember();
									isTitleChange = false;
								}
								if (isAfterAddModify) {
									mTitle2Add = res.getString(R.string.family_member_default_title);
									isAfterAddModify = false;
								}
								myHandler.sendEmptyMessage(REFRESH_VIEW);
							}
						});
						mCancelButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mTitleDialog.dismiss();
							}
						});
						mTitle_wheel.setAdapter(new ArrayWheelAdapter<String>(mTitleStrings));
						mCurrentTitleValueIndex = getSameTitle(holderView.mTextViewFamilyname.getText().toString());
						mTitle_wheel.setCurrentItem(mCurrentTitleValueIndex);
						mTitle_wheel.setVisibleItems(5);
						mTitle_wheel.setCyclic(true);
						mTitleDialog.setContentView(mLayout);
						mTitleDialog.setCanceledOnTouchOutside(false);
						// 展示
						mTitleDialog.show();
						Window dialogWindow = mTitleDialog.getWindow();
						WindowManager.LayoutParams params = dialogWindow.getAttributes();
						// The dialog width is the screen width minus 60 pixels.
						params.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - 60;
						dialogWindow.setAttributes(params);

					}
				});
				holderView.mTextViewFamilyname.setText(caringFamilyMember.getName());
				mListMemberAddMe.get(mPosition).setName(caringFamilyMember.getName());
				// A member with uid "-1" gets the add links and title icon instead of member
				// actions.
				if ("-1".equalsIgnoreCase(caringFamilyMember.getUid())) {
					holderView.mTextViewAdd.setVisibility(View.VISIBLE);
					holderView.mTextViewAddAccount.setVisibility(View.VISIBLE);
					holderView.mImageViewAddIcon.setVisibility(View.VISIBLE);
				} else {
					holderView.mImageViewAddIcon.setVisibility(View.VISIBLE);
					// Role "1": the add link is shown. A joined member gets remove plus either
					// manage settings (own row) or view data; a member who hasn't joined gets the
					// not-joined label and remove.
					if ("1".equalsIgnoreCase(caringFamily.getRole())) {
						myHandler.sendEmptyMessage(SHOW_CARING);
						if (caringFamilyMember.getName().equals(res.getString(R.string.careing_family_name_family))) {
							holderView.mImageViewAddIcon.setVisibility(View.VISIBLE);
						}
						if ("1".equalsIgnoreCase(caringFamilyMember.getIsJoin())) {
							// 显示昵称
							holderView.mTextViewFamilyname.setText(caringFamilyMember.getName());
							mListMemberAddMe.get(mPosition).setName(caringFamilyMember.getName());
							holderView.mTextViewRemove.setVisibility(View.VISIBLE);
							// 如果为本人，不显示查看数据，显示管理设置，如果为其他人，显示录播数据，不显示管理设置。
							if (MyApplication.UserId.equalsIgnoreCase(caringFamilyMember.getUid())) {
								holderView.mImageViewAddIcon.setVisibility(View.GONE);
								holderView.mTextViewManageSettings.setVisibility(View.VISIBLE);
							} else {
								holderView.mTextViewViewData.setVisibility(View.VISIBLE);
							}
						} else {
							holderView.mTextViewstatesNoJoin.setVisibility(View.VISIBLE);
							holderView.mTextViewRemove.setVisibility(View.VISIBLE);
						}
					} else {
						// Any other role: the add link is hidden, every member gets a role label
						// and view data, and titles from the local row take precedence over server
						// names.
						myHandler.sendEmptyMessage(SHOW_CARED);
						// 本地更改昵称
						if (null != localMemberNames) {
							// Matched by uid. A member missing from the local list keeps the name
							// set earlier in getView.
							for (int i = 0; i < localMemberNames.size(); i++) {
								if (localMemberNames.get(i).getUid().equals(caringFamilyMember.getUid())) {
									holderView.mTextViewFamilyname.setText(localMemberNames.get(i).getName());
									mListMemberAddMe.get(mPosition).setName(localMemberNames.get(i).getName());
									break;
								}
							}
						} else {
							holderView.mTextViewFamilyname.setText(caringFamilyMember.getName());
							mListMemberAddMe.get(mPosition).setName(caringFamilyMember.getName());
						}
						// 显示角色标签和查看数据，本人不显示设置称谓的图标
						holderView.mTextViewRole.setVisibility(View.VISIBLE);
						holderView.mTextViewViewData.setVisibility(View.VISIBLE);
						if (caringFamilyMember.getUid().equalsIgnoreCase(MyApplication.UserId)) {
							holderView.mImageViewAddIcon.setVisibility(View.INVISIBLE);
						} else {
							holderView.mImageViewAddIcon.setVisibility(View.VISIBLE);
						}

						// The owner is labelled with one role string and every other member with
						// the other.
						if (caringFamily.getOwnerUserId().equalsIgnoreCase(caringFamilyMember.getUid())) {
							holderView.mTextViewRole.setText(getString(R.string.careing_family_role_cater));
						} else {
							holderView.mTextViewRole.setText(getString(R.string.careing_family_role_cated));
						}

					}
				}
				// The current user's row shows the "me" string in orange, overriding any title set
				// above.
				if (MyApplication.UserId.equalsIgnoreCase(caringFamilyMember.getUid())) {
					// 本人显示为“我”，并使用橙色字体
					holderView.mTextViewFamilyname.setText(getString(R.string.me));
					holderView.mTextViewFamilyname.setTextColor(Color.parseColor("#e84c1c"));
					holderView.mTextViewNickname.setTextColor(Color.parseColor("#e84c1c"));
				}
				String avatar = caringFamilyMember.getAvatar();
				// An empty value or the literal "null" counts as no avatar. A relative path is
				// prefixed, so "/a.jpg" becomes BASE_URL + "api/download/a.jpg".
				if (avatar != null && !("".equals(avatar) || "null".equals(avatar))) {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String url, View view, FailReason failReason) {
							try {
								if (url != null && !url.equals("")) {
									// On a failed load, any disk-cache file for that URL is
									// deleted.
									File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
									if (cacheFile != null) {
										cacheFile.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
				}
				holderView.mTextViewViewData.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent();
							intent.setClass(FamilyCaringActivity.this, FamilySportSleepHomeActivity.class);
							intent.putExtra(FamilySportSleepHomeActivity.INTENT_KEY_CARING_FAMILY_MEMBER, (Serializable) mListMemberAddMe.get(mPosition));
							intent.putExtra(FamilySportSleepHomeActivity.INTENT_KEY_UID, mListMemberAddMe.get(mPosition).getUid());
							// The telephone dialog flag is true only when the family role is "1".
							if ("1".equalsIgnoreCase(caringFamily.getRole())) {
								intent.putExtra(FamilySportSleepHomeActivity.INTENT_KEY_SHOW_TEL_DIALOG, true);
							} else {
								intent.putExtra(FamilySportSleepHomeActivity.INTENT_KEY_SHOW_TEL_DIALOG, false);
							}
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				holderView.mTextViewManageSettings.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FamilyCaringActivity.this, ManageFamilyGroupActivity.class);
						// 创建对象传递给下个页面 另个用于下面的数据刷新
						intent.putExtra(MANAGE_LIST, (Serializable) mListMemberAddMe);
						intent.putExtra(MANAGE_SET_TIME, setTime);
						intent.putExtra(FAMILY_ID, caringFamily.getFamilyId());
						// The result returns as MANAGE_FAMILY_MEMBER, and onActivityResult then
						// fetches the family again or finishes.
						startActivityForResult(intent, MANAGE_FAMILY_MEMBER);
					}
				});
				holderView.mTextViewAddAccount.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// Unlike the header add link, these two starts don't pass familyId to
							// AddFamilyMemberActivity.
							Intent intent = new Intent();
							intent.setClass(FamilyCaringActivity.this, AddFamilyMemberActivity.class);
							startActivityForResult(intent, ADD_FAMILY_MEMBER);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				holderView.mTextViewAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							Intent intent = new Intent();
							intent.setClass(FamilyCaringActivity.this, AddFamilyMemberActivity.class);
							startActivityForResult(intent, ADD_FAMILY_MEMBER);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				holderView.mTextViewRemove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A member can't remove themselves from this row; they only get a toast.
						if (caringFamilyMember.getUid().equals(MyApplication.UserId)) {
							Utils.showToast(FamilyCaringActivity.this, res.getString(R.string.family_delete_myself));
						} else {
							try {
								new AlertDialog.Builder(FamilyCaringActivity.this).setMessage(R.string.dialog_message_remove_family_member).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										/* 发请求到服务器 */
										try {
											ManageFamilyGroupPost manageFamilyGroupPost = new ManageFamilyGroupPost();
											try {
												if (TextUtils.isEmpty(MyApplication.UserId)) {
													User user = DatabaseUtils.getUser(FamilyCaringActivity.this);
													MyApplication.UserId = user.getUid();
													MyApplication.Avatar = user.getAvatar();
													MyApplication.NickName = user.getNickname();
												}
											} catch (Exception e1) {
												e1.printStackTrace();
											}
											manageFamilyGroupPost.setUid(MyApplication.UserId);
											manageFamilyGroupPost.setFamilyId(caringFamily.getFamilyId());
											manageFamilyGroupPost.setChangeId(mListMemberAddMe.get(mPosition).getUid());
											// Type "2" leaves arg1 at 0 on success, so the handler
											// fetches the family again instead of leaving the
											// screen.
											manageFamilyGroupPost.setType("2");
											new ManagerFamilyGroupThread(manageFamilyGroupPost).start();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton(R.string.dialog_cancle, null).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return itemView;
		}
	}

	private class HolderView {
		private ImageView mImageViewAvatar;
		private TextView mTextViewFamilyname;
		private TextView mTextViewNickname;
		private TextView mTextViewRole;
		private TextView mTextViewViewData;
		private TextView mTextViewstatesNoJoin;
		private TextView mTextViewAdd;
		private TextView mTextViewRemove;
		private TextView mTextViewManageSettings;
		private TextView mTextViewAddAccount;
		private ImageView mImageViewAddIcon;
	}

	/**
	 * Stores the current js payload in MsgDetailTable under mid = familyId. An existing row with
	 * that mid is updated, otherwise a new row is inserted. No type column is written, and rows
	 * are matched by mid alone.
	 */
	private void saveLocal() {
		Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "mid = ? ", new String[] { familyId }, null);
		ContentValues values = new ContentValues();
		values.put("data", js.toString());
		values.put("mid", familyId);
		if (null != cursor && cursor.getCount() >= 1) {
			int updateId = mResolver.update(DataStore.MsgDetailTable.CONTENT_URI, values, "mid = ? ", new String[] { familyId });
			System.out.println("本地保存的称谓修改的保存updateId:" + updateId);
		} else {
			Uri uri = mResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
			if (uri != null) {
				LogUtils.logDebug("Uri:" + uri);
				System.out.println("本地保存的称谓修改的保存uri:" + uri);
			}
		}
	}

	private void deleteLocal() {
		// Removes every row whose mid equals familyId. Called after a dissolve or leave succeeds.
		int deleteId = mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "mid = ? ", new String[] { familyId });
		System.out.println("退出家人圈的本地保存的称谓删除的id:" + deleteId + "   familyid:" + familyId);
	}

	/**
	 * Reads the first row with mid = familyId and turns its familylist array into members that
	 * carry only a uid and a name. It returns null when no row exists, an empty list when the row
	 * lacks familylist, and the members parsed so far if a JSON error stops the loop.
	 */
	private List<CaringFamilyMember> parseLocalData() {
		List<CaringFamilyMember> list = null;
		CaringFamilyMember member;
		Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "mid = ? ", new String[] { familyId }, null);
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				list = new ArrayList<CaringFamilyMember>();
				cursor.moveToFirst();
				String response = cursor.getString(cursor.getColumnIndex("data"));
				JSONObject result;
				try {
					result = new JSONObject(response);
					if (result.has("familylist")) {
						JSONArray array = result.getJSONArray("familylist");
						for (int i = 0; i < array.length(); i++) {
							member = new CaringFamilyMember();
							String uid = ((JSONObject) array.get(i)).getString("uid");
							String name = ((JSONObject) array.get(i)).getString("name");
							System.out.println("uid+name:" + uid + "-->" + name);
							member.setUid(uid);
							member.setName(name);
							list.add(member);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null != cursor) {
					cursor.close();
				}

			}
		}
		return list;

	}

	/**
	 * Returns the index of the exact matching title in mTitleStrings, or 0 when none matches, so
	 * the wheel then opens at the first title.
	 */
	private int getSameTitle(String titleName) {
		int titleId = 0;
		for (int i = 0; i < mTitleStrings.length; i++) {
			if (titleName.equals(mTitleStrings[i])) {
				titleId = i;
				break;
			}
		}
		return titleId;
	}
}
