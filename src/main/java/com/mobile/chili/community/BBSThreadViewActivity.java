/*
 * Shows one forum thread's posts, one page of up to 10 at a time, in a pull-to-refresh list with
 * first, previous, next and last page buttons and links to comment and reply screens. Each load
 * runs on a GetBBSThreadContentThread: it logs into the forum through HotActivity's shared state
 * if needed, fetches currentPage, rewrites every post's HTML, looks up author avatars, and reports
 * only through myHandler messages. The handler swaps the new page into mListBBSPost and refreshes
 * BBSPostAdapter, which renders each post in a WebView with a cached or downloaded avatar. Click
 * handlers change currentPage and currentModel before starting a load, and the thread undoes the
 * change when the load fails. A receiver registered in onCreate and unregistered in onDestroy
 * redraws the list when an avatar download ends.
 */
package com.mobile.chili.community;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BBSReturnMessage;
import com.mobile.chili.http.model.BBSThreadViewReturn;
import com.mobile.chili.http.model.GetAvatarByUidPost;
import com.mobile.chili.model.BBSAttachment;
import com.mobile.chili.model.BBSPost;
import com.mobile.chili.model.BBSThread;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BBSThreadViewActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Intent extra key under which the caller passes the BBSThread to show; onCreate reads tid
	 * from it, and the same object is forwarded to the comment and reply screens.
	 */
	public static String INTENK_KEY_BBS_THREAD = "bbs_thread";

	private PullToRefreshListView mPullToRefreshListViewFriend;
	private ImageView mTextViewBack;
	private TextView mTextViewComment;
	private ImageView mImageViewStart;
	private ImageView mImageViewPre;
	private TextView mTextViewPage;
	private ImageView mImageViewNext;
	private ImageView mImageViewEnd;
	private AsyncImageLoader asyncImageLoader;
	private BBSPostAdapter bbsThreadAdapter;

	private Resources resources;

	private ProgressDialog mProgressDialog;
	private BBSThread bbsThreadNew;

	private BBSThread bbsThread;
	/**
	 * Kept as is when the extra is missing, because the NullPointerException from getTid is caught
	 * in onCreate.
	 */
	private String tid = "4";
	private int sort = 0;

	/**
	 * 1-based page number sent to the server; maxPage is recomputed from the reply count after
	 * every successful response and is never below 1.
	 */
	private int currentPage = 1;
	private int maxPage = 1;
	/**
	 * -1表示页面初始化时读取，0表示点击“首页”阅读，1表示点击“上一页”按钮阅读，2表示点击“下一页”按钮阅读，3表示点击“末页”按钮阅读
	 */
	private int currentModel = -1;

	/**
	 * Head block placed before each post's HTML in getView; the opening post uses CSS and replies
	 * use CSS2.
	 */
	public static String CSS = "<head> <style type=\"text/css\"> body {font-family:arial;color:#626262;font-size:14px;word-wrap:break-word; overflow:hidden; background-color:#000000;background:transparent;} table{max-width:240px;} img {max-width: 100%;height:initial;} blockquote {color:#999999;} </style></head>";
	public static String CSS2 = "<head> <style type=\"text/css\"> body {font-family:arial;color:#626262;font-size:14px;word-wrap:break-word; overflow:hidden; background-color:#000000;background:transparent;} table{max-width:240px;} img {max-width: 100%;height:initial;} blockquote {color:#999999;} </style></head>";

	/**
	 * Holds only the page currently shown; REFRESH_VIEW replaces its whole content rather than
	 * appending, so the adapter always indexes into one page.
	 */
	private List<BBSPost> mListBBSPost = new ArrayList<BBSPost>();

	private boolean isRefresh = true;

	private static final int REQUEST_CODE_THREAD_ADD = 1;

	/**
	 * Author id to avatar path as returned by the server. It is filled on the worker thread by
	 * getAuthorAvatar and read on the UI thread; entries are never removed, so each author is
	 * looked up once per activity.
	 */
	private Map<String, String> mHashMapAuthorAvatar = new HashMap<String, String>();
	/**
	 * Avatar paths whose download has already been started, so repeated getView calls do not queue
	 * the same download; it is cleared on page changes so a failed download can be tried again.
	 */
	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_thread_view_activity);
		resources = getResources();
		asyncImageLoader = new AsyncImageLoader(this);
		try {
			// A missing or wrong extra throws here and is only logged, leaving bbsThread null and
			// tid at its default.
			bbsThread = (BBSThread) getIntent().getSerializableExtra(
					INTENK_KEY_BBS_THREAD);
			tid = bbsThread.getTid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		// The first load runs with currentModel -1, so a failure triggers no page rollback.
		new GetBBSThreadContentThread().start();
		downloadedBroadcastReceiver = new ImageDownloadedBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END);
		// Any async download end, not only avatars of this thread, makes the adapter redraw.
		registerReceiver(downloadedBroadcastReceiver, intentFilter);
	}

	/**
	 * Inflated rows cached per post pid through SoftReference, so memory pressure can reclaim
	 * them; getView reuses these instead of convertView.
	 */
	private Map<String, SoftReference<View>> mapViews = new HashMap<String, SoftReference<View>>();

	private void initViews() {
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewComment = (TextView) findViewById(R.id.textview_commnent);
		mImageViewStart = (ImageView) findViewById(R.id.imageview_start);
		mImageViewPre = (ImageView) findViewById(R.id.imageview_pre);
		mImageViewNext = (ImageView) findViewById(R.id.imageview_next);
		mImageViewEnd = (ImageView) findViewById(R.id.imageview_end);
		mTextViewPage = (TextView) findViewById(R.id.textview_page);

		mTextViewBack.setOnClickListener(this);
		mTextViewComment.setOnClickListener(this);
		mImageViewStart.setOnClickListener(this);
		mImageViewPre.setOnClickListener(this);
		mImageViewNext.setOnClickListener(this);
		mImageViewEnd.setOnClickListener(this);

		mPullToRefreshListViewFriend = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_thread_view);
		mPullToRefreshListViewFriend
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						LogUtils.logDebug("****onPullDownToRefresh");
						// Pull-down restarts at page 1 with both lists cleared; currentModel keeps
						// whatever value the last button set.
						mListDownloadUrlCache.clear();
						mListBBSPost.clear();
						currentPage = 1;
						isRefresh = true;
						new GetBBSThreadContentThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						LogUtils.logDebug("****onPullUpToRefresh");
						// Pull-up fetches currentPage again without changing it, and REFRESH_VIEW
						// then replaces the list with that same page.
						isRefresh = false;
						new GetBBSThreadContentThread().start();
					}
				});
		mPullToRefreshListViewFriend.setOnItemClickListener(this);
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
			if (downloadedBroadcastReceiver != null) {
				unregisterReceiver(downloadedBroadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the comment or reply screens, which both use
		// REQUEST_CODE_THREAD_ADD, reloads the thread from page 1.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_THREAD_ADD:
				try {
					mListDownloadUrlCache.clear();
					mListBBSPost.clear();
					currentPage = 1;
					isRefresh = true;
					currentModel = 0;
					new GetBBSThreadContentThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_commnent:
				Intent intent = new Intent();
				intent.setClass(this, BBSThreadCommentActivity.class);
				intent.putExtra(BBSThreadCommentActivity.INTENT_KEY_BBS_THREAD,
						bbsThread);
				startActivityForResult(intent, REQUEST_CODE_THREAD_ADD);
				break;
			case R.id.imageview_start:
				mListDownloadUrlCache.clear();
				mListBBSPost.clear();
				currentPage = 1;
				isRefresh = true;
				currentModel = 0;
				new GetBBSThreadContentThread().start();
				break;
			case R.id.imageview_pre:
				// currentModel changes even on page 1, but no load starts there, so nothing needs
				// rolling back.
				currentModel = 1;
				if (currentPage > 1) {
					mListDownloadUrlCache.clear();
					isRefresh = true;
					currentPage--;
					new GetBBSThreadContentThread().start();
				}
				break;
			case R.id.imageview_next:
				// The page is advanced without checking maxPage; the thread turns away a page
				// holding one post or none and, with currentModel 2, steps currentPage back.
				mListDownloadUrlCache.clear();
				isRefresh = true;
				currentPage++;
				currentModel = 2;
				new GetBBSThreadContentThread().start();
				break;
			case R.id.imageview_end:
				mListDownloadUrlCache.clear();
				mListBBSPost.clear();
				isRefresh = true;
				// maxPage comes from the latest response; before any load succeeds it is 1, so
				// this goes to page 1.
				currentPage = maxPage;
				currentModel = 3;
				new GetBBSThreadContentThread().start();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows handle their own taps through the listener set in getView, so list item clicks do
	 * nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Background load of currentPage. It reads and writes activity fields directly off the UI
	 * thread and touches views only through myHandler messages; every path ends with
	 * DISMISS_PROGRESS_DIALOG.
	 */
	private class GetBBSThreadContentThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			boolean isConnected;
			String message;
			try {
				isConnected = Utils.getNetWorkStatus(BBSThreadViewActivity.this);
				if (!isConnected) {
					message = resources
							.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					// Undoes the page step made before the load so currentPage still names the
					// page on screen; for example on page 3 a tap on next makes it 4, and being
					// offline sets it back to 3.
					switch (currentModel) {
					case 1:
						currentPage++;
						break;
					case 2:
						currentPage--;
						break;
					default:
						break;
					}
					myHandler.sendEmptyMessage(REFRESH_COMPLETE);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean isAdd = false;
			List<BBSPost> mListNew = null;
			try {
				// Login state is static on HotActivity and shared across screens; a login is tried
				// when there is no previous result or the last one failed, and success is decided
				// by the returned message containing "succe".
				if (HotActivity.bbsLoginReturn == null || !HotActivity.isLoginSuccess) {
					HotActivity.bbsLoginReturn = HotActivity.loginBBS();
					// The formhash is kept in HotActivity.forumHash only when non-empty, and is
					// updated again from the thread response below.
					if (HotActivity.bbsLoginReturn != null && HotActivity.bbsLoginReturn.getFormhash()!=null && !"".equals(HotActivity.bbsLoginReturn.getFormhash())) {
						HotActivity.forumHash = HotActivity.bbsLoginReturn.getFormhash();
					}
					if (HotActivity.bbsLoginReturn != null) {
						BBSReturnMessage bbsReturnMessage = HotActivity.bbsLoginReturn.getBbsReturnMessage();
						if (bbsReturnMessage != null) {
							if (bbsReturnMessage.getMessageVal().contains("succe")) {
								HotActivity.isLoginSuccess = true;
							} else {
								HotActivity.isLoginSuccess = false;
							}

						}
					}

				}
				// Page number and the fixed page size of 10 are sent as strings.
				BBSThreadViewReturn bbsThreadViewReturn = PYHHttpServerUtils
						.getBBSThreadContent(tid,
								currentPage + "",
								10 + "");
				if (bbsThreadViewReturn != null) {
					if (bbsThreadViewReturn != null && bbsThreadViewReturn.getFormhash()!=null && !"".equals(bbsThreadViewReturn.getFormhash())) {
						HotActivity.forumHash = bbsThreadViewReturn.getFormhash();
					}
					if (bbsThreadViewReturn != null
							&& bbsThreadViewReturn.getBbsThread() != null
							&& !"".equals(bbsThreadViewReturn.getBbsThread())) {
						// bbsThreadNew keeps the thread from an earlier response when this one
						// carries none.
						bbsThreadNew = bbsThreadViewReturn.getBbsThread();
					}
					if (bbsThreadNew != null) {
						// Ceiling division of the reply count by the page size: 25 replies gives
						// (25 + 9) / 10 = 3 pages, and 0 replies gives 0, which is raised to 1. A
						// non-numeric count throws and ends in the generic error toast.
						maxPage = (Integer.parseInt(bbsThreadNew.getReplies())
								+ 10 - 1) / 10;
						if (maxPage == 0) {
							maxPage = 1;
						}
					}

					// Posts are processed only while replies + 1 exceeds the size of the page
					// currently held; with 5 replies and 6 posts held, the response is dropped and
					// isAdd stays false.
					if (bbsThreadNew != null
							&& (Integer.parseInt(bbsThreadNew.getReplies()) + 1 > mListBBSPost
									.size())) {

						List<BBSPost> mListPost = bbsThreadViewReturn
								.getmListBBSPost();
						// 补全表情图片的地址
						try {
							// Four rewrite passes follow, each in its own try so a failure in one
							// leaves the others running. Their order matters: formatMessageWithPic
							// puts each attachment's file name into an img tag before
							// formatAttachmentImage runs, so the latter appends only attachments
							// the text never referenced.
							if (mListPost != null) {
								if (mListPost.size() > 0) {
									for (int k = 0; k < mListPost.size(); k++) {
										BBSPost bbsPost = mListPost.get(k);
										String messageBBS = formatExpression(bbsPost);
										bbsPost.setMessage(messageBBS);
										mListPost.set(k, bbsPost);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 格式化BBS thread中的图片
						try {
							// Only posts that carry an attachment map go through
							// formatMessageWithPic, which uses the map without a null check.
							if (mListPost != null && mListPost.size() > 0) {
								for (int k = 0; k < mListPost.size(); k++) {
									BBSPost bbsPost = mListPost.get(k);
									if (bbsPost.getmMapImage() != null
											&& bbsPost.getmMapImage().size() > 0) {
										String messagebbs = formatMessageWithPic(bbsPost);
										bbsPost.setMessage(messagebbs);
										mListPost.set(k, bbsPost);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 格式化BBS thread中的文本颜色
						try {
							if (mListPost != null && mListPost.size() > 0) {
								for (int k = 0; k < mListPost.size(); k++) {
									BBSPost bbsPost = mListPost.get(k);
									String messagebbs = formatTextColor(bbsPost);
									bbsPost.setMessage(messagebbs);
									mListPost.set(k, bbsPost);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 显示附件中的图片
						try {
							if (mListPost != null && mListPost.size() > 0) {
								for (int k = 0; k < mListPost.size(); k++) {
									BBSPost bbsPost = mListPost.get(k);
									String messagebbs = formatAttachmentImage(bbsPost);
									bbsPost.setMessage(messagebbs);
									mListPost.set(k, bbsPost);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 获取作者的头像信息
						getAuthorAvatar(bbsThreadViewReturn.getmListBBSPost());

						LogUtils.logDebug("****bbs post size="
								+ mListBBSPost.size());
						// By this point getAuthorAvatar has already fetched, on this thread, the
						// avatar of every new author on the page. A next-page load accepts only a
						// page with more than one post; otherwise it shows the last-page toast
						// and, with isAdd false, steps currentPage back.
						if (mListPost != null && mListPost.size() > 0) {
							if (currentModel == 2) {
								if (mListPost.size() > 1) {
									mListNew = mListPost;
									isAdd = true;
								} else {
									message = resources
											.getString(R.string.last_page_thread);
									Message msg2 = new Message();
									msg2.what = SHOW_TOAST_MESSAGE;
									msg2.obj = message;
									myHandler.sendMessage(msg2);
								}
							} else {
								mListNew = mListPost;
								isAdd = true;
							}
						}
					}
				} else {
					// A null response counts as running past the last page.
					message = resources
							.getString(R.string.last_page_thread);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException e) {
				// Network failures get their own toast; every other exception below falls back to
				// the message for error code "-1".
				e.printStackTrace();
				message = resources
						.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						BBSThreadViewActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// On success the page goes to REFRESH_VIEW, which also ends the refresh animation;
			// otherwise the page step is undone and only the animation is stopped.
			if (isAdd) {
				myHandler.obtainMessage(REFRESH_VIEW, mListNew).sendToTarget();
			} else {
				switch (currentModel) {
				case 1:
					currentPage++;
					break;
				case 2:
					currentPage--;
					break;
				default:
					break;
				}
				myHandler.sendEmptyMessage(REFRESH_COMPLETE);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Message codes for myHandler; the worker thread uses them to reach the UI.
	 */
	private static final int REFRESH_VIEW = 0x01;
	private static final int SHOW_PROGRESS_DIALOG = 0x02;
	private static final int DISMISS_PROGRESS_DIALOG = 0x03;
	private static final int SHOW_TOAST_MESSAGE = 0x04;
	private static final int REFRESH_COMPLETE = 0x05;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					if (msg.obj != null) {
						// The list is replaced only for a non-null page; the adapter is created
						// and attached on the first successful load and merely notified
						// afterwards.
						mListBBSPost.clear();
						mListBBSPost.addAll((List<BBSPost>) msg.obj);
					}
					if (bbsThreadAdapter == null) {
						bbsThreadAdapter = new BBSPostAdapter();
						mPullToRefreshListViewFriend
								.setAdapter(bbsThreadAdapter);
					} else {
						bbsThreadAdapter.notifyDataSetChanged();
					}

					mPullToRefreshListViewFriend.onRefreshComplete();
					// The page label changes only here, so it shows the page that last loaded
					// successfully.
					mTextViewPage.setText(currentPage + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so overlapping loads
					// never stack dialogs.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							BBSThreadViewActivity.this, (String) msg.obj);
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
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(BBSThreadViewActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_COMPLETE:
				try {
					if (mPullToRefreshListViewFriend != null) {
						mPullToRefreshListViewFriend.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Reads mListBBSPost directly; getItem returns the position, not the post.
	 */
	private class BBSPostAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mListBBSPost == null) ? 0 : mListBBSPost.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			BBSPost bbsPost;
			final int mPosition;
			View view = null;
			mPosition = position;
			try {
				bbsPost = mListBBSPost.get(mPosition);
				// Rows are looked up by pid, so a post keeps its own view across refreshes as long
				// as the soft reference survives.
				if (mapViews == null) {
					mapViews = new HashMap<String, SoftReference<View>>();
				}
				if (mapViews.containsKey(bbsPost.getPid())) {
					SoftReference<View> softReference = mapViews.get(bbsPost
							.getPid());
					view = softReference.get();
				}
				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater
							.inflate(R.layout.list_item_bbs_thread_view, null);
					mapViews.put(bbsPost.getPid(), new SoftReference<View>(view));
				}
				// A new holder is filled on every call, so all findViewById lookups repeat even
				// for cached rows.
				final HolderView holderView = new HolderView();
				holderView.mTextViewMessage = (TextView) view
						.findViewById(R.id.textview_item_message);
				holderView.mTextViewAuthor = (TextView) view
						.findViewById(R.id.textview_item_author);
				holderView.mTextViewTime = (TextView) view
						.findViewById(R.id.textview_item_time);
				holderView.mTextViewReply = (TextView) view
						.findViewById(R.id.textview_item_reply);
				holderView.mWebViewMessage = (WebView) view
						.findViewById(R.id.webview_item_message);
				holderView.mLayoutTitle = (LinearLayout) view
						.findViewById(R.id.linearlayout_title);
				holderView.mTextViewSubject = (TextView) view
						.findViewById(R.id.textview_item_subject);
				holderView.mTextViewReplyTimes = (TextView) view
						.findViewById(R.id.textview_item_reply_times);
				holderView.mTextViewViewTimes = (TextView) view
						.findViewById(R.id.textview_item_view_times);
				holderView.mImageViewAvatar = (ImageView) view
						.findViewById(R.id.imageview_item_avatar);
				holderView.mLinearLayoutDetail = (LinearLayout) view
						.findViewById(R.id.linearlayout_detail);

				holderView.mTextViewMessage.setText(Html.fromHtml(bbsPost
						.getMessage()));
				holderView.mTextViewAuthor.setText(bbsPost.getUsername());
				// The server time is in seconds, multiplied by 1000 to give milliseconds.
				holderView.mTextViewTime.setText(String.format(resources
						.getString(R.string.post_at_format), Utils
						.getDateFormat(Long.parseLong(bbsPost.getDbdateline()) * 1000)));

				holderView.mWebViewMessage.requestLayout();
				holderView.mWebViewMessage.setBackgroundColor(0);
				// 通过反射将WebView设为软件渲染层
				if (Build.VERSION.SDK_INT >= 11) {
					// setLayerType is invoked by reflection so the code also runs below API 11;
					// the value 1 is View.LAYER_TYPE_SOFTWARE.
					try {
						Method method = View.class.getMethod("setLayerType",
								int.class, Paint.class);
						method.invoke(holderView.mWebViewMessage, 1,
								new Paint());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 显示楼主发的消息
				if ("1".equals(bbsPost.getNumber())) {
					// The post numbered "1" is the opening post: it gets the title block with
					// subject, reply and view counts taken from bbsThreadNew, no reply label, and
					// a white background.
					holderView
							.mWebViewMessage
							.loadDataWithBaseURL(
									"",
									"<html>"
											+ CSS
											+ "<body>"
											+ bbsPost.getMessage()
											+ "</font></body></html>",
									"text/html", "UTF-8", "");
					// 设置布局为可见
					holderView.mLayoutTitle.setVisibility(View.VISIBLE);
					// 设置相关的Title
					holderView.mTextViewSubject.setText(Html
							.fromHtml(bbsThreadNew.getSubject()));
					holderView.mTextViewReplyTimes.setText(bbsThreadNew
							.getReplies());
					holderView.mTextViewViewTimes.setText(bbsThreadNew
							.getViews());
					// 隐藏回复字样
					holderView.mTextViewReply.setVisibility(View.INVISIBLE);
					holderView.mLinearLayoutDetail.setBackgroundColor(resources
							.getColor(R.color.white));

				} else {
					// Replies hide the title block, show the reply label and use a transparent
					// background.
					holderView
							.mWebViewMessage
							.loadDataWithBaseURL(
									"",
									"<html>"
											+ CSS2
											+ "<body>"
											+ bbsPost.getMessage()
											+ "</font></body></html>",
									"text/html", "UTF-8", "");
					// 隐藏标题布局
					holderView.mLayoutTitle.setVisibility(View.GONE);
					// 显示“回复”字样
					holderView.mTextViewReply.setVisibility(View.VISIBLE);
					holderView.mLinearLayoutDetail
							.setBackgroundColor(resources
									.getColor(R.color.transparent_all));
				}
				// Only replies open the reply screen; it shares REQUEST_CODE_THREAD_ADD, so a
				// reply returning RESULT_OK reloads page 1.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (!"1".equals(bbsPost.getNumber())) {
								LogUtils.logDebug("****title="
										+ mListBBSPost.get(mPosition)
												.getMessage());
								Intent intent = new Intent();
								intent.setClass(BBSThreadViewActivity.this,
										BBSThreadReplyActivity.class);
								intent.putExtra(
										BBSThreadReplyActivity.iNTENT_KEY_BBS_POST,
										(Serializable) mListBBSPost
												.get(mPosition));
								intent.putExtra(
										BBSThreadReplyActivity.INTENT_KEY_BBS_THREAD,
										bbsThread);
								startActivityForResult(intent,
										REQUEST_CODE_THREAD_ADD);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				String avatar;

				// The avatar path maps to a cache file. For "a/b/123/x.jpg", fileName is "x.jpg",
				// uid becomes "a/b/123" and then "/123", giving the cache path plus "/123x.jpg". A
				// path with fewer than two slashes throws, the outer catch logs it, and the row
				// keeps only the fields set so far.
				avatar = mHashMapAuthorAvatar.get(bbsPost.getAuthorid());
				LogUtils.logDebug("********avatar="
						+ ((avatar == null) ? "null" : avatar));
				if (avatar != null && !"".equals(avatar)
						&& !"null".equals(avatar)) {
					String fileName = avatar.substring(avatar.lastIndexOf("/") + 1);
					String uid = avatar.substring(0, avatar.lastIndexOf("/"));
					LogUtils.logDebug("****uid1=" + uid);
					uid = uid.substring(uid.lastIndexOf("/"));
					File file = new File(AsyncImageLoader.STORE_CACHE_IMAGE_PATH
							+ uid + fileName);
					LogUtils.logDebug("*******avatar file--bbsthreadview="
							+ file.getAbsolutePath());
					// 文件存在，设置图片
					if (file.exists()) {
						try {
							holderView.mImageViewAvatar
									.setImageBitmap(Utils
											.decodeSampledBitmapFromFile(
													file.getAbsolutePath(),
													240, 240));
						} catch (Exception e) {
							e.printStackTrace();
							// 解析失败时删除该文件
							try {
								file.delete();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					} else { // 下载头像，设置默认头像
						// A download starts at most once per path until the cache list is cleared,
						// and the placeholder shows meanwhile. The callback decodes the saved file
						// into this holder's ImageView; the download-end broadcast also redraws
						// the list, so getView then finds the file.
						if (!mListDownloadUrlCache.contains(avatar)) {
							asyncImageLoader
									.loadDrawable(
											HttpConfig.BASE_URL + "api/" + avatar,
											file.getAbsolutePath(),
											new AsyncImageLoader.ImageCallback() {

												@Override
												public void imageLoaded(
														Bitmap imageDrawable,
														String imageUrl) {
													LogUtils.logDebug("****bbs thread view imagecallback-->imageUrl="
															+ imageUrl);
													if (imageDrawable != null) {
														holderView.mImageViewAvatar
																.setImageBitmap(Utils
																		.decodeSampledBitmapFromFile(
																				file.getAbsolutePath(),
																				240,
																				240));
													} else {
														holderView.mImageViewAvatar
														.setBackgroundDrawable(null);
														holderView.mImageViewAvatar
																.setImageDrawable(null);
														holderView.mImageViewAvatar.setBackgroundDrawable(null);
													}
												}
											});
							mListDownloadUrlCache.add(avatar);
						}
						holderView.mImageViewAvatar
								.setImageResource(R.drawable.community_unkown_image);
					}
				} else {
					holderView.mImageViewAvatar
							.setImageResource(R.drawable.community_unkown_image);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Blocking network call per author, run on the worker thread. Author id "1" and authors
	 * already in the map are skipped; empty results are not stored, so those authors are asked
	 * again on the next load. The first exception stops the loop for the remaining posts.
	 */
	private void getAuthorAvatar(List<BBSPost> mListBBSPost) {
		try {
			for (int i = 0; i < mListBBSPost.size(); i++) {
				BBSPost bbsPost = mListBBSPost.get(i);
				String authorId = bbsPost.getAuthorid();

				if (authorId != null && !"1".equals(authorId)
						&& !mHashMapAuthorAvatar.containsKey(authorId)) {
					GetAvatarByUidPost getAvatarByUidPost = new GetAvatarByUidPost();
					getAvatarByUidPost.setId(authorId);
					String getAvatarByAccountReturn = PYHHttpServerUtils
							.getGetAvatarByUid(getAvatarByUidPost);
					if (getAvatarByAccountReturn != null
							&& !TextUtils.isEmpty(getAvatarByAccountReturn)) {
						mHashMapAuthorAvatar.put(authorId,
								getAvatarByAccountReturn);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class JavaScriptInterface {

		/**
		 * Parses the value as an integer and shows it as a toast; a non-numeric value throws
		 * NumberFormatException.
		 */
		public void getContentWidth(String value) {
			if (value != null) {
				int webviewContentWidth = Integer.parseInt(value);
				LogUtils.logDebug("***Result from javascript: "
						+ webviewContentWidth);
				Utils.showToast(BBSThreadViewActivity.this,
						"ContentWidth of webpage is: " + webviewContentWidth
								+ "px");
			}
		}
	}

	/**
	 * Once a page finishes loading, runs script that passes the document's scroll height to the
	 * object registered in the WebView as HTMLOUT; without such an object the call does nothing.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtils.logDebug("****WebViewClient--->onPageFinished");
			try {
				LogUtils.logDebug("****webview height=" + view.getHeight());
				view.loadUrl("javascript:window.HTMLOUT.getContentWidth(document.getElementsByTagName('html')[0].scrollHeight);");
				view.requestLayout();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Views of one list row, found again on each getView call.
	 */
	private class HolderView {
		private TextView mTextViewMessage;
		private TextView mTextViewAuthor;
		private TextView mTextViewTime;
		private TextView mTextViewReply;
		private WebView mWebViewMessage;
		private LinearLayout mLayoutTitle;
		private TextView mTextViewSubject;
		private TextView mTextViewReplyTimes;
		private TextView mTextViewViewTimes;
		private ImageView mImageViewAvatar;
		private LinearLayout mLinearLayoutDetail;
	}

	/**
	 * Runs only when the message has both an img src and a smilieid attribute, and prefixes every
	 * src starting with "static" with the forum base URL, so emoticons load from the server.
	 */
	private String formatExpression(BBSPost bbsPost) {
		String messageNew = bbsPost.getMessage();
		try {
			if (messageNew != null && !TextUtils.isEmpty(messageNew)) {
				if (messageNew.contains("<img src=\"")
						&& messageNew.contains("smilieid=\"")) {
					messageNew = messageNew.replaceAll("<img src=\"static",
							"<img src=\"" + HttpConfig.BASE_URL_BBS + "static");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageNew;
	}

	/**
	 * Inserts a closing font tag before the first closing div only; "<div><font>hi</div>" becomes
	 * "<div><font>hi</font></div>".
	 */
	private String formatTextColor(BBSPost bbsPost) {
		String messageNew = bbsPost.getMessage();
		try {
			if (messageNew != null && !TextUtils.isEmpty(messageNew)) {
				if (messageNew.contains("</div>")) {
					int index = messageNew.indexOf("</div>");
					messageNew = messageNew.substring(0, index) + "</font>"
							+ messageNew.substring(index, messageNew.length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageNew;
	}

	/**
	 * Appends an img tag for every attachment flagged attachimg "1" whose file name does not
	 * already appear in the message, in map iteration order. A null message throws, is logged, and
	 * null is returned.
	 */
	private String formatAttachmentImage(BBSPost bbsPost) {
		String messageNew = bbsPost.getMessage();
		try {
			Map<String, BBSAttachment> mMapImage = bbsPost.getmMapImage();
			if (mMapImage != null && mMapImage.size() > 0) {
				Iterator<Map.Entry<String, BBSAttachment>> it = mMapImage
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, BBSAttachment> entry = it.next();
					entry.getKey();
					BBSAttachment bbsAttachment = entry.getValue();
					String attachement = bbsAttachment.getAttachment();
					if (!messageNew.contains(attachement)) {
						if ("1".equals(bbsAttachment.getAttachimg())) {
							String image = "<img src=\""
									+ HttpConfig.BASE_URL_BBS
									+ bbsAttachment.getUrl()
									+ bbsAttachment.getAttachment()
									+ "\" border=\"0\" class=\"vm\" alt=\"\" />";
							messageNew += image;
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageNew;
	}

	/**
	 * 格式化消息的图片
	 */
	private String formatMessageWithPic(BBSPost bbsPost) {
		// Each loop pass replaces the first [attach]id[/attach] tag; 8 and 9 are the lengths of
		// the opening and closing tags. For "a[attach]12[/attach]b", start is 1, end is 11 and id
		// is "12", so the result is "a" plus the image tag plus "b". Ids missing from the map have
		// their tag removed. An image at least a third of the screen width wide is given that
		// width; on a 720-pixel screen that is 240. A closing tag placed before the opening tag
		// throws out of the whole method.
		String messageNew = bbsPost.getMessage();
		Map<String, BBSAttachment> mMapImage = bbsPost.getmMapImage();
		if (!TextUtils.isEmpty(messageNew) && messageNew.contains("[attach]")
				&& messageNew.contains("[/attach]")) {

			while (messageNew.contains("[attach]")
					&& messageNew.contains("[/attach]")) {
				int start = messageNew.indexOf("[attach]");
				int end = messageNew.indexOf("[/attach]");

				String imageId = messageNew.substring(start + 8, end);
				LogUtils.logDebug("*****image id=" + imageId);
				if (mMapImage.containsKey(imageId)) {
					LogUtils.logDebug("*****image id=" + imageId + " contain");
					BBSAttachment bbsAttachment = mMapImage.get(imageId);
					String image = "";
					if(Integer.parseInt(bbsAttachment.getWidth()) < Utils.getWidthHeight(this)[0]/3){
						image = "<img src=\""
								+ HttpConfig.BASE_URL_BBS
								+ bbsAttachment.getUrl()
								+ bbsAttachment.getAttachment()
								+ "\" border=\"0\" class=\"vm\" alt=\"\" />";
					}else {
						image = "<img src=\""
								+ HttpConfig.BASE_URL_BBS
								+ bbsAttachment.getUrl()
								+ bbsAttachment.getAttachment()
								+ "\" border=\"0\" class=\"vm\" alt=\"\" width=\""+Utils.getWidthHeight(this)[0]/3+"\" />";
					}
					messageNew = messageNew.subSequence(0, start) + image
							+ messageNew.substring(end + 9);
				} else {
					LogUtils.logDebug("*****image id=" + imageId
							+ " not contain");
					messageNew = messageNew.substring(0, start)
							+ messageNew.substring(end + 9);
				}
				LogUtils.logDebug("***new message=" + messageNew);
			}
		}
		return messageNew;
	}

	/**
	 * Kept so onDestroy can unregister the same receiver instance.
	 */
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;

	public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				System.out
						.println("***download end broadcast receiver,action="
								+ intent.getAction());
				if (AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END
						.equalsIgnoreCase(intent.getAction())) {
					// Before the first successful load the adapter is null; the resulting
					// exception is caught and logged.
					bbsThreadAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For up to 10 positions from the first visible one, finds the post whose avatar path is the
	 * end of avatarUrl and sets its cached file, scaled to 60 by 60, into that row's ImageView.
	 * The row is fetched with getChildAt using the list position i as the child index.
	 */
	private void updateAvatarInListView(String avatarUrl) {
		try {
			int visiblePosition = mPullToRefreshListViewFriend
					.getRefreshableView().getFirstVisiblePosition();
			int maxPosition = visiblePosition + 10;

			for (int i = visiblePosition; i < mListBBSPost.size()
					&& i < maxPosition; i++) {
				LogUtils.logDebug("******bbsthreadview refresh position=" + i);
				ImageView mImageViewAvatar = (ImageView) mPullToRefreshListViewFriend
						.getChildAt(i).findViewById(
								R.id.imageview_item_avatar);
				BBSPost bbsPost=mListBBSPost.get(i);
				String avatar = mHashMapAuthorAvatar.get(bbsPost.getAuthorid());
				LogUtils.logDebug("********avatar="
						+ ((avatar == null) ? "null" : avatar));
				if (avatar != null && !"".equals(avatar)
						&& !"null".equals(avatar)
						&& !TextUtils.isEmpty(avatarUrl)
						&& avatarUrl.endsWith(avatar)) {
					String fileName = avatar.substring(avatar.lastIndexOf("/") + 1);
					String uid = avatar.substring(0, avatar.lastIndexOf("/"));
					LogUtils.logDebug("****uid1=" + uid);
					uid = uid.substring(uid.lastIndexOf("/"));
					File file = new File(AsyncImageLoader.STORE_CACHE_IMAGE_PATH
							+ uid + fileName);
					LogUtils.logDebug("*******avatar file--bbsthreadview="
							+ file.getAbsolutePath());
					// 文件存在，设置图片
					if (file.exists()) {
						try {
							mImageViewAvatar
									.setImageDrawable(Utils.zoomDrawable(
											new BitmapDrawable(BitmapFactory
													.decodeFile(file
															.getAbsolutePath())),
											60, 60));
							mImageViewAvatar.invalidate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
