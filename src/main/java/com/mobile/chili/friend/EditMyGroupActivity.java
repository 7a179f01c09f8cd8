/*
 * Lets the signed-in user choose which friends belong to their group, shown as a pull-to-refresh
 * list with a check mark on each row. Background threads fetch friend entries page by page and
 * upload the checked uids as one comma-joined string. Those threads post messages to myHandler,
 * which shows dialogs and toasts and refreshes the list on the main thread. mGroupUidList holds
 * the current selection: the first page sets it, row clicks and getView change it, and the upload
 * reads it. After a successful upload the activity finishes, calls removeAllActivity and
 * broadcasts "group_finished".
 */
package com.mobile.chili.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetFriendGroupReturn;
import com.mobile.chili.http.model.MyGroupPost;
import com.mobile.chili.http.model.UploadMyFriendGroupPost;
import com.mobile.chili.model.MyGroupUser;
import com.mobile.chili.model.User;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditMyGroupActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Message codes handled by myHandler; each worker thread reports progress, errors and results
	 * through them.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPLOAD_GROUP_SUCESS = 5;
	private static final int UPLOAD_GROUP_FAILURE = 6;
	
	private PullToRefreshListView mPullToRefreshListViewFriend;
	private Resources mResources ;
	private ImageView mBackView ;
	private ImageView mSaveView ;
	private UserAdapter adapter;
	/**
	 * Rows the adapter reads; filled on the main thread by GetMyGroupThread and emptied on
	 * pull-down.
	 */
	private List<MyGroupUser> mGroupFriendList ;
	/**
	 * Uids of checked rows. The first page replaces it with the server's list, then row clicks and
	 * getView add or remove entries. UploadMyGroupThread joins it for the request.
	 */
	private ArrayList<String> mGroupUidList = new ArrayList<String>();
	private Dialog mProgressDialog;
	/**
	 * 1-based page number sent with each fetch. It grows only after a page that returned entries
	 * and goes back to 1 on pull-down.
	 */
	private int currentPage = 1;
	/**
	 * Set by the pull and save handlers before they start a worker, and cleared at the end of each
	 * worker's run; while it is set those handlers start nothing new. The fetch started in
	 * onCreate runs without setting it.
	 */
	private boolean isGettingFromServer = false;
	private AsyncImageLoader asyncImageLoader;
	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_my_group);
		mGroupFriendList = new ArrayList<MyGroupUser>();
		mResources = getResources();
		// When MyApplication has no uid, the stored user fills in uid, avatar and nickname. Any
		// exception here is printed and the screen still opens.
		try {
			if(TextUtils.isEmpty(MyApplication.UserId)) {
				User user = DatabaseUtils.getUser(this);
				MyApplication.UserId = user.getUid();
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
				LogUtils.logDebug("friend activity userid==null  NickName:"+MyApplication.NickName);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		asyncImageLoader = new AsyncImageLoader(EditMyGroupActivity.this);
		initView();
		// Loads page 1 as soon as the views exist.
		new GetMyGroupThread().start();
	}
	/**
	 * Init view
	 */
	private void initView(){
		mBackView =(ImageView)findViewById(R.id.textview_left);		
		
		mPullToRefreshListViewFriend = (PullToRefreshListView) findViewById(R.id.runPeopleView);
		mPullToRefreshListViewFriend.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts over: both lists are cleared, the page goes back to 1, and the
				// adapter is detached so the next REFRESH_VIEW builds a new one.
				if (!isGettingFromServer) {
					LogUtils.logDebug("****onPullDownToRefresh");
					mListDownloadUrlCache.clear();
					mGroupFriendList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter = null;
						mPullToRefreshListViewFriend.setAdapter(null);
					}					
					currentPage = 1;
					isGettingFromServer = true;
					new GetMyGroupThread().start();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up keeps the list and currentPage, so the next page is appended.
				if (!isGettingFromServer) {
					LogUtils.logDebug("****onPullUpToRefresh");
					isGettingFromServer = true;
					new GetMyGroupThread().start();
				}
				
			}
		});
		mBackView.setOnClickListener(this);
		mSaveView = (ImageView)findViewById(R.id.info_save); 
		mSaveView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.textview_left:
        	finish();
            break;
        case R.id.info_save:
        	// Saving needs a network connection, at least one loaded row and at least one checked
        	// uid; otherwise a toast explains why. With an empty list nothing happens.
        	if(Utils.getNetWorkStatus(this)){
        		if (mGroupFriendList != null && mGroupFriendList.size() > 0) {
        			if (!needuploadtoserver()) {
        				Utils.showToast(this, mResources.getString(R.string.need_choose_least_one_groupuser));
            			break;
            		}
        			if (!isGettingFromServer) {
    	        		isGettingFromServer = true;
    	        		new UploadMyGroupThread().start();
    	        	}
        		}
	        	
        	}else{
        		Utils.showToast(this, mResources.getString(R.string.connection_error));
        	}  
        	break;
		}		
	}
	
	/**
	 * True when at least one uid is selected. getView adds the user's own uid whenever that row is
	 * drawn, so this holds once the own row has been shown.
	 */
	private boolean needuploadtoserver() {
        return mGroupUidList != null && mGroupUidList.size() > 0;
     
    }
	
	/**
	 * Created on the main thread as a field, so every message is handled there and the handler may
	 * touch views.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
					// The first refresh after launch or pull-down attaches a new adapter; later
					// refreshes only notify it. onRefreshComplete ends the pull animation either
					// way.
					if(adapter == null){
						adapter = new UserAdapter();
						mPullToRefreshListViewFriend.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					mPullToRefreshListViewFriend.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Dismisses any earlier dialog first, so at most one progress dialog is on
					// screen.
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null; 
					}
					mProgressDialog = Utils.getProgressDialog(EditMyGroupActivity.this,(String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(EditMyGroupActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The success toast is queued before this message. The activity and the others tracked
			// by MyApplication are closed, and the "group_finished" broadcast reaches any
			// registered receivers.
			case UPLOAD_GROUP_SUCESS: 
				EditMyGroupActivity.this.finish();
				MyApplication.removeAllActivity();
				Intent editFinishIntent = new Intent("group_finished");
				sendBroadcast(editFinishIntent);
				break;
			}
		}
	};
	private class GetMyGroupThread extends Thread{
		public void run() {
			super.run();
			// Shows the progress dialog before the blocking network call.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = mResources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				MyGroupPost getFriendListPost = new MyGroupPost();
				getFriendListPost.setUid(MyApplication.UserId);
				// Asks for 10 entries per page.
				getFriendListPost.setCount("10"); 
				getFriendListPost.setPage(currentPage+"");
				final GetFriendGroupReturn getFriendListReturn = PYHHttpServerUtils.getMyFriendGroupList(getFriendListPost);
				if ("true".equals(getFriendListReturn.getStatus())) {
					// Captured now because currentPage may be incremented below before the posted
					// runnable runs.
					final boolean firstPage = currentPage == 1;
					// The lists the adapter reads change on the main thread, ahead of
					// REFRESH_VIEW.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The first page replaces the shown rows and the selection; later
							// pages only append rows.
							if(firstPage){
								mGroupFriendList.clear(); 
								mGroupUidList.clear();
							}
							List<MyGroupUser> mGroupUserList = getFriendListReturn.getmListFriend();
							for (int i=0;i<mGroupUserList.size();i++) {
								MyGroupUser mTemp = (MyGroupUser) mGroupUserList.get(i);
								mGroupFriendList.add(mTemp);
								
							}
							if (firstPage) {
								// The server's uid list becomes the selection. A null list is
								// replaced with an empty one so later contains and add calls work.
								mGroupUidList = getFriendListReturn.getUidList();
								if (mGroupUidList == null) {
									mGroupUidList = new ArrayList<String>();
								}
							}
						}
					});
					// Example: page 2 returns 10 entries, so currentPage becomes 3. If page 3
					// returns 0 entries, it stays 3 and the next pull-up asks for page 3 again.
					if(getFriendListReturn.getmListFriend().size() > 0){
						currentPage++;
					}
				} else {
					String message = ErrorMessageUtils.getErrorMessage(EditMyGroupActivity.this,getFriendListReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = mResources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(EditMyGroupActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Sent on failure too, so the pull animation always stops. These messages are queued
			// after the runnable above, so the rows are already updated when the list refreshes.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			
			// Cleared from the worker thread, after the UI messages are queued.
			isGettingFromServer = false;
		}
	}
	
	private class UploadMyGroupThread extends Thread{
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = mResources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				UploadMyFriendGroupPost mUploadMyGroupPost = new UploadMyFriendGroupPost();
				mUploadMyGroupPost.setUid(MyApplication.UserId);
				String mGroupUidString = "";
				// Joins with a trailing comma that is then removed. For example, ["a","b"] gives
				// "a,b," and then "a,b". An empty selection stays "".
				for (int i = 0; i < mGroupUidList.size(); i++) {
					String mTemp = mGroupUidList.get(i);
					mGroupUidString = mGroupUidString + mTemp +",";
				}
				
				if (mGroupUidString.length() > 1) {
					mGroupUidString = mGroupUidString.substring(0,mGroupUidString.length() -1);
				}
				mUploadMyGroupPost.setUid(MyApplication.UserId);
				mUploadMyGroupPost.setGroupUids(mGroupUidString);
				// On a false status or an exception only a toast is shown, and the activity stays
				// open so the user can save again.
				BaseReturn getFriendListReturn = PYHHttpServerUtils.getUploadMyFriendGroup(mUploadMyGroupPost);
				if ("true".equals(getFriendListReturn.getStatus())) {
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = mResources.getString(R.string.update_success);
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(UPLOAD_GROUP_SUCESS);
				} else {
					String message = ErrorMessageUtils.getErrorMessage(EditMyGroupActivity.this,getFriendListReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = mResources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(EditMyGroupActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			isGettingFromServer = false;
		}
	}
	
	/**
	 * Draws mGroupFriendList. Row clicks update both the row's model and mGroupUidList, so the
	 * selection survives view recycling.
	 */
	private class UserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGroupFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupFriendList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int mPosition, View view, ViewGroup parent) {
			// Inflates a row only when there is no view to reuse; otherwise it takes the holder
			// stored in the view's tag.
			ViewHolder holderView = null;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.edit_myfriend_group_list_item, null);
				holderView = new ViewHolder();
				holderView.mNicknameView = (TextView)view.findViewById(R.id.textview_item_nickname);
				holderView.mLevelView = (TextView)view.findViewById(R.id.textview_item_level);
				holderView.mCheckedView = (ImageView)view.findViewById(R.id.image_item_checked);
				holderView.mAvatarView = (CircleImageView)view.findViewById(R.id.imageview_item_avatar);
				view.setTag(holderView);
			}else {
				holderView = (ViewHolder)view.getTag();
			}

			try {
				final MyGroupUser myGroupUser1 = mGroupFriendList.get(mPosition);
				holderView.mNicknameView.setText(myGroupUser1.getNickName());
				holderView.mLevelView.setTextColor(getResources().getColor(R.color.ui_text_color_orage));
				holderView.mLevelView.setText(myGroupUser1.getLevel());
				// "1" marks a group member and shows the checked icon; any other value shows it
				// unchecked.
				if (myGroupUser1.getIsMyGroup().equals("1")) {
					holderView.mCheckedView.setBackgroundResource(R.drawable.icon_run_checked);
				} else {
					holderView.mCheckedView.setBackgroundResource(R.drawable.icon_run_unchecked);
				}
				
				// The user's own row is labelled with the "me" string in blue and forced to
				// checked, and its uid is added to the selection, so the user is always part of
				// the uploaded group.
				if(MyApplication.UserId.equals(myGroupUser1.getUid())){
					holderView.mNicknameView.setTextColor( Color.parseColor("#0042ff"));
					holderView.mNicknameView.setText(EditMyGroupActivity.this.getString(R.string.me));
					myGroupUser1.setIsMyGroup("1");
					holderView.mCheckedView.setBackgroundResource(R.drawable.icon_run_checked);
					if (!mGroupUidList.contains(myGroupUser1.getUid())) {
						mGroupUidList.add(myGroupUser1.getUid());
					}
				}else{
					holderView.mNicknameView.setTextColor(getResources().getColor(R.color.black));
					holderView.mNicknameView.setText(myGroupUser1.getNickName());
				}
				
				final ViewHolder holder = holderView;
				// A new listener is set on every bind, so a recycled view always toggles the user
				// it currently shows.
				holderView.mCheckedView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							String mCurrentUid = myGroupUser1.getUid();
							// The user's own row can be checked but never unchecked.
							if(MyApplication.UserId.equals(mCurrentUid)){
								if(myGroupUser1.getIsMyGroup().equals("0")){
									myGroupUser1.setIsMyGroup("1");
									holder.mCheckedView.setBackgroundResource(R.drawable.icon_run_checked);
									if (!mGroupUidList.contains(mCurrentUid)) {
										mGroupUidList.add(myGroupUser1.getUid());
									}
								}
							}else {
								// For other users a click flips between "1" and "0", and the uid
								// is added to or removed from the selection to match.
								if (myGroupUser1.getIsMyGroup().equals("1")) {
									myGroupUser1.setIsMyGroup("0");
									holder.mCheckedView.setBackgroundResource(R.drawable.icon_run_unchecked);
									if (mGroupUidList.contains(mCurrentUid)) {
										mGroupUidList.remove(mGroupUidList.indexOf(mCurrentUid));
									}
								}else {
									myGroupUser1.setIsMyGroup("1");
									holder.mCheckedView.setBackgroundResource(R.drawable.icon_run_checked);
									if (!mGroupUidList.contains(mCurrentUid)) {
										mGroupUidList.add(myGroupUser1.getUid());
									}
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
					String avatar = myGroupUser1.getAvatar();
					LogUtils.logDebug("********avatar="+avatar);
					// Empty, null or the literal "null" avatar values get the placeholder image
					// instead.
					if(avatar != null && !"".equals(avatar) && !"null".equals(avatar)){
						if(Utils.isAbsoluteUrlPath(avatar)){
						}else{
							// Relative paths get "download" in front unless they already contain
							// it, then BASE_URL plus "api/". For example, "/a.png" becomes
							// BASE_URL + "api/download/a.png". Absolute URLs are used as they are.
							if(!avatar.contains("download")){
								avatar = "download" +avatar;
							}
							avatar = HttpConfig.BASE_URL+ "api/" + avatar ;
						}
						ImageLoader.getInstance().displayImage(avatar, holderView.mAvatarView, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {}

							@Override
							public void onLoadingFailed(String url, View arg1,
									FailReason arg2) {
								try {
									// Drop the broken cached image so it is fetched again next time
									if (url != null && !url.equals("")) {
										File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
										if (cacheFile != null) {
											cacheFile.delete();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1,Bitmap arg2) {}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {}
							
						});
					}else{
						holderView.mAvatarView.setImageResource(R.drawable.community_unkown_image);
					}
					
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}
	}
	
	/**
	 * Row subviews looked up once and kept in the row's tag for reuse.
	 */
	final class ViewHolder {
		TextView mNicknameView;
		TextView mLevelView;
		ImageView mCheckedView;
		CircleImageView mAvatarView;
	}
}
