/*
 * Shows one club's detail screen: a header filled from a server lookup and a tab area that embeds
 * one of three child activities through the local activity manager. onCreate reads the club id and
 * flags from the launching intent, starts GetClubDetailThread and embeds the announcement tab. The
 * thread stores the reply in mGetClubDescriptionToAdapter, copies its join and manager flags into
 * fields, and posts messages to myHandler. The handler fills the header on the main thread,
 * broadcasts the flags to the announcement screen and toggles the progress bar. A receiver
 * registered in onCreate and removed in onDestroy updates isjoin or refetches, and returning from
 * the message screens (request 100) also refetches.
 */
package com.mobile.chili.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chili.BaseActivityGroup;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetClubDescriptionPost;
import com.mobile.chili.http.model.GetClubDescriptionReturn;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Tab host for one club: the header views belong to this activity, while the tab content is the
 * decor view of a child activity placed into container.
 */
public class ClubDetailInfoGroup extends BaseActivityGroup implements View.OnClickListener {
	private TextView tvAnnouncement;
	private TextView tvRank;
	private TextView tvActivity;
	private TextView tvBack;
	private ImageView ivMembers;
	/**
	 * Static, so child code can reach them as ClubDetailInfoGroup.container; each initView call
	 * replaces both, so they point at the most recently created screen's views.
	 */
	public static LinearLayout container;
	public static LinearLayout.LayoutParams layoutParams;
	private ProgressBar progressBar;
	private TextView tvMemberNum;
	private ImageView ivAvtoar;
	private TextView tvClubName;
	private TextView tvCity;
	private TextView tvPeople;
	private TextView tvInterduce;
	private TextView tvTag1;
	private TextView tvTag2;
	private TextView tvTag3;
	private TextView tvTag4;
	private TextView tvMessage;
	
	/**
	 * Filled first from the intent extras, then overwritten by each successful fetch; isjoin "0"
	 * means not a member and isManage "1" means manager.
	 */
	private String clubId;
	private String avator;
	private String isjoin;
	private String isManage;
	/**
	 * Defaults to "0" so the first embedded tab gets a value before the fetch has returned.
	 */
	private String ifactivated = "0";
	private String isMrLi = "0";
	private String manageId;
	private int page = 1;
	
	private ClubDetailReciver clubDetailReciver;
	/**
	 * Receiver actions: ACITON_REFRSH marks the user as not joined, ACITON_ADD as joined, and
	 * ACITON_EDIT_CLUB triggers a fresh fetch.
	 */
	public static final String ACITON_REFRSH = MyApplication.PACKAGE_NAME + "ClubDetailInfoGroup" + "_action_refrsh";
	public static final String ACITON_ADD = MyApplication.PACKAGE_NAME + "ClubDetailInfoGroup" + "_action_add";
	public static final String ACITON_EDIT_CLUB = MyApplication.PACKAGE_NAME + "ClubDetailInfoGroup" +"_edit_club";
	
	/**
	 * Starts as an empty reply so onClick can test getClub() before any fetch; it is replaced only
	 * when a reply with status "true" arrives.
	 */
	GetClubDescriptionReturn mGetClubDescriptionToAdapter = new GetClubDescriptionReturn();
	
	/**
	 * what codes posted to myHandler by the fetch thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_detail_info_group);
		
		// The manager flag is read under the key "ismanage" here, while the child tabs receive it
		// as "isManage".
		clubId = this.getIntent().getStringExtra("clubid");
		avator = this.getIntent().getStringExtra("avator");
		isjoin = this.getIntent().getStringExtra("isjoin");
		isManage = this.getIntent().getStringExtra("ismanage");
		
		// Must run before container is touched below, since container is assigned there.
		initView();
		
		// The fetch runs in parallel with embedding, so the first tab starts with isManage "0" and
		// the default ifactivated; REFRESH_VIEW later sends the real values by broadcast.
		new GetClubDetailThread().start();
		
		// Clearing first keeps only one tab's decor view inside container; each tab uses a fixed
		// id ("one", "two", "three") with the local activity manager.
		container.removeAllViews();
		Intent intent = new Intent(this, ClubActivityAnnouncement.class);
		intent.putExtra("clubid", clubId);
		intent.putExtra("avator", avator);
		intent.putExtra("isjoin", isjoin);
		intent.putExtra("isManage", "0");
		intent.putExtra("ifactivated", ifactivated);
		container.addView(
				getLocalActivityManager().startActivity("one", intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView(), ClubDetailInfoGroup.layoutParams);
		
		// Registered only after the views exist, because ACITON_ADD writes to tvMessage.
		clubDetailReciver = new ClubDetailReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACITON_REFRSH);
		intentFilter.addAction(ACITON_ADD);
		intentFilter.addAction(ACITON_EDIT_CLUB);
		registerReceiver(clubDetailReciver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(clubDetailReciver);
	}

	private void initView() {
		// MATCH_PARENT in both directions so an embedded decor view fills the container.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		container = (LinearLayout) this.findViewById(R.id.linearlayout_contain);
		tvAnnouncement = (TextView) this.findViewById(R.id.activity_announcement_textview);
		tvRank = (TextView) findViewById(R.id.rank_textview);
		tvActivity = (TextView) findViewById(R.id.activity_textview);
		ivMembers = (ImageView) findViewById(R.id.imageview_publish_thread);
		tvBack = (TextView) findViewById(R.id.textview_back);

		progressBar = (ProgressBar)this.findViewById(R.id.progress_bar1);
		ivAvtoar = (ImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
		tvMemberNum = (TextView) findViewById(R.id.member_textview);
		tvClubName = (TextView) findViewById(R.id.club_name_textview);
		tvCity = (TextView) findViewById(R.id.club_city_textview);
		tvPeople = (TextView) findViewById(R.id.club_people_name_textview);
		tvInterduce = (TextView) findViewById(R.id.club_interduce_textview);
		tvTag1 = (TextView) findViewById(R.id.club_tag1_textview);
		tvTag2 = (TextView) findViewById(R.id.club_tag2_textview);
		tvTag3 = (TextView) findViewById(R.id.club_tag3_textview);
		tvTag4 = (TextView) findViewById(R.id.club_tag4_textview);
		tvMessage=(TextView) findViewById(R.id.tvMessage);
		
		tvAnnouncement.setOnClickListener(this);
		tvRank.setOnClickListener(this);
		tvActivity.setOnClickListener(this);
		ivMembers.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		tvMessage.setOnClickListener(this);
		ivAvtoar.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The avatar and the members icon both open the members list; the three tab labels swap
		// the embedded child activity.
		switch (v.getId()) {
		case R.id.club_home_detail_circleimageView_avatar:
			// As with imageview_publish_thread, nothing opens until a club has loaded.
			if(mGetClubDescriptionToAdapter.getClub() == null)
				break;
			// With an empty join flag the list opens with no extras; otherwise it gets the join
			// state, manager flag, club id and avatar.
			if(TextUtils.isEmpty(mGetClubDescriptionToAdapter.getClub().getIsalreadyjoin())){
				Intent intent=new Intent(this,MembersListActivity.class);
				startActivity(intent);
			}else{
				Intent intent=new Intent(this,MembersListActivity.class);
				intent.putExtra("join", isjoin);
				intent.putExtra("manager", mGetClubDescriptionToAdapter.getClub().getIsmanager());
				intent.putExtra("clubId", clubId);
				intent.putExtra("icon", mGetClubDescriptionToAdapter.getClub().getClubavatar());
				startActivity(intent);
			}
			break;
		case R.id.textview_back:
			this.finish();
			break;
		case R.id.imageview_publish_thread:
			// Opens the list only after a club has loaded with a non-empty join flag, and gives
			// the same extras as the avatar branch.
			if(mGetClubDescriptionToAdapter.getClub() != null && !TextUtils.isEmpty(mGetClubDescriptionToAdapter.getClub().getIsalreadyjoin())){
				Intent intent=new Intent(this,MembersListActivity.class);
				intent.putExtra("join", isjoin);
				intent.putExtra("manager", mGetClubDescriptionToAdapter.getClub().getIsmanager());
				intent.putExtra("clubId", clubId);
				intent.putExtra("icon", mGetClubDescriptionToAdapter.getClub().getClubavatar());
				startActivity(intent);
			}
			break;
			
		case R.id.tvMessage:
			// Non-members ("0") get a toast whose text Utils.isChinese picks between two variants,
			// and nothing opens.
			if(isjoin.equals("0")) {
				String toastString;
				if(Utils.isChinese())
					toastString = "请先加入俱乐部";
				else
					toastString = "請先加入俱樂部";
				Toast.makeText(this, toastString, Toast.LENGTH_LONG).show();
				return;
			}
			// Managers ("1") open ClubMessageActivity and everyone else opens
			// ClubMessageCommentActivity with the user id; both use request 100, so
			// onActivityResult refetches and the unread count on tvMessage is redrawn.
			if(!TextUtils.isEmpty(isManage) && isManage.equals("1")) {
				Intent intent = new Intent(this, ClubMessageActivity.class);
				intent.putExtra("clubId", clubId);
				intent.putExtra("isMrLi", isMrLi);
				intent.putExtra("isManage", isManage);
				intent.putExtra("manageId", manageId);
				startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(this, ClubMessageCommentActivity.class);
				intent.putExtra("clubId", clubId);
				intent.putExtra("isMrLi", isMrLi);
				intent.putExtra("isManage", isManage);
				intent.putExtra("manageId", manageId);
				intent.putExtra("uid", MyApplication.UserId);
				startActivityForResult(intent, 100);
			}
			break;
			
		case R.id.activity_announcement_textview:
			// Highlights the tab before its content is swapped in.
			reflashBtnColor(1);
			container.removeAllViews();
			Intent intent = new Intent(this, ClubActivityAnnouncement.class);
			intent.putExtra("clubid", clubId);
			intent.putExtra("avator", avator);
			intent.putExtra("isjoin", isjoin);
			// Unlike the first embed in onCreate, this passes the manager flag from the loaded
			// club, falling back to "0" as onCreate does while no club has loaded.
			intent.putExtra("isManage", mGetClubDescriptionToAdapter.getClub() != null ? mGetClubDescriptionToAdapter.getClub().getIsmanager() : "0");
			intent.putExtra("ifactivated", ifactivated);
			ClubDetailInfoGroup.container
					.addView(
							getLocalActivityManager().startActivity("one",
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),
							ClubDetailInfoGroup.layoutParams);
			break;
		case R.id.rank_textview:
			// Same swap as the announcement tab, but with the rank activity under the id "two" and
			// no manager flag.
			reflashBtnColor(2);
			container.removeAllViews();
			intent = new Intent(this, ClubRankActivity.class);
			intent.putExtra("clubid", clubId);
			intent.putExtra("avator", avator);
			intent.putExtra("isjoin", isjoin);
			intent.putExtra("ifactivated", ifactivated);
			ClubDetailInfoGroup.container
					.addView(getLocalActivityManager().startActivity("two",
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),
							ClubDetailInfoGroup.layoutParams);
			break;
		case R.id.activity_textview:
			// Same swap again, with the dynamic activity under the id "three".
			reflashBtnColor(3);
			container.removeAllViews();
			intent = new Intent(this, ClubDynamicActivity.class);
			intent.putExtra("clubid", clubId);
			intent.putExtra("avator", avator);
			intent.putExtra("isjoin", isjoin);
			intent.putExtra("ifactivated", ifactivated);
			container.addView(getLocalActivityManager().startActivity("three",
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),
					ClubDetailInfoGroup.layoutParams);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 triggers a refetch; resultCode is not checked, so a cancelled return
		// refetches too.
		switch(requestCode) {
		case 100:
			new GetClubDetailThread().start();
			break;
		}
	}

	/**
	 * flag 1, 2 or 3 selects the active tab: its label turns #e94c1e and the others #2f2f2f, and
	 * only the matching indicator view1 to view3 stays visible; any other value changes nothing.
	 */
	private void reflashBtnColor(int flag) {
		if(flag==1){
			tvAnnouncement.setTextColor(Color.parseColor("#e94c1e"));
			tvRank.setTextColor(Color.parseColor("#2f2f2f"));
			tvActivity.setTextColor(Color.parseColor("#2f2f2f"));
			
			findViewById(R.id.view1).setVisibility(View.VISIBLE);
			findViewById(R.id.view2).setVisibility(View.GONE);
			findViewById(R.id.view3).setVisibility(View.GONE);
		}else if(flag==2){
			tvAnnouncement.setTextColor(Color.parseColor("#2f2f2f"));
			tvRank.setTextColor(Color.parseColor("#e94c1e"));
			tvActivity.setTextColor(Color.parseColor("#2f2f2f"));
			
			findViewById(R.id.view1).setVisibility(View.GONE);
			findViewById(R.id.view2).setVisibility(View.VISIBLE);
			findViewById(R.id.view3).setVisibility(View.GONE);
		}else if(flag==3){
			tvAnnouncement.setTextColor(Color.parseColor("#2f2f2f"));
			tvRank.setTextColor(Color.parseColor("#2f2f2f"));
			tvActivity.setTextColor(Color.parseColor("#e94c1e"));
			
			findViewById(R.id.view1).setVisibility(View.GONE);
			findViewById(R.id.view2).setVisibility(View.GONE);
			findViewById(R.id.view3).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reacts to the three actions registered in onCreate; it runs on the main thread, so it can
	 * touch tvMessage directly.
	 */
	private class ClubDetailReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Leaving the club only resets the flag, so the next tvMessage tap shows the join
			// toast.
			if(intent.getAction().equals(ClubDetailInfoGroup.ACITON_REFRSH)) {
				isjoin = "0";
			} else if(intent.getAction().equals(ClubDetailInfoGroup.ACITON_ADD)) {
				// Joining resets the label to the plain text, with no unread count in parentheses.
				isjoin = "1";
				if(isjoin.equals("0")) {
					tvMessage.setVisibility(View.VISIBLE);
				}
				else {
					tvMessage.setVisibility(View.VISIBLE);
				}
				tvMessage.setText(getString(R.string.club_func_message));
			} else if (intent.getAction().equals(ClubDetailInfoGroup.ACITON_EDIT_CLUB)) {
				// An edited club is fetched again, and the header is redrawn through REFRESH_VIEW.
				new GetClubDetailThread().start();
			}
		}
		
	}
	
	/**
	 * One fetch per instance: a network check, then a request with clubId and the user id; every
	 * failure path posts either a toast or CONNECTION_ERROR.
	 */
	class GetClubDetailThread extends Thread {
		@Override
		public void run() {
			super.run();
			ivMembers.setClickable(false);
			try {
				if (Utils.getNetWorkStatus(ClubDetailInfoGroup.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {
						GetClubDescriptionPost mPost = new GetClubDescriptionPost();
						mPost.setClubId(clubId);
						mPost.setUid(MyApplication.UserId);
						GetClubDescriptionReturn mReturn1 = PYHHttpServerUtils
								.getClubDescription(mPost);

						// The literal comes first, so a null status counts as failure rather than
						// throwing.
						if (mReturn1 != null && "true".equals(mReturn1.getStatus())) {
							mGetClubDescriptionToAdapter = mReturn1;
							// The flags are copied out so onClick and the receiver can read them
							// without going back to the reply.
							isjoin = mGetClubDescriptionToAdapter.getClub().getIsalreadyjoin();
							isMrLi = mGetClubDescriptionToAdapter.getClub().getIsMrLi();
							isManage = mGetClubDescriptionToAdapter.getClub().getIsmanager();
							manageId = mGetClubDescriptionToAdapter.getClub().getManagerId();
							ifactivated = mGetClubDescriptionToAdapter.getClub().getIfactivated();
						} else {
							Message errorMsg = new Message();
							// When mReturn1 is null, getCode() throws and the generic catch below
							// turns it into the unknown-error toast.
							String errorMessage = ErrorMessageUtils.getErrorMessage(ClubDetailInfoGroup.this, mReturn1.getCode());
							errorMsg.obj = errorMessage;
							errorMsg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(errorMsg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						String errorMessage = ClubDetailInfoGroup.this.getString(R.string.error_code_message_server);
						Message errorMsg = new Message();
						errorMsg.what = SHOW_TOAST_MESSAGE;
						errorMsg.obj = errorMessage;
						myHandler.sendMessage(errorMsg);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String exceptionMessage = ErrorMessageUtils.getErrorMessage(
								ClubDetailInfoGroup.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message errorMsg = new Message();
						errorMsg.obj = exceptionMessage;
						errorMsg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(errorMsg);
					}
				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Both messages are sent on success and on failure, so the progress bar always hides
			// and the header is redrawn from whichever reply is stored; the handler's catch
			// absorbs exceptions from a missing club.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Built without an explicit Looper, it binds to the thread that creates the activity, so all
	 * view updates posted here run on the main thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case REFRESH_VIEW:
				try {
					// The company field fills the club_memble format string as the member count;
					// an empty value leaves the text blank.
					if(!TextUtils.isEmpty(mGetClubDescriptionToAdapter.getClub().getCompany())) {
						String sMembleFormat = getResources().getString(R.string.club_memble);
						tvMemberNum.setText(String.format(sMembleFormat,mGetClubDescriptionToAdapter.getClub().getCompany()));
					} else {
						// 成员数量不显示
						tvMemberNum.setText("");
					}
					
					if(isjoin.equals("0")) {
						tvMessage.setVisibility(View.VISIBLE);
					}
					else {
						tvMessage.setVisibility(View.VISIBLE);
					}
					// A non-zero unread count is appended in parentheses, for example "5" gives
					// the label followed by "(5)"; "0" shows the plain label.
					if(mGetClubDescriptionToAdapter != null && 
							mGetClubDescriptionToAdapter.getClub() != null && !mGetClubDescriptionToAdapter.getClub().getUnreadcount().equals("0") ) {
						tvMessage.setText(getString(R.string.club_func_message)+"("+mGetClubDescriptionToAdapter.getClub().getUnreadcount()+")");
					}
					else {
						tvMessage.setText(getString(R.string.club_func_message));
					}
					tvClubName.setText(mGetClubDescriptionToAdapter.getClub().getTitle());
					tvCity.setText(mGetClubDescriptionToAdapter.getClub().getCity());
					tvPeople.setText(mGetClubDescriptionToAdapter.getClub().getMaster());
					tvInterduce.setText(mGetClubDescriptionToAdapter.getClub().getContent());
					
					// Sends the loaded manager, join and activation flags to the announcement tab,
					// replacing the "0" placeholders it got when embedded.
					Intent intent = new Intent(ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER);
					intent.putExtra("isManager", mGetClubDescriptionToAdapter.getClub().getIsmanager());
					intent.putExtra("isJoin", mGetClubDescriptionToAdapter.getClub().getIsalreadyjoin());
					intent.putExtra("ifactivated", mGetClubDescriptionToAdapter.getClub().getIfactivated());
					sendBroadcast(intent);
					
					// The label is split on commas and the first four pieces fill tvTag1 to
					// tvTag4, so "run,yoga" fills two tags and a fifth piece is dropped; an empty
					// label still yields one empty piece for tvTag1, and tags are only ever made
					// visible here.
					String[] s = mGetClubDescriptionToAdapter.getClub().getLabel().split(",");
					for(int i=0;i<s.length;i++){
						if(i == 0){
							tvTag1.setVisibility(View.VISIBLE);
							tvTag1.setText(s[i]);
						}else if(i == 1){
							tvTag2.setVisibility(View.VISIBLE);
							tvTag2.setText(s[i]);
						}else if(i == 2){
							tvTag3.setVisibility(View.VISIBLE);
							tvTag3.setText(s[i]);
						}else if(i == 3){
							tvTag4.setVisibility(View.VISIBLE);
							tvTag4.setText(s[i]);
						}
					}
					
					String url = mGetClubDescriptionToAdapter.getClub()
							.getClubavatar();
					LogUtils.logDebug("********avatar=" + url);
					// Null, empty and the literal "null" fall back to the bundled club_icon;
					// relative paths are prefixed with BASE_URL and "/dynamic?src=".
					if (url != null && !"".equals(url) && !"null".equals(url)) {
						if (!Utils.isAbsoluteUrlPath(url))
							url = HttpConfig.BASE_URL + "/dynamic?src=" + url;
						ImageLoader.getInstance().displayImage(
								url,
								ivAvtoar,
								ImageLoadOptions.getOptions(R.drawable.club_icon),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
										
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
										// drop the cached file so a broken image is fetched again next time
										try {
											if (imageUri != null
													&& !imageUri.equals("")) {
												// Looks up the disk-cache file for this URI so it
												// can be removed.
												File cacheFile = ImageLoader
														.getInstance()
														.getDiskCache().get(imageUri);
												if (cacheFile != null
														&& cacheFile.exists())
													cacheFile.delete();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
										
									}
								});
					} else {
						ivAvtoar.setImageResource(R.drawable.club_icon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Re-enables the members icon, pairing with the setClickable(false) at the start of
			// the fetch thread.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ivMembers.setClickable(true);
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj carries the already resolved error text.
					Utils.showToast(ClubDetailInfoGroup.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				// Sent both when there is no network and when the request throws
				// ConnectionException.
				Utils.showToast(ClubDetailInfoGroup.this, ClubDetailInfoGroup.this.getResources().getString(R.string.connection_error));
				break;
			}
		}
	};
}
