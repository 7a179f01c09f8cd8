/*
 * Shows a paged list of forum threads for one forum id, sorted by one of four orders picked
 * through header labels, with pull-down to reload and pull-up to load the next page. Loading runs
 * on worker threads. GetBBSThreadListLocalThread fills the list from the cached page in the
 * content provider. GetBBSThreadListThread logs in when needed, fetches the page from the server,
 * rewrites the cache and appends the threads. Both post list changes through myHandler, so
 * mListBBSThread is changed on the main thread, then send REFRESH_VIEW to bind or refresh the
 * adapter. Login state lives in public static fields, refreshed by the UPDATE_INFO broadcast and
 * the login button.
 */
package com.mobile.chili.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BBSGetThreadReturn;
import com.mobile.chili.http.model.BBSHotForumPost;
import com.mobile.chili.http.model.BBSLoginPost;
import com.mobile.chili.http.model.BBSLoginReturn;
import com.mobile.chili.http.model.BBSPostThreadSecReturn;
import com.mobile.chili.http.model.BBSPostThreadTypeReturn;
import com.mobile.chili.http.model.BBSReplyReplyThreadPost;
import com.mobile.chili.http.model.BBSReturnMessage;
import com.mobile.chili.model.BBSFourm;
import com.mobile.chili.model.BBSThread;
import com.mobile.chili.model.User;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Message codes handled by myHandler; the two progress codes toggle the parent window's
	 * progress bar, and SHOW_TOAST_MESSAGE expects the text in msg.obj.
	 */
	private final static int REFRESH_VIEW = 1;
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int SHOW_TOAST_MESSAGE = 4;

	private Button buttonLogin;

	private PullToRefreshListView mPullToRefreshListViewFriend;

	private ProgressDialog mProgressDialog;

	private TextView mTextViewNewestPublish, mTextViewNewestReply,
			mTextViewViewMost, mTextViewReplyMost;
	/**
	 * Forum id passed to every getBBSThreads call.
	 */
	private String fid = "2";
	/**
	 * Next page to request and also the "page" column used for cache lookups; reset to 1 on every
	 * reload and advanced only after a server page returns at least one thread.
	 */
	private int currentPage = 1;
	/**
	 * Sort key sent to the server and stored in the cache's "mid" column, so each order keeps its
	 * own cached pages.
	 */
	private String orderBy = "dateline";

	private BBSThreadAdapter bbsThreadAdapter;
	/**
	 * Backing list read directly by BBSThreadAdapter; worker threads change it only through
	 * runnables posted to myHandler.
	 */
	private List<BBSThread> mListBBSThread = new ArrayList<BBSThread>();

	private Resources resources;
	/**
	 * Set in onCreate so the static loginBBS can read the stored user.
	 */
	public static Context context;

	private ContentResolver contentResolver;

	/**
	 * Shared by both loader threads; each closes the previous cursor before opening its own and
	 * closes it again when done.
	 */
	private Cursor cursor;
	private boolean isRefresh = true;
	/**
	 * True from the moment a server fetch is requested until GetBBSThreadListThread finishes; pull
	 * and sort handlers do nothing while it is set.
	 */
	private boolean isGettingFromServer = false;

	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_activity);

		resources = getResources();
		context = this;
		contentResolver = getContentResolver();

		initViews();

		// Unregistered in onDestroy.
		registerReceiver(broadcastReceiverChangeUserInfo, new IntentFilter(
				"com.mobile.chili.UPDATE_INFO"));

		// The cached page is loaded first so something can show before the server answers; its
		// rows are added only if the list is still empty when its post runs.
		new GetBBSThreadListLocalThread().start();
		// Set on the main thread before the worker starts, so a gesture arriving before the worker
		// runs is already ignored.
		isGettingFromServer = true;
		new GetBBSThreadListThread().start();
	}

	private void initViews() {
		buttonLogin = (Button) findViewById(R.id.button_login);
		buttonLogin.setOnClickListener(this);

		mPullToRefreshListViewFriend = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_hot_activity);
		mPullToRefreshListViewFriend
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Ignored while a server fetch runs, so two fetches never advance
						// currentPage at once.
						if (!isGettingFromServer) {
							LogUtils.logDebug("****onPullDownToRefresh");
							// Empties the list and drops the adapter; notifyDataSetChanged first
							// lets the list see the empty data, and the null adapter makes
							// REFRESH_VIEW build and bind a fresh one.
							mListBBSThread.clear();
							if (bbsThreadAdapter != null) {
								bbsThreadAdapter.notifyDataSetChanged();
								bbsThreadAdapter = null;
								mPullToRefreshListViewFriend.setAdapter(null);
							}

							// Unlike a sort change, pull-down skips the local load; the server
							// thread itself falls back to cached page 1 if no server page is
							// accepted.
							currentPage = 1;
							isRefresh = true;
							isGettingFromServer = true;
							new GetBBSThreadListThread().start();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						if (!isGettingFromServer) {
							LogUtils.logDebug("****onPullUpToRefresh");
							// Keeps currentPage, which already points past the last page loaded.
							isRefresh = false;
							isGettingFromServer = true;
							new GetBBSThreadListThread().start();
						}
					}
				});
		mPullToRefreshListViewFriend.setOnItemClickListener(this);

		mTextViewNewestPublish = (TextView) findViewById(R.id.textview_newest_publish);
		mTextViewNewestReply = (TextView) findViewById(R.id.textview_newest_reply);
		mTextViewViewMost = (TextView) findViewById(R.id.textview_view_most);
		mTextViewReplyMost = (TextView) findViewById(R.id.textview_reply_most);

		// The progress bar is looked up in the parent activity's window, so this activity must be
		// embedded in a parent activity or getParent() returns null here.
		mProgressBar = (ProgressBar) this.getParent().getWindow()
				.findViewById(R.id.progressbar);

		mTextViewNewestPublish.setOnClickListener(this);
		mTextViewNewestReply.setOnClickListener(this);
		mTextViewViewMost.setOnClickListener(this);
		mTextViewReplyMost.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			if (broadcastReceiverChangeUserInfo != null) {
				unregisterReceiver(broadcastReceiverChangeUserInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.imageview_publish_thread:
				Intent intent = new Intent();
				intent.setClass(this, BBSPublishThreadActivity.class);
				startActivity(intent);
				break;

			// Logs in to the forum again with the stored account, as a change of the user's info
			// does.
			case R.id.button_login:
				broadcastReceiverChangeUserInfo.onReceive(this, new Intent(
						"com.mobile.chili.UPDATE_INFO"));
				break;

			// Each of the four sort cases repeats the same steps: highlight the chosen label, set
			// orderBy, clear list and adapter, restart at page 1, then load the cached page for
			// the new order and fetch from the server.
			case R.id.textview_newest_publish:
				if (!isGettingFromServer) {
					resetOrderBg();
					mTextViewNewestPublish
							.setTextColor(resources
									.getColor(R.color.ui_text_color_orage));
					orderBy = "dateline";

					mListBBSThread.clear();
					if (bbsThreadAdapter != null) {
						bbsThreadAdapter.notifyDataSetChanged();
						bbsThreadAdapter = null;
						mPullToRefreshListViewFriend.setAdapter(null);
					}

					currentPage = 1;
					isRefresh = true;
					// The local thread is started before the flag is set; it neither reads nor
					// changes isGettingFromServer.
					new GetBBSThreadListLocalThread().start();
					isGettingFromServer = true;
					new GetBBSThreadListThread().start();
				}
				break;

			case R.id.textview_newest_reply:
				if (!isGettingFromServer) {
					resetOrderBg();
					mTextViewNewestReply
							.setTextColor(resources
									.getColor(R.color.ui_text_color_orage));
					orderBy = "lastpost";

					mListBBSThread.clear();
					if (bbsThreadAdapter != null) {
						bbsThreadAdapter.notifyDataSetChanged();
						bbsThreadAdapter = null;
						mPullToRefreshListViewFriend.setAdapter(null);
					}

					currentPage = 1;
					isRefresh = true;
					new GetBBSThreadListLocalThread().start();
					isGettingFromServer = true;
					new GetBBSThreadListThread().start();
				}
				break;

			case R.id.textview_reply_most:
				if (!isGettingFromServer) {
					resetOrderBg();
					mTextViewReplyMost
							.setTextColor(resources
									.getColor(R.color.ui_text_color_orage));
					orderBy = "replies";

					mListBBSThread.clear();
					if (bbsThreadAdapter != null) {
						bbsThreadAdapter.notifyDataSetChanged();
						bbsThreadAdapter = null;
						mPullToRefreshListViewFriend.setAdapter(null);
					}

					currentPage = 1;
					isRefresh = true;
					new GetBBSThreadListLocalThread().start();
					isGettingFromServer = true;
					new GetBBSThreadListThread().start();
				}
				break;

			case R.id.textview_view_most:
				if (!isGettingFromServer) {
					resetOrderBg();
					mTextViewViewMost
							.setTextColor(resources
									.getColor(R.color.ui_text_color_orage));
					orderBy = "views";

					mListBBSThread.clear();
					if (bbsThreadAdapter != null) {
						bbsThreadAdapter.notifyDataSetChanged();
						bbsThreadAdapter = null;
						mPullToRefreshListViewFriend.setAdapter(null);
					}

					currentPage = 1;
					isRefresh = true;
					new GetBBSThreadListLocalThread().start();
					isGettingFromServer = true;
					new GetBBSThreadListThread().start();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grays all four labels; callers then color only the chosen one.
	 */
	private void resetOrderBg() {
		mTextViewNewestPublish.setTextColor(resources
				.getColor(R.color.ui_text_color_gray_label));
		mTextViewNewestReply.setTextColor(resources
				.getColor(R.color.ui_text_color_gray_label));
		mTextViewReplyMost.setTextColor(resources
				.getColor(R.color.ui_text_color_gray_label));
		mTextViewViewMost.setTextColor(resources
				.getColor(R.color.ui_text_color_gray_label));
	}

	/**
	 * Reads mListBBSThread directly; getItem returns the position, not the thread.
	 */
	private class BBSThreadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListBBSThread == null ? 0 : mListBBSThread.size();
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
		public View getView(final int mPosition, View convertView,
				ViewGroup parent) {
			// Reuses the recycled view, but looks up the row's text views again on every call
			// because the holder is not stored on the view.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_bbs_thread,
						null);
			}

			HolderView holder = new HolderView();
			holder.mTextViewSubject = (TextView) convertView
					.findViewById(R.id.textview_item_subject);
			holder.mTextViewAuthor = (TextView) convertView
					.findViewById(R.id.textview_item_author);
			holder.mTextViewTime = (TextView) convertView
					.findViewById(R.id.textview_item_time);
			holder.mTextViewView = (TextView) convertView
					.findViewById(R.id.textview_item_view);
			holder.mTextViewReply = (TextView) convertView
					.findViewById(R.id.textview_item_reply);

			try {
				// A failure here, such as a dateline that is not a number, is caught and the row
				// keeps whatever text it held from earlier use; a dateline of "100" seconds
				// becomes 100000 ms for formatting.
				BBSThread bbsThread = mListBBSThread.get(mPosition);
				holder.mTextViewSubject.setText(Html.fromHtml(bbsThread
						.getSubject()));
				holder.mTextViewAuthor.setText(bbsThread.getAuthor());
				holder.mTextViewTime.setText(Utils.getDateFormat4(Long
						.parseLong(bbsThread.getDbdateline()) * 1000L));
				holder.mTextViewView.setText(bbsThread.getViews());
				holder.mTextViewReply.setText(bbsThread.getReplies());

				// Row clicks are handled here rather than in onItemClick; the thread is sent as a
				// Serializable extra, and the cast fails into the catch block if BBSThread is not
				// Serializable.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							LogUtils.logDebug("*****subject="
									+ mListBBSThread.get(mPosition)
											.getSubject());
							Intent intent = new Intent();
							intent.setClass(HotActivity.this,
									BBSThreadViewActivity.class);
							intent.putExtra(
									BBSThreadViewActivity.INTENK_KEY_BBS_THREAD,
									(Serializable) mListBBSThread
											.get(mPosition));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	private class HolderView {
		private TextView mTextViewSubject, mTextViewAuthor, mTextViewTime,
				mTextViewView, mTextViewReply;
	}

	/**
	 * Reads the cached server response for currentPage and orderBy from MsgDetailTable, parses it
	 * with the same JSON parser used for server data, and posts its threads to the list.
	 */
	private class GetBBSThreadListLocalThread extends Thread {
		@Override
		public void run() {
			super.run();

			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}

				cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
						null, "type = ? AND page = ? AND mid = ? ",
						new String[] {
								MyApplication.MSG_TYPE_HOT_TOPIC,
								currentPage + "", orderBy }, null);

				if (cursor != null && cursor.getCount() > 0) {
					// Only the first matching row is used; the server thread deletes older rows
					// for the order before inserting page 1.
					cursor.moveToFirst();
					String response = cursor.getString(cursor
							.getColumnIndex("data"));

					BBSGetThreadReturn bbsGetThreadReturn = JSONParserFactory
							.parserBBSGetThread(response);
					if (bbsGetThreadReturn != null) {
						BBSFourm bbsFourm = bbsGetThreadReturn.getBbsFourm();
						// Cached threads are used only when the forum's total thread count exceeds
						// what is already loaded; a total of "25" with 0 loaded passes, and a
						// non-numeric count throws into the catch block.
						if (Integer.parseInt(bbsFourm.getThreads()) > mListBBSThread
								.size()) {
							final List<BBSThread> cachedThreads = bbsGetThreadReturn
									.getmListBBSThread();
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									// Skipped when the server rows are already in the list.
									if (mListBBSThread.isEmpty()) {
										mListBBSThread.addAll(cachedThreads);
									}
								}
							});
							LogUtils.logDebug("******bbs thread size="
									+ bbsGetThreadReturn.getmListBBSThread()
											.size());
						}
					}
				}

				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sent even when nothing was cached, so the adapter gets bound and the pull view's
			// refresh state is closed.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}

	/**
	 * Shows the progress bar, logs in if needed, fetches one server page and caches it, falls back
	 * to the cached first page when no server page was accepted, then refreshes the view and
	 * clears isGettingFromServer.
	 */
	private class GetBBSThreadListThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			boolean isLoadData = false;// 是否加载数据
			String message = "";
			try {
				// 先登录BBS
				if (bbsLoginReturn == null || !isLoginSuccess) {
					bbsLoginReturn = loginBBS();
					if (bbsLoginReturn != null
							&& bbsLoginReturn.getFormhash() != null
							&& !"".equals(bbsLoginReturn.getFormhash())) {
						forumHash = bbsLoginReturn.getFormhash();
					}
					if (bbsLoginReturn != null) {
						BBSReturnMessage bbsReturnMessage = bbsLoginReturn
								.getBbsReturnMessage();
						if (bbsReturnMessage != null) {
							// Success is detected only by the message value containing "succe"; a
							// login result without a message leaves isLoginSuccess unchanged.
							if (bbsReturnMessage.getMessageVal()
									.contains("succe")) {
								isLoginSuccess = true;
							} else {
								isLoginSuccess = false;
							}
						}
					}
				}

				// Requests page currentPage with a page size of "10".
				BBSGetThreadReturn bbsGetThreadReturn = PYHHttpServerUtils
						.getBBSThreads(fid, currentPage + "", "10", orderBy);
				if (bbsGetThreadReturn != null) {
					// 刷新forumhash
					if (bbsGetThreadReturn.getFormhash() != null
							&& !"".equals(bbsGetThreadReturn.getFormhash())) {
						forumHash = bbsGetThreadReturn.getFormhash();
					}

					BBSFourm bbsFourm = bbsGetThreadReturn.getBbsFourm();
					// With 25 threads in the forum and 20 loaded the page is accepted; with 25
					// loaded it is not, and isLoadData stays false.
					if (Integer.parseInt(bbsFourm.getThreads()) > mListBBSThread
							.size()) {
						// 本地删除旧的
						if (currentPage == 1) {
							// Only a page-1 load deletes every cached page of this order, so stale
							// later pages are removed while pages 2 onward are added beside page
							// 1.
							contentResolver
									.delete(DataStore.MsgDetailTable.CONTENT_URI,
											"type = ? AND mid = ? ",
											new String[] {
													MyApplication.MSG_TYPE_HOT_TOPIC,
													orderBy });
						}

						// 更新
						ContentValues values = new ContentValues();
						// The raw response is stored so the local thread and the fallback below
						// can parse it again later.
						values.put("data",
								bbsGetThreadReturn.getData());
						values.put("page", currentPage);
						values.put("type",
								MyApplication.MSG_TYPE_HOT_TOPIC);
						values.put("mid", orderBy);
						contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI,
								values);

						// 刷新内存
						final boolean isFirstPage = currentPage == 1;
						final List<BBSThread> pageThreads = bbsGetThreadReturn
								.getmListBBSThread();
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if (isFirstPage) {
									mListBBSThread.clear();
								}
								mListBBSThread.addAll(pageThreads);
							}
						});
						LogUtils.logDebug("******bbs thread size="
								+ bbsGetThreadReturn.getmListBBSThread().size());

						// Advances only when the page had threads, so an empty page is asked for
						// again on the next pull-up.
						if (bbsGetThreadReturn.getmListBBSThread().size() > 0) {
							currentPage += 1;
						}

						isLoadData = true;
					}

				}
			} catch (ConnectionException ce) {
				ce.printStackTrace();
				// Network failures show the fail_by_network text; any other exception shows the
				// message ErrorMessageUtils gives for "-1".
				message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(HotActivity.this,
						"-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}

			try {
				// Fallback for page 1 only: when no server page was accepted, the cached first
				// page replaces the list contents.
				if (!isLoadData) {
					if (currentPage == 1) {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}

						cursor = contentResolver.query(
								DataStore.MsgDetailTable.CONTENT_URI,
								null,
								"type = ? AND page = ? AND mid = ? ",
								new String[] {
										MyApplication.MSG_TYPE_HOT_TOPIC,
										currentPage + "", orderBy }, null);

						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							String response = cursor.getString(cursor
									.getColumnIndex("data"));

							BBSGetThreadReturn bbsGetThreadReturn = JSONParserFactory
									.parserBBSGetThread(response);
							if (bbsGetThreadReturn != null) {
								BBSFourm bbsFourm = bbsGetThreadReturn
										.getBbsFourm();
								if (Integer.parseInt(bbsFourm.getThreads()) > mListBBSThread
										.size()) {
									final List<BBSThread> cachedThreads = bbsGetThreadReturn
											.getmListBBSThread();
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											mListBBSThread.clear();
											mListBBSThread.addAll(cachedThreads);
										}
									});
									LogUtils.logDebug("******bbs thread size="
											+ bbsGetThreadReturn
													.getmListBBSThread().size());
								}
							}
						}

						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// REFRESH_VIEW is queued before the list change posted above has surely run only if it
			// was posted earlier; both go through the same handler, so the post runs first.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

			// Cleared from this worker thread after the messages are queued, which re-enables the
			// pull and sort handlers.
			isGettingFromServer = false;
		}
	}

	/**
	 * Reads the stored account through the static context; if reading it fails, the post is sent
	 * without account and password, and any failure of the request returns null.
	 */
	public static BBSLoginReturn loginBBS() {
		BBSLoginPost bbsLoginPost = new BBSLoginPost();
		User user;
		try {
			user = DatabaseUtils.getUser(context);
			bbsLoginPost.setAccount(user.getAccount());
			bbsLoginPost.setPassword(user.getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}

		BBSLoginReturn bbsLoginReturn = null;
		try {
			bbsLoginReturn = PYHHttpServerUtils.getBBSLogin(bbsLoginPost);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bbsLoginReturn;
	}

	/**
	 * Created on the main thread with the activity, so every case here runs on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// A null adapter means a reload dropped it, so a fresh one is bound; otherwise
					// the current one is told the data changed.
					if (bbsThreadAdapter == null) {
						bbsThreadAdapter = new BBSThreadAdapter();
						mPullToRefreshListViewFriend
								.setAdapter(bbsThreadAdapter);
					} else {
						bbsThreadAdapter.notifyDataSetChanged();
					}

					// Ends the pull view's refreshing state after every load, including loads
					// started by sort changes.
					mPullToRefreshListViewFriend.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					mProgressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					mProgressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(HotActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Last non-empty formhash seen in any login or forum response, plus the last login result and
	 * whether it succeeded.
	 */
	public static String forumHash = "";
	public static BBSLoginReturn bbsLoginReturn = null;
	public static boolean isLoginSuccess = false;

	/**
	 * Logs in with fixed account values, fetches thread type and section data to pick up a fresh
	 * formhash, then sends a reply to a reply using the latest formhash.
	 */
	private class GetHotForumThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				new BBSHotForumPost();

				// 登录
				BBSLoginPost bbsLoginPost = new BBSLoginPost();
				bbsLoginPost.setAccount("test_user");
				bbsLoginPost.setPassword("PASSWORD_PLACEHOLDER");

				BBSLoginReturn bbsLoginReturn = PYHHttpServerUtils
						.getBBSLogin(bbsLoginPost);

				if (bbsLoginReturn != null
						&& bbsLoginReturn.getFormhash() != null
						&& !"".equals(bbsLoginReturn.getFormhash())) {
					forumHash = bbsLoginReturn.getFormhash();
				}
				LogUtils.logDebug("******begin get thread type");
				BBSPostThreadTypeReturn bbsPostThreadTypeReturn = PYHHttpServerUtils
						.getBBSPostThreadType();
				// Each step replaces forumHash only when its response carries a non-empty
				// formhash, so the reply uses the newest one.
				if (bbsPostThreadTypeReturn != null
						&& bbsPostThreadTypeReturn.getFormhash() != null
						&& !"".equals(bbsPostThreadTypeReturn.getFormhash())) {
					forumHash = bbsPostThreadTypeReturn.getFormhash();
				}

				// A failure fetching the section data is caught here so the reply is still sent.
				try {
					LogUtils.logDebug("******begin get thread sec");
					BBSPostThreadSecReturn bbsPostThreadSecReturn = PYHHttpServerUtils
							.getBBSPostThreadSec();

					if (bbsPostThreadSecReturn != null
							&& bbsPostThreadSecReturn.getFormhash() != null
							&& !"".equals(bbsPostThreadSecReturn.getFormhash())) {
						forumHash = bbsPostThreadSecReturn.getFormhash();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				LogUtils.logDebug("******begin reply thread");
				BBSReplyReplyThreadPost bbsReplyReplyThreadPost = new BBSReplyReplyThreadPost();
				bbsReplyReplyThreadPost.setMessage("reply reply hello android");
				bbsReplyReplyThreadPost.setFormhash(forumHash);
				bbsReplyReplyThreadPost
						.setNoticeTrimstr("[quote][size=2][color=#999999]test_user 发表于 2013-9-12 from android[/quote]");
				bbsReplyReplyThreadPost.setUserIg("1");

				bbsReplyReplyThreadPost.setRepId("42");
				bbsReplyReplyThreadPost.setRepPost("42");

				bbsReplyReplyThreadPost.setUserIg("1");
				PYHHttpServerUtils.getBBSReplyReplyThread(
						bbsReplyReplyThreadPost, "13");

			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						HotActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Sent whether or not the steps above failed, so the progress bar is always hidden
			// again.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Left empty; rows handle their own clicks through the listener set in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * On UPDATE_INFO, logs in again on a new thread and updates the static login fields with the
	 * same rules as GetBBSThreadListThread; the login button calls onReceive directly.
	 */
	private BroadcastReceiver broadcastReceiverChangeUserInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Any other action is ignored.
				if ("com.mobile.chili.UPDATE_INFO"
						.equals(intent.getAction())) {
					LogUtils.logDebug("****receiver change user info");
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								bbsLoginReturn = loginBBS();
								if (bbsLoginReturn != null
										&& bbsLoginReturn.getFormhash() != null
										&& !"".equals(bbsLoginReturn
												.getFormhash())) {
									forumHash = bbsLoginReturn.getFormhash();
								}
								if (bbsLoginReturn != null) {
									BBSReturnMessage bbsReturnMessage = bbsLoginReturn
											.getBbsReturnMessage();
									if (bbsReturnMessage != null) {
										if (bbsReturnMessage.getMessageVal()
												.contains("succe")) {
											isLoginSuccess = true;
										} else {
											isLoginSuccess = false;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).start();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static final int REQUEST_CODE_PUBLISH_THREAD = 1000;

	/**
	 * Not an Activity override; the caller passes results in. -1 equals Activity.RESULT_OK, and
	 * after a successful publish the list reloads page 1 from the server only, without the local
	 * load.
	 */
	public void handleActivityForResult(int requestCode, int resultCode,
			Intent data) {
		if (-1 == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_PUBLISH_THREAD:
				try {
					mListBBSThread.clear();
					if (bbsThreadAdapter != null) {
						bbsThreadAdapter.notifyDataSetChanged();
						bbsThreadAdapter = null;
						mPullToRefreshListViewFriend.setAdapter(null);
					}

					currentPage = 1;
					isRefresh = true;
					new GetBBSThreadListThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
