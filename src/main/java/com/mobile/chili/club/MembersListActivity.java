/*
 * Shows a club's members in a pull-to-refresh grid, loading pages of up to 50 on background
 * threads and merging them on the main thread through myHandler. The intent extras "join",
 * "manager" and "clubId" decide which header controls appear: a quit label for joined members and
 * a menu icon for managers. From the menu, managers can switch the adapter into delete mode and
 * remove one member at a time after confirming. When the last loaded page reports pending join
 * requests, managers also see a header whose button opens the invite screen. Each worker thread
 * posts DISMISS_PROGRESS_DIALOG in every branch, then posts a success message or toast text, or,
 * when quitting succeeds, broadcasts two intents and closes the screen.
 */
package com.mobile.chili.club;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.MemberListAdapter;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.DeleteClubMemberPost;
import com.mobile.chili.http.model.GetClubMemberListPost;
import com.mobile.chili.http.model.GetClubMemberListReturn;
import com.mobile.chili.http.model.QuitClubPost;
import com.mobile.chili.model.ClubMember;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshGridView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.BottomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部成员列表
 * 
 */
public class MembersListActivity extends BaseActivity implements
		OnClickListener {
	private LayoutInflater inflater;
	private boolean menuFlag = false;
	/**
	 * Bottom menu for managers; showBottomDialog inflates fresh content into it on each opening.
	 */
	BottomDialog commentDialog;
	private PullToRefreshGridView mPullToRefreshGridView;
	private MemberListAdapter adapter;
	/**
	 * Overwritten in onCreate from the "join" extra; only "1" and "0" change header visibility in
	 * initView.
	 */
	private String isJoin = "0";// 0 未加入 1 加入
	/**
	 * Falls back to "0" when the extra is absent; it is passed to each new adapter and gates the
	 * request-count header.
	 */
	private String isManager = "0";// 0 非管理员 1 管理员
	private ImageView textview_left, ivMore;
	private TextView tvExit;
	/**
	 * The same list object is handed to every adapter, so removing from it and calling
	 * notifyDataSetChanged updates the grid.
	 */
	private List<ClubMember> clubMembers;
	private String clubId;
	private Dialog mProgressDialog;
	/**
	 * Next page to request: after page n loads it becomes n + 1, and a full reload resets it to 1.
	 * For example, once page 1 loads it is 2, a pull-up requests page 2, and then it becomes 3.
	 */
	private int pageIndex = 1;
	/**
	 * Pending join-request count from the last successful response; it keeps its previous value
	 * when the response field is empty.
	 */
	private int requestNumber=0;
	/**
	 * Message codes handled by myHandler; worker threads send only these.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_MEMBERLIST_SUCCESS = 5;
	private static final int DELETE_MEMBERLIST_SUCCESS = 6;
	private Button btnNew;
	private RelativeLayout topView;
	/**
	 * Request code for the invite screen, checked in onActivityResult.
	 */
	private static final int INTENT_GOTO_INVITE = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_members_list_activity);
		// Read before initView, because initView chooses header visibility from these values.
		isJoin = getIntent().getStringExtra("join");
		isManager = getIntent().getStringExtra("manager");
		clubId = getIntent().getStringExtra("clubId");
		if (isManager == null) {
			isManager = "0";
		}

		initView();
		// Created before the first fetch so the first GET_MEMBERLIST_SUCCESS has a list to fill.
		clubMembers = new ArrayList<ClubMember>();
		// Pull-down reloads from page 1; pull-up requests whatever pageIndex the last successful
		// load left, which appends the next page.
		mPullToRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageIndex = 1;
						getMemberListThread();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getMemberListThread();
					}

				});

		// 获取成员列表
		getMemberListThread();
		// Only the menu icon's click uses this dialog, so creating it after the fetch starts is
		// enough.
		commentDialog = new BottomDialog(this);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.member_pullToRefreshGridView);
		topView= (RelativeLayout) findViewById(R.id.topView);
		tvExit = (TextView) findViewById(R.id.tvExit);
		ivMore = (ImageView) findViewById(R.id.imageview_right);
		btnNew=(Button) findViewById(R.id.btnNew);
		textview_left = (ImageView) findViewById(R.id.textview_left);
		// The manager check runs second, so for a manager the menu icon shows and the quit label
		// hides whatever isJoin says.
		if (isJoin.equals("1")) {
			tvExit.setVisibility(View.VISIBLE);
			ivMore.setVisibility(View.GONE);
		} else if (isJoin.equals("0")) {
			tvExit.setVisibility(View.GONE);
			ivMore.setVisibility(View.GONE);
		}
		if (isManager.equals("1")) {
			ivMore.setVisibility(View.VISIBLE);
			tvExit.setVisibility(View.GONE);
		}
		ivMore.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		textview_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			finish();
			break;
		//新邀请成员
		case R.id.btnNew:
			Intent intent = new Intent(this, ClubInviteActivity.class);
			intent.putExtra("clubId", clubId);
			startActivityForResult(intent,INTENT_GOTO_INVITE);
		break;
		// The clicked view's tag is cast to ClubMember, so any delete icon given this listener
		// must carry its cell's member as the tag.
		case R.id.ivDelete:
			showDeleteDialg((ClubMember) v.getTag());

			break;
		case R.id.imageview_right:
			// Skips the click while the menu is already showing, so it is not rebuilt over itself.
			if (commentDialog != null) {
				if (!commentDialog.isShowing()) {
					showBottomDialog();
				}
			}
			break;
		case R.id.tvExit:
			showExitDialg();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code from the invite screen triggers a reload from page 1, refreshing both
		// members and the request count.
		switch(requestCode){
		case INTENT_GOTO_INVITE:
			//新邀请成员
			pageIndex=1;
			getMemberListThread();
		break;
		}
	}

	private void showBottomDialog() {
		// Inflated anew on each opening, so the listeners below are bound to fresh buttons every
		// time.
		LinearLayout rlShow = (LinearLayout) inflater.inflate(
				R.layout.club_member_list_dialog, null);
		Button btnEdit = (Button) rlShow.findViewById(R.id.edit_club_button);
		Button btnInvitation = (Button) rlShow
				.findViewById(R.id.invitation_club_button);
		Button btnDistribution = (Button) rlShow
				.findViewById(R.id.distribution_club_button);
		Button delete_club_button = (Button) rlShow
				.findViewById(R.id.delete_club_button);
		Button btnCancel = (Button) rlShow
				.findViewById(R.id.cancel_club_button);
		btnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MembersListActivity.this,
						EditClubActivity.class);
				intent.putExtra("clubId", clubId);
				intent.putExtra("icon",getIntent().getStringExtra("icon"));
				startActivity(intent);
				MembersListActivity.this.commentDialog.dismiss();
			}
		});
		btnInvitation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnDistribution.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuFlag = false;
				commentDialog.dismiss();
			}
		});
		// Delete mode can start only after a page has loaded, since the adapter is created in
		// GET_MEMBERLIST_SUCCESS.
		delete_club_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null) {
					adapter.setIsDelete(true);
					adapter.notifyDataSetChanged();
				}
				commentDialog.dismiss();
			}
		});
		commentDialog.setContentView(rlShow);
		commentDialog.setDialogSize(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		commentDialog.show();
	}

	private void getMemberListThread() {
		// The page is captured before the thread starts, so the request and the arg1 of the
		// success message name the same page even if pageIndex changes meanwhile.
		final int page = pageIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetClubMemberListPost clubMemberListPost = new GetClubMemberListPost();
				// Page size 50, which matches the size threshold used when restoring scroll
				// position after a load.
				clubMemberListPost.setClubCount("50");
				clubMemberListPost.setClubId(clubId);
				clubMemberListPost.setClubPage(page + "");
				clubMemberListPost.setUid(MyApplication.UserId);
				try {
					GetClubMemberListReturn clubMemberListReturn = PYHHttpServerUtils
							.getClubMemberList(clubMemberListPost);
					// Status is compared as the string "true"; any other value is shown as a
					// mapped error toast.
					if (clubMemberListReturn.getStatus().equals("true")) {
						if (!TextUtils.isEmpty(clubMemberListReturn.getRequestNumer())) {
							// A non-numeric value would throw here and land in the generic catch,
							// showing the network failure toast.
							requestNumber=Integer.valueOf(clubMemberListReturn.getRequestNumer());
						}
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// Page 1 replaces the list and later pages append to it. Pull-down and the
						// return from the invite screen reset pageIndex to 1 before calling this.
						// The page is merged on the main thread when GET_MEMBERLIST_SUCCESS is handled.
						myHandler.sendMessage(myHandler.obtainMessage(GET_MEMBERLIST_SUCCESS,
								page, 0, clubMemberListReturn.getClubMembers()));
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// The server's error code is turned into display text on this worker
						// thread, and the text is then posted for the handler to show.
						String message = ErrorMessageUtils
								.getErrorMessage(MembersListActivity.this,
										clubMemberListReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void exitClubThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				// Quits the club for the current user, identified by MyApplication.UserId.
				QuitClubPost quitClubPost = new QuitClubPost();
				quitClubPost.setClubId(clubId);
				quitClubPost.setUid(MyApplication.UserId);
				try {
					BaseReturn baseReturn = PYHHttpServerUtils
							.quitClub(quitClubPost);
					if (baseReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// The broadcasts let other club screens react to the quit before this
						// screen closes.
						MembersListActivity.this
								.sendBroadcast(new Intent(
										ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT));
						MembersListActivity.this
								.sendBroadcast(new Intent(
										ClubDetailInfoGroup.ACITON_REFRSH));
						MembersListActivity.this.finish();
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils
								.getErrorMessage(MembersListActivity.this,
										baseReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private void deleteMember(final ClubMember clubMember){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A single member's uid is sent as the member list; SHOW_PROGRESS_DIALOG is not
				// posted for deletion.
				DeleteClubMemberPost clubMemberPost = new DeleteClubMemberPost();
				clubMemberPost.setClubId(clubId);
				clubMemberPost.setMemberList(clubMember.getUid());
				clubMemberPost.setUid(MyApplication.UserId);
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.deleteClubMember(clubMemberPost);
					if (baseReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// The member leaves the list and the grid is refreshed when
						// DELETE_MEMBERLIST_SUCCESS is handled.
						myHandler.sendMessage(myHandler.obtainMessage(DELETE_MEMBERLIST_SUCCESS, clubMember));
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils
								.getErrorMessage(MembersListActivity.this,
										baseReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = MembersListActivity.this
							.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
				
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so all view and dialog work happens here. The
	 * worker threads only post messages, and clubMembers changes only here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				// Any earlier dialog is dismissed and dropped first, so overlapping loads leave
				// one dialog on screen; the text comes from msg.obj, which is null for empty
				// messages.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							MembersListActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				// Also stops the pull indicator, which is why failure branches post this message
				// too.
				mPullToRefreshGridView.onRefreshComplete();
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
					Utils.showToast(MembersListActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_MEMBERLIST_SUCCESS:
				// arg1 carries the loaded page; page 1 replaces the contents and later pages
				// append.
				if (msg.arg1 == 1) {
					clubMembers.clear();
				}
				clubMembers.addAll((List<ClubMember>) msg.obj);
				// If page 3 loads, pageIndex becomes 4, so the next pull-up asks for page 4.
				pageIndex = msg.arg1 + 1;
				mPullToRefreshGridView.onRefreshComplete();
				// A new adapter is set on every load, which returns the grid to the top; the
				// selection step below compensates for this.
				adapter = new MemberListAdapter(
						MembersListActivity.this, clubMembers,
						MembersListActivity.this,isManager);
				mPullToRefreshGridView.setAdapter(adapter);
				//管理员且请求人数!=0时显示头部
				if (requestNumber!=0&&isManager.equals("1")) {
					topView.setVisibility(View.VISIBLE);
					btnNew.setText(new StringBuilder().append(requestNumber).append(getString(R.string.club_request_number)).toString());
				}else{
					topView.setVisibility(View.GONE);
				}
				// With more than one page loaded, jumps near the end of the list: for example, 100
				// members selects position 90, close to the newly appended rows.
				if (clubMembers != null && clubMembers.size() > 50) {
					((GridView) mPullToRefreshGridView.getRefreshableView())
							.setSelection(clubMembers.size() - 10);
				}
				break;
			case DELETE_MEMBERLIST_SUCCESS:
				// Removes the member object that was passed to deleteMember, which is the one
				// taken from the clicked view's tag.
				clubMembers.remove((ClubMember) msg.obj);
				// A successful deletion leaves delete mode, so each removal needs the menu again.
				adapter.setIsDelete(false);
				Utils.showToast(MembersListActivity.this,getString(R.string.delete_message_success));
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private void showExitDialg() {
		// Asks for confirmation; only the positive button starts exitClubThread, and cancel does
		// nothing.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.gps_not_enable_title))
				.setMessage(getString(R.string.club_exit_info))
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exitClubThread();
							}
						}).show();
	}
	
	private void showDeleteDialg(final ClubMember clubMember) {
		// Confirms before removing; the chosen member is captured for the positive button's call
		// to deleteMember.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.gps_not_enable_title))
				.setMessage(getString(R.string.club_delete_member_info))
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteMember(clubMember);
							}
						}).show();
	}
	@Override
	public void onBackPressed() {
		// In delete mode, back only leaves that mode; otherwise, or before any page has loaded, it
		// closes the screen.
		if(adapter!=null){
			if (adapter.getIsDelete()) {
				adapter.setIsDelete(false);
				adapter.notifyDataSetChanged();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

}
