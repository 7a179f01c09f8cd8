/*
 * Shows one user's comment board as a pull-to-refresh list and lets the signed-in user post a
 * comment, reply to a row or delete a row. Network work runs on worker threads (GetCommendThread,
 * SendCommendThread, DeleteCommentThread). These report back only through myHandler, which shows
 * and dismisses the progress dialog, toasts results and redraws the list on the main thread.
 * Fetched comments collect in mListCommend, and REFRESH_VIEW copies them into mAddList, the list
 * the adapter reads. A ThreeUId object carries the ids that a send or delete needs, and every send
 * or delete ends in REFRESH_ADAPTER, which reloads from the newest comment.
 */
package com.mobile.chili.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.DeleteCommentPost;
import com.mobile.chili.http.model.GetPersonalCommentListPost;
import com.mobile.chili.http.model.GetPersonalCommentListReturn;
import com.mobile.chili.http.model.ReplyPersonalCommentPost;
import com.mobile.chili.http.model.ReplyPersonalCommentReturn;
import com.mobile.chili.model.Commend;
import com.mobile.chili.model.GetPersonalComment;
import com.mobile.chili.model.ThreeUId;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人评论列表
 */
public class PeopleCommentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes handled by myHandler. Worker threads post them because views may only be
	 * touched on the main thread.
	 */
	private static final int REFRESH_VIEW = 1;

	private static final int REFRESH_ADAPTER = 7;

	private static final int SHOW_PROGRESS_DIALOG = 2;

	private static final int DISMISS_PROGRESS_DIALOG = 3;

	private static final int SHOW_TOAST_MESSAGE = 4;

	private static final int AGREE_ADD_FRIEND_SUCCESS = 5;

	private static final int DISMISS_REFRESH = 6;

	private String TAG = PeopleCommentActivity.class.getSimpleName();

	private ImageView mTextViewLeft;

	private TextView mTextViewTitle;

	private PullToRefreshListView mPullToRefreshListView1;

	private Button mSendButton;
	private Button mDeleteButton;

	private EditText mSendEditText;

	private CommendAdapter commendAdapter;

	private RelativeLayout mRelativeLayout;

	private int FirstId = 0;

	/**
	 * Paging mode read by GetCommendThread. 1 clears the list and fetches from the newest comment;
	 * 2 appends the page after the last loaded comment.
	 */
	private int isRefresh = 1;

	/**
	 * Counts the calls to loadMessages that found a network connection.
	 */
	private int Reload = 0;

	private String personId;

	Intent intent;

	/**
	 * Paging cursor sent to the server: "0" for the first page, otherwise the id of the last
	 * loaded comment. Being static, it is shared by every instance of this activity.
	 */
	private static String CommentID = "0";

	/**
	 * Comments as fetched by GetCommendThread, which clears and appends to it on its worker
	 * thread. The adapter never reads this list directly.
	 */
	private List<Commend> mListCommend = new ArrayList<Commend>();

	/**
	 * The list the adapter holds. REFRESH_VIEW refills this same object rather than replacing it,
	 * so the adapter's reference stays valid.
	 */
	private List<Commend> mAddList = new ArrayList<Commend>();

	private Dialog mProgressDialog;

	private Resources resources;

	/**
	 * Ids for the next send or delete: uid is the signed-in user, mainId the board owner, replyId
	 * the user being answered and commandId the comment being answered.
	 */
	private ThreeUId threeUId;

	/**
	 * 1 in plain comment mode, 2 after a row's reply icon was tapped. The back button and the
	 * title's back arrow reset it to 1.
	 */
	private int mClickFlag = 1;

	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	private AsyncImageLoader asyncImageLoader;

	private TextView replyWho;

	private LinearLayout mNoticeLinearLayout;

	private TextView replyOrCommand;

	private TextView replyOrCommandBottom;

	/**
	 * Set to 0 when a reply target is chosen.
	 */
	private int firstTimeCommand = 1;

	private LinearLayout mNullCommentUILinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_comment);

		asyncImageLoader = new AsyncImageLoader(this);

		resources = getResources();
		// InitView must run before getThreeUId, because it creates the threeUId object that
		// getThreeUId fills.
		InitView();
		getThreeUId();

		// The adapter keeps a reference to mAddList, which starts empty and is refilled by
		// REFRESH_VIEW after each fetch.
		commendAdapter = new CommendAdapter(mAddList);
		mPullToRefreshListView1.setAdapter(commendAdapter);
		mPullToRefreshListView1.onRefreshComplete();
		mPullToRefreshListView1.setOnItemClickListener(this);
		// The first fetch runs in mode 1, the initial value of isRefresh.
		loadMessages();
	}

	/**
	 * Reuses the current isRefresh mode; the pull-down listener and the reload after a send or
	 * delete set it back to 1, so that reload starts over from the newest comment.
	 */
	private void loadMessages() {
		if (Utils.isNetWorkConnect(PeopleCommentActivity.this)) {
			Reload += 1;
			new GetCommendThread().start();
		} else {
			String str = resources.getString(R.string.network_warning);
			Utils.showOwerToast(PeopleCommentActivity.this, str);
		}
	}

	/**
	 * Puts the stored account's uid into threeUId as the sender and makes the board owner (the
	 * "uid" extra) the default reply target. A send made without choosing a row therefore goes to
	 * the owner.
	 */
	public void getThreeUId() {
		UserAccount ua = new UserAccount(PeopleCommentActivity.this);
		ua.getAccount();
		ua.close();
		Intent intent = getIntent();
		threeUId.setUid(ua.mUid);
		threeUId.setReplyId(intent.getStringExtra("uid"));
	}

	/**
	 * Reads the board owner's uid and nickname from the launching intent, binds the views and
	 * click handlers, and installs the pull listeners that start GetCommendThread.
	 */
	private void InitView() {
		threeUId = new ThreeUId();
		Intent intent = getIntent();
		personId = intent.getStringExtra("uid");
		String nickname = intent.getStringExtra("mainNickName");
		threeUId.setMainId(personId);
		threeUId.setMainNickName(nickname);

		mNoticeLinearLayout = (LinearLayout) findViewById(R.id.commend_notice_linearlayout);

		mNullCommentUILinearLayout = (LinearLayout) findViewById(R.id.no_comment_ui_linearlayout);

		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		replyWho = (TextView) findViewById(R.id.reply_who);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.rlInput);
		replyOrCommand = (TextView) findViewById(R.id.reply_or_command);
		replyOrCommandBottom = (TextView) findViewById(R.id.commend_or_reply1);

		mSendEditText = (EditText) findViewById(R.id.commend_etInput);
		mSendButton = (Button) findViewById(R.id.commend_btnSend);
		mDeleteButton = (Button) findViewById(R.id.btn_delete);

		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewTitle.setVisibility(View.VISIBLE);

		if (MyApplication.UserId.equals(threeUId.getMainId())) {
		} else {
		}

		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);

		// 设置标题
		mTextViewTitle.setText(R.string.personal_comment_broad);

		mPullToRefreshListView1 = (PullToRefreshListView) findViewById(R.id.commend_pullToRefreshListView_pushmsg);
		// Pull-down restarts from the newest comment; pull-up keeps the loaded rows and asks for
		// the page after the last one. With no network, DISMISS_PROGRESS_DIALOG is still sent so
		// that the pull indicator closes.
		mPullToRefreshListView1
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						if (!Utils.getNetWorkStatus(PeopleCommentActivity.this)) {
							String str = resources
									.getString(R.string.network_warning);
							Utils.showOwerToast(PeopleCommentActivity.this,
									str);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						} else {
							FirstId = 0;
							isRefresh = 1;
							new GetCommendThread().start();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						if (!Utils.getNetWorkStatus(PeopleCommentActivity.this)) {
							String str = resources
									.getString(R.string.network_warning);
							Utils.showOwerToast(PeopleCommentActivity.this,
									str);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						} else {
							// Mode 2 makes GetCommendThread use the last loaded comment's id as
							// the cursor. On an empty list that lookup throws, and the thread's
							// catch shows the unknown-error toast instead.
							isRefresh = 2;
							new GetCommendThread().start();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.textview_left:
			// Both branches return RESULT_OK and close the screen; reply mode is only reset to
			// plain mode on the way out.
			if (mClickFlag == 1) {
				Log.e(TAG, "r.id.textview_left-1");
				setResult(RESULT_OK);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
				mClickFlag = 1;
			}
			break;
		case R.id.btn_delete:
			// 取消回复，改为直接评论主页主人
			mSendEditText.setHint(getResources().getString(
					R.string.pls_input_content));
			mNoticeLinearLayout.setVisibility(View.GONE);
			// Comment id "0" tells SendCommendThread this is a new comment rather than a reply,
			// and the owner becomes the reply target again.
			threeUId.setCommandId("0");
			threeUId.setReplyId(threeUId.getMainId());
			break;
		case R.id.commend_btnSend:
			String reply = mSendEditText.getText().toString();
			Log.e(TAG, "mainId : " + threeUId.getMainId() + " UID : "
					+ threeUId.getUid() + " replyId : " + threeUId.getReplyId());
			// Whitespace-only input is refused with a toast. Otherwise SendCommendThread reads the
			// text from the input box again when it runs.
			if (!reply.trim().equals("") && reply != null) {
				new SendCommendThread().start();
			} else {
				Utils.showToast(this, resources.getString(R.string.reply_cannt_null));
				
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on the main thread, and every view change the worker threads request goes through here.
	 * Each case is wrapped so that a failure only prints a stack trace.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_VIEW:
				try {
					if (mAddList != null) {

						mAddList.clear();

					} else {
						mAddList = new ArrayList<Commend>();
					}
					// Copies element by element into the adapter's list.
					for (int i = 0; i < mListCommend.size(); i++) {
						mAddList.add(mListCommend.get(i));
					}

					// Set a NO Comment UI

					if (mAddList.size() < 1) {
						mNullCommentUILinearLayout.setVisibility(View.VISIBLE);
						mPullToRefreshListView1.setVisibility(View.GONE);
					} else {
						mNullCommentUILinearLayout.setVisibility(View.GONE);
						mPullToRefreshListView1.setVisibility(View.VISIBLE);
					}

					commendAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still open is dismissed first, so only one progress dialog is on
					// screen; msg.obj carries its text.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							PeopleCommentActivity.this, (String) msg.obj);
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
					// Also closes the pull-to-refresh indicator, so this one message ends both
					// kinds of loading feedback.
					mPullToRefreshListView1.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_REFRESH:
				try {
					mPullToRefreshListView1.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj must be non-null; a null obj throws here and is only logged.
					Utils.showToast(PeopleCommentActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_ADAPTER:
				// Runs after every send or delete, whether or not it succeeded, so the input box
				// is cleared and the list is reloaded from the newest comment either way.
				isRefresh = 1;
				loadMessages();// 同时访问接口，获得服务器消息
				mSendEditText.setText("");
				Utils.closeSoftInput(PeopleCommentActivity.this);// 强制关闭输入法键盘
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adapter over the list passed in, which is mAddList. getItem returns the position itself
	 * rather than the Commend.
	 */
	private class CommendAdapter extends BaseAdapter {
		List<Commend> mListCommend;

		public CommendAdapter(List<Commend> mListCommend) {

			this.mListCommend = mListCommend;
		}

		@Override
		public int getCount() {
			return mListCommend == null ? 0 : mListCommend.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			View item = convertView;

			// Recycled rows are reused, but their child views are looked up again on each call
			// because no holder is stored as a tag.
			if (item == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				item = mInflater.inflate(R.layout.list_item_person_comment1,
						null);
			}

			HolderView holderView = new HolderView();
			holderView.mTextViewNickname = (TextView) item
					.findViewById(R.id.textview_item_commend_nickname);
			holderView.mTextViewReplyNickname = (TextView) item
					.findViewById(R.id.textview_item_commend_nickname2);
			holderView.mTextViewday = (TextView) item
					.findViewById(R.id.textview_item_commend_day);// 显示今天
			holderView.mTextViewtime = (TextView) item
					.findViewById(R.id.textview_item_commend_time);
			holderView.mImageViewAvatar = (ImageView) item
					.findViewById(R.id.imageview_item_avatar_personal_commend);
			holderView.mTextViewCommend = (TextView) item
					.findViewById(R.id.textview_item_commend_context);
			holderView.mReplyOrCommand = (TextView) item
					.findViewById(R.id.reply_or_command);
			holderView.mImageViewIcon = (ImageView) item
					.findViewById(R.id.run_comment_imageview);

			// Any exception while filling the row, such as a non-numeric reply time failing
			// parseLong, is caught. The row is then returned with only the fields set before the
			// failure and without the click handlers set later.
			try {
				final Commend commend = mListCommend.get(mPosition);

				// The author's name becomes the "me" string when the author is the signed-in user.
				if (MyApplication.UserId.equals(commend.getUid())) {
					holderView.mTextViewNickname.setTextColor(getResources()
							.getColor(R.color.black));
					holderView.mTextViewNickname.setText(getResources()
							.getString(R.string.me));
				} else {
					holderView.mTextViewNickname.setTextColor(getResources()
							.getColor(R.color.black));
					holderView.mTextViewNickname.setText(commend
							.getNickname());
				}

				// Rows of type "1" show no target name and no reply label. Other types show the
				// reply label and the target's nickname, or "me" when the target is the signed-in
				// user.
				if (MyApplication.UserId.equals(commend.getReplyUid())) {
					if (commend.getType().equals("1")) {
						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname.setText("");
					} else {
						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname
								.setText(getResources().getString(R.string.me));
					}
				} else {
					if (commend.getType().equals("1")) {
						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname.setText("");
					} else {

						holderView.mTextViewReplyNickname
								.setTextColor(getResources().getColor(
										R.color.black));
						holderView.mTextViewReplyNickname.setText(commend
								.getReplyNickname());
					}
				}

				if (commend.getType().equals("1")) {
					holderView.mReplyOrCommand.setText("");
				} else {
					holderView.mReplyOrCommand.setText(getResources().getString(R.string.reply));
				}
				holderView.mTextViewtime.setText(commend.getTime());

				holderView.mTextViewCommend.setText(commend.getCommend());

				// The reply time is parsed as a long and formatted. Its day label comes from the
				// gap getDateGap reports: -1 gives yesterday, 0 gives today, and any other gap
				// gives the date from getDateFormat12.
				holderView.mTextViewtime
						.setText(Utils.getTimeFormat2(Long.parseLong(commend.getReplytime())));
				int day = Utils.getDateGap(Long.parseLong(commend.getReplytime()));
				switch (day) {
				case -1:
					holderView.mTextViewday.setText(resources.getString(R.string.yesterday));
					break;
				case 0:
					holderView.mTextViewday.setText(resources.getString(R.string.today));

					break;
				default:
					holderView.mTextViewday.setText(Utils.getDateFormat12(Long
							.parseLong(commend.getReplytime())));
					break;
				}

				// Tapping a row's reply icon switches the input to reply mode. The notice bar and
				// input bar appear, and threeUId is pointed at this row's author and comment id,
				// so the next send becomes a reply to it.
				holderView.mImageViewIcon
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mNoticeLinearLayout.setVisibility(View.VISIBLE);
								mSendEditText
										.setHint(getResources()
												.getString(
														R.string.pls_input_reply_content));
								firstTimeCommand = 0;
								Intent intent = getIntent();
								threeUId.setReplyId(mListCommend.get(position)
										.getUid());
								threeUId.setMainId(intent
										.getStringExtra("uid"));
								threeUId.setUid(MyApplication.UserId);
								threeUId.setMainNickName(intent
										.getStringExtra("mainNickName"));
								threeUId.setCommandId(mListCommend.get(position)
										.getCommentId());
								replyOrCommandBottom.setText(resources.getString(R.string.reply));

								// Ids are trimmed before comparing, so a stray space still shows
								// the target as "me".
								if (MyApplication.UserId
										.trim()
										.equals(mListCommend.get(position)
												.getUid().trim())) {
									replyWho.setText(getResources().getString(
											R.string.me));
								} else {
									replyWho.setText(mListCommend
											.get(position).getNickname());
								}

								mRelativeLayout.setVisibility(View.VISIBLE);
								mClickFlag = 2;
							}
						});
				
				

				String urlCommend = commend.getAvatar();
				LogUtils.logDebug("********avatar=" + urlCommend);
				// An empty avatar or the literal text "null" falls back to the default image. A
				// relative path is joined to BASE_URL, so "/x.png" becomes BASE_URL +
				// "api/download/x.png".
				if (urlCommend != null && !"".equals(urlCommend)
						&& !"null".equals(urlCommend)) {
					String urlFullPath = urlCommend;
					if (!Utils.isAbsoluteUrlPath(urlCommend)) {
						urlFullPath = new StringBuilder(HttpConfig.BASE_URL)
								.append("api/download").append(urlCommend).toString();
					}

					ImageLoader.getInstance().displayImage(urlFullPath,
							holderView.mImageViewAvatar,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// Errors while looking up or deleting the cached file are only
									// logged, so a failed load never affects the row.
									try {
										// 下载失败说明缓存文件可能已损坏，删除之
										if (imageUri != null
												&& !imageUri.equals("")) {
											File file = ImageLoader
													.getInstance()
													.getDiskCache()
													.get(imageUri);
											if (file != null) {
												file.delete();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view,
										Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					holderView.mImageViewAvatar
							.setImageResource(R.drawable.community_unkown_image);
				}

				// Tapping an avatar opens that author's home page, keyed by the row's uid.
				holderView.mImageViewAvatar
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent();
									intent.setClass(PeopleCommentActivity.this,
											PersonalHomeActivityNew.class);

									intent.putExtra(
											PersonalHomeActivityNew.INTENT_KEY_UID,
											mListCommend.get(position).getUid());
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				// Long press offers deletion only when the signed-in user owns the board or wrote
				// the comment. The event is consumed either way, so nothing else reacts to it.
				item.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						String mUser = threeUId.getUid();
						String mainUid = threeUId.getMainId();
						String replyUid = commend.getUid();
						String commentId = commend.getCommentId();
						Log.e("xlx", "mUser " + mUser + " mainUid " + mainUid
								+ " replyUid " + replyUid);

						if (mUser.equals(mainUid)) {
							// mPosition is the adapter position at press time; on success
							// DeleteCommentThread removes that index from both lists.
							buildDialog(commentId,mPosition);
						} else if (mUser.equals(replyUid)) {
							buildDialog(commentId,mPosition);
						}

						return true;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return item;
		}

	}

	/**
	 * Plain bundle of row views, built anew on every getView call.
	 */
	private class HolderView {
		private ImageView mImageViewAvatar;

		private ImageView mImageViewIcon;

		private TextView mTextViewNickname;

		private TextView mTextViewtime;

		private TextView mTextViewday;

		private TextView mTextViewCommend;

		private TextView mTextViewReplyNickname;

		private TextView mReplyOrCommand;

	}

	/**
	 * Fetches one page of the board owner's comments into mListCommend, then asks the handler to
	 * toast the outcome and redraw. DISMISS_PROGRESS_DIALOG is sent at the end on every path,
	 * including the no-network one.
	 */
	public class GetCommendThread extends Thread {

		@Override
		public void run() {
			super.run();

			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);

			boolean isNetWorkConnect = Utils.getNetWorkStatus(PeopleCommentActivity.this);
			if (!isNetWorkConnect) {
				String connectionErrorString = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = connectionErrorString;
				myHandler.sendMessage(msg2);

				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					UserAccount ua = new UserAccount(PeopleCommentActivity.this);
					ua.getAccount();
					ua.close();
					GetPersonalCommentListPost mGetPersonalCommentListPost = new GetPersonalCommentListPost();

					// Mode 1 starts over with cursor "0". Mode 2 uses the id of the last comment
					// already held, so the server returns the page after it.
					if (isRefresh == 1) {
						mListCommend.clear();
						CommentID = "0";
					} else {
						mGetPersonalCommentListPost.setCount("");
						CommentID = mListCommend.get(mListCommend.size() - 1)
								.getCommentId();
					}
					mGetPersonalCommentListPost.setCommentID(CommentID);
					mGetPersonalCommentListPost.setUID(personId);
					mGetPersonalCommentListPost.setCount("");

					GetPersonalCommentListReturn mGetPersonalCommentListReturn = PYHHttpServerUtils
							.getPersonalCommentListReturn(mGetPersonalCommentListPost);

					// Only a status of "true" adds rows. Any other status leaves mListCommend as
					// the clear or the previous pages left it, and the error text for the returned
					// code is toasted.
					if (mGetPersonalCommentListReturn.getStatus().equals("true")) {

						Log.e(TAG, "返回数据");
						// Each server entry is copied field by field into a Commend and appended
						// in server order.
						for (int i = 0; i < mGetPersonalCommentListReturn
								.getmGetPersonalCommentList().size(); i++) {
							Commend commend = new Commend();
							commend.setAvatar(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i).getAvatar());
							commend.setCommend(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i).getContent());
							commend.setCommentId(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getCommentId());
							commend.setReplyNickname(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getReplyNickname());
							commend.setType(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i).getType());
							commend.setNickname(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getNickname());
							commend.setReplytime(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getReplytime());
							commend.setUid(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i).getUid());
							commend.setReplyUid(mGetPersonalCommentListReturn
									.getmGetPersonalCommentList().get(i)
									.getReplyUid());
							mListCommend.add(commend);
						}

					}
					Message msg3 = new Message();
					msg3.what = SHOW_TOAST_MESSAGE;
					String updataSuccess = resources.getString(R.string.update_success);
					msg3.obj = mGetPersonalCommentListReturn.getStatus().equals("true") ? updataSuccess
							: ErrorMessageUtils.getErrorMessage(PeopleCommentActivity.this,
									mGetPersonalCommentListReturn.getCode());
					myHandler.sendMessage(msg3);

					// REFRESH_VIEW is sent on success and on a non-"true" status alike, so after
					// any request that returned, the view mirrors mListCommend.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} catch (Exception e) {
					// Exceptions from the request or from the cursor lookup end in the generic
					// unknown-error toast, and the list is not redrawn.
					e.printStackTrace();
					String msgString = ErrorMessageUtils
							.getErrorMessage(
									PeopleCommentActivity.this,
									MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);

					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = msgString;
					myHandler.sendMessage(msg2);
				}
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Appends ten fixed sample comments to mListCommend; they appear only after a REFRESH_VIEW
	 * copies them.
	 */
	public void testingDate() {
		for (int i = 0; i < 10; i++) {
			Commend commend = new Commend();
			commend.setAvatar(null);
			commend.setCommend("this is commend");
			commend.setNickname("Jerry");
			commend.setTime("2014.8.9");
			commend.setUid(null);
			mListCommend.add(commend);
		}
	}

	/**
	 * Posts the input text as a comment or a reply using the ids in threeUId and toasts the
	 * result. It always finishes with DISMISS_PROGRESS_DIALOG and then REFRESH_ADAPTER.
	 */
	public class SendCommendThread extends Thread {

		@Override
		public void run() {
			super.run();

			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);
			try {
				ReplyPersonalCommentPost mReplyPersonalCommentPost = new ReplyPersonalCommentPost();
				// An empty comment id is sent as "0", the same value the cancel button stores for
				// a new comment on the board.
				if (!threeUId.getCommandId().equals("")
						&& threeUId.getCommandId() != null) {
					mReplyPersonalCommentPost.setCommentId(threeUId
							.getCommandId());
				} else {
					mReplyPersonalCommentPost.setCommentId("0");
				}
				mReplyPersonalCommentPost.setReply(mSendEditText.getText()
						.toString());
				// replyuid is the user being answered, uid the sender and ownerUid the board
				// owner.
				mReplyPersonalCommentPost.setReplyuid(threeUId.getReplyId());
				mReplyPersonalCommentPost.setUid(threeUId.getUid());
				mReplyPersonalCommentPost.setOwnerUid(threeUId.getMainId());

				ReplyPersonalCommentReturn mReplyPersonalCommentReturn = PYHHttpServerUtils
						.replyPersonalCommentReturn(mReplyPersonalCommentPost);

				if (mReplyPersonalCommentReturn.getStatus().equals("true")) {

					Log.e(TAG,
							"返回数据: "
									+ mReplyPersonalCommentReturn.getCommendId());

				}
				Message msg3 = new Message();
				msg3.what = SHOW_TOAST_MESSAGE;
				String updataSuccess = resources.getString(R.string.update_success);
				msg3.obj = mReplyPersonalCommentReturn.getStatus().equals("true") ? updataSuccess
						: ErrorMessageUtils.getErrorMessage(PeopleCommentActivity.this,
								mReplyPersonalCommentReturn.getCode());
				myHandler.sendMessage(msg3);
			} catch (Exception e) {
				e.printStackTrace();
				String msgString = ErrorMessageUtils
						.getErrorMessage(
								PeopleCommentActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);

				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = msgString;
				myHandler.sendMessage(msg2);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(REFRESH_ADAPTER);
		}

	}

	/**
	 * Deletes one comment by id and, on success, removes its row locally before the reload that
	 * REFRESH_ADAPTER starts.
	 */
	public class DeleteCommentThread extends Thread {

		private String commentID;
		private int mPosition;

		@Override
		public void run() {
			super.run();

			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);
			try {
				DeleteCommentPost mDeleteCommentPost = new DeleteCommentPost();

				mDeleteCommentPost.setCommentId(commentID);
				mDeleteCommentPost.setUid(MyApplication.UserId);
				// The owner id comes from threeUId's reply id: the launching intent's uid, or the
				// author of the row whose reply icon was tapped last.
				mDeleteCommentPost.setOwnerId(threeUId.getReplyId());

				BaseReturn mReplyPersonalCommentReturn = PYHHttpServerUtils
						.getDeleteComment(mDeleteCommentPost);

				if (mReplyPersonalCommentReturn.getStatus().equals("true")) {
					// Both lists are changed on the main thread, ahead of the reload sent below, so
					// the adapter's list and the paging source stay in step; the reload then
					// replaces them in mode 1.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							mListCommend.remove(mPosition);
							mAddList.remove(mPosition);
							commendAdapter.notifyDataSetChanged();
						}
					});
					Log.e(TAG, "评论删除成功");

				}
				Message msg3 = new Message();
				msg3.what = SHOW_TOAST_MESSAGE;
				String updataSuccess = resources.getString(R.string.update_success);
				msg3.obj = mReplyPersonalCommentReturn.getStatus().equals("true") ? updataSuccess
						: ErrorMessageUtils.getErrorMessage(PeopleCommentActivity.this,
								mReplyPersonalCommentReturn.getCode());
				myHandler.sendMessage(msg3);
			} catch (Exception e) {
				e.printStackTrace();
				String msgString = ErrorMessageUtils
						.getErrorMessage(
								PeopleCommentActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);

				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = msgString;
				myHandler.sendMessage(msg2);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(REFRESH_ADAPTER);
		}

		/**
		 * commentID and mPosition come from the long-pressed row via buildDialog.
		 */
		public DeleteCommentThread(String commentID, int mPosition) {
			this.commentID = commentID;
			this.mPosition = mPosition;
		}

	}

	// 重写回退键，返回时设置 RESULT_OK
	@Override
	public void onBackPressed() {
		Log.e(TAG, "get into method");
		// Same exit path as the title's back arrow: RESULT_OK in both modes.
		if (mClickFlag == 1) {
			Log.e(TAG, "get into if : -1");
			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
			mClickFlag = 1;
		}
	}

	/**
	 * Asks for confirmation before starting DeleteCommentThread. An empty comment id makes OK do
	 * nothing, and Cancel has no listener, so it only closes the dialog.
	 */
	private void buildDialog(final String commentID,final int mPosition) {
		new AlertDialog.Builder(PeopleCommentActivity.this)
		.setMessage(resources.getString(R.string.delete_one_comment))
				.setPositiveButton(resources.getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!TextUtils.isEmpty(commentID)) {
									DeleteCommentThread deleteCommentThread = new DeleteCommentThread(
											commentID,mPosition);
									deleteCommentThread.start();
								}
							}
						}).setNegativeButton(resources.getString(R.string.dialog_cancle), null)
				.show();
	}
}
