/*
 * Lets the user search other users by keyword, pick one row from a paged pull-to-refresh list, and
 * hand that user back to the calling activity as its result. Searches and the final add check each
 * run on their own Thread. They reach the screen only through mHandler messages and runOnUiThread,
 * which make every view, toast and dialog change on the main thread. Shared state is familyList
 * (the rows the adapter shows), mCurrentPage (the next page to request, ten rows each) and
 * mLastChosenID (the picked row). A row must be picked before the add button works; when familyId
 * is given, the pick is first checked against that family's member list and refused if already in
 * it.
 */
package com.mobile.chili.carefamily;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetFamilyListPost;
import com.mobile.chili.http.model.GetFamilyListReturn;
import com.mobile.chili.http.model.GetFriendListReturn;
import com.mobile.chili.http.model.SearchFriendListPost;
import com.mobile.chili.model.CaringFamily;
import com.mobile.chili.model.CaringFamilyMember;
import com.mobile.chili.model.Friend;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ClickUtils;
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
import java.util.Iterator;
import java.util.List;

/**
 * Suppresses the lint warning for the anonymous Handler subclass held in mHandler; the screen's
 * flow is search, pick one row, press add, then finish with the picked user's nickname and uid as
 * the result.
 */
@SuppressLint("HandlerLeak")
public class AddFamilyMemberActivity extends BaseActivity implements View.OnClickListener{

	
	private ImageView ivBack;
	private EditText edKeyWord;
	private TextView tvSearch;
	private Button bnAdd;
	private PullToRefreshListView mPullToRefreshListViewFamily;
	
	/**
	 * Message codes for mHandler; worker threads send these instead of touching views, and
	 * handleMessage does the work on the main thread.
	 */
	private static final int REFRESH_SEARCH_RESULT = 1;
	private static final int REFRESH_CHOSEN_ITEM = 2;
	private static final int SHOW_PROGRESS_DIALOG = 3;
	private static final int DISMISS_PROGRESS_DIALOG = 4;
	private static final int SHOW_TOAST_MESSAGE = 5;
	
	/**
	 * Rows shown by FamilyAdapter; each Friend carries its own chosen flag (getIsCheackInSearch),
	 * which drives the check mark in its row.
	 */
	private List<Friend> familyList = new ArrayList<Friend>();
	private FamilyAdapter mFamilyAdapter;
	private Dialog mProgressDialog;
	/**
	 * This is the index into familyList of the chosen row, or -1 when none is chosen. It is reset
	 * to -1 when a successful first page replaces the list.
	 */
	private int mLastChosenID = -1;
	/**
	 * Page number sent with the next search; 1 starts a new result set, and GetSearchFamilyResult
	 * advances it only when a page comes back non-empty.
	 */
	private int mCurrentPage = 1;
	/**
	 * Trimmed search text, reread from edKeyWord each time a search is started; an empty value
	 * blocks the search and shows a toast instead.
	 */
	private String keyWord = "";
	private boolean isRefresh = true;
	
	/**
	 * Family to check the pick against, taken from the launching intent; when it is empty or null,
	 * the pick is returned with no server check.
	 */
	private String familyId = "";
	private Resources resources;
	
	
	/**
	 * initViews must run first so the list view exists before the adapter is attached to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_family_member_layout);
		initViews();
		mFamilyAdapter = new FamilyAdapter();
		mPullToRefreshListViewFamily.setAdapter(mFamilyAdapter);
	}
	
	/**
	 * Reads familyId from the intent, binds the views and wires the pull gestures: pull-down
	 * restarts the search at page 1, pull-up asks for the next page with the same keyword.
	 */
	private void initViews(){
		
		familyId = getIntent().getStringExtra("familyId");
		resources = getResources();
		
		ivBack = (ImageView)findViewById(R.id.ivBack);
		edKeyWord = (EditText)findViewById(R.id.edittext_search_key);
		tvSearch = (TextView)findViewById(R.id.textview_search);
		bnAdd = (Button)findViewById(R.id.bn_add_family_member);
		mPullToRefreshListViewFamily = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView_family);
		
		mPullToRefreshListViewFamily.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				LogUtils.logDebug("****onPullDownToRefresh");
				keyWord = edKeyWord.getText().toString().trim();
				if(!TextUtils.isEmpty(keyWord)){
					// Pull-down empties the list and drops the adapter; the REFRESH_SEARCH_RESULT
					// handler attaches a fresh FamilyAdapter once the thread ends.
					familyList.clear();
					if(mFamilyAdapter != null){
						mFamilyAdapter.notifyDataSetChanged();
						mFamilyAdapter = null;
						mPullToRefreshListViewFamily.setAdapter(null);
					}
					mCurrentPage = 1;
					isRefresh = true;
					new GetSearchFamilyResult().start();
				}else{
					Message msg = mHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = resources.getString(R.string.family_member_add_keyword_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
				LogUtils.logDebug("****onPullUpToRefresh");
				// Pull-up keeps mCurrentPage, so the thread fetches the page after the last
				// non-empty one and appends it to the list.
				isRefresh = false;
				keyWord = edKeyWord.getText().toString().trim();
				if(!TextUtils.isEmpty(keyWord)){
					new GetSearchFamilyResult().start();
				}else{
					Message msg = mHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = resources.getString(R.string.family_member_add_keyword_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
				}
			}
			
		});
		
		ivBack.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		bnAdd.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.textview_search:
			// isFastDoubleClick filters quick repeat taps so that one tap starts at most one
			// search thread.
			if(!ClickUtils.isFastDoubleClick()){
				// A button search always restarts at page 1 and clears the visible rows at once,
				// before the request returns.
				mCurrentPage = 1;
				familyList.clear();
				if(mFamilyAdapter != null){
					mFamilyAdapter.notifyDataSetChanged();
				}
				keyWord = edKeyWord.getText().toString().trim();
				if(!TextUtils.isEmpty(keyWord)){
					new GetSearchFamilyResult().start();
				}else{
					Message msg = mHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = resources.getString(R.string.family_member_add_keyword_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
				}
				// Hides the keyboard whether or not a search was started.
				Utils.closeSoftInput(this);
			}
			break;
		case R.id.bn_add_family_member:
			try{
				// With no row chosen, mLastChosenID is -1, so get throws IndexOutOfBoundsException
				// and the catch below shows the add error toast.
				Friend f = familyList.get(mLastChosenID);
				if(f != null){
					// Picking the current user is refused with a toast; any other user goes to
					// GetFamilyListThread for the add check.
					if(f.getUid().equals(MyApplication.UserId)){
						String message = resources.getString(R.string.family_member_add_myself_error);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}else{
						new GetFamilyListThread(f).start();
					}
				}else{
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = resources.getString(R.string.family_member_add_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
				}
			}catch(IndexOutOfBoundsException e){
				Message msg = mHandler.obtainMessage();
				msg.what = SHOW_TOAST_MESSAGE;
				String toastMessage = resources.getString(R.string.family_member_add_error);
				msg.obj = toastMessage;
				mHandler.sendMessage(msg);
			}
			
			break;
		}
	}
	
	/**
	 * Runs the add step off the main thread: it checks connectivity, then either returns the pick
	 * at once (no familyId) or fetches the family's members and refuses a user already listed.
	 */
	private class GetFamilyListThread extends Thread{
		private Friend f;
		public GetFamilyListThread(Friend f) {
			this.f = f;
		}
		@Override
		public void run() {
			super.run();
			Intent data = new Intent();
			// isAddMore from the launching intent is echoed back unchanged in the result extras.
			boolean addMore = getIntent().getBooleanExtra("isAddMore",false);
				String message = "";
				try{
					// If the connectivity check itself throws, the error is only printed and the
					// thread goes on to the request.
					boolean b = Utils.getNetWorkStatus(AddFamilyMemberActivity.this);
					if(!b){
						message = resources.getString(R.string.connection_error);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
						mHandler.sendEmptyMessage(REFRESH_SEARCH_RESULT);
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						return;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				try {
					System.out.println("familyId:"+familyId);
					if(TextUtils.isEmpty(familyId)){
						// Result extras are userName, userUid and isAddMore; setResult comes
						// before finish so that the caller receives them.
						data.putExtra("userName", f.getNickname());
						data.putExtra("userUid", f.getUid());
						data.putExtra("isAddMore", addMore);
						setResult(Activity.RESULT_OK,data);
						finish();
					}else{
						// Asks the server for the family given by familyId, on behalf of the
						// current user.
						GetFamilyListPost mPost = new GetFamilyListPost();
						mPost.setUid(MyApplication.UserId);
						mPost.setFamilyId(familyId);
						GetFamilyListReturn mReturn = PYHHttpServerUtils.getFamilyList(mPost);
						CaringFamily caringFamilySelf = mReturn.getCaringFamily();
						List<CaringFamilyMember> mListMembers = caringFamilySelf.getmListMembers();
						String selfUid = caringFamilySelf.getFamilyId();
						System.out.println("selfUid:"+selfUid);
						if(mListMembers != null){
							// Scans the members for the picked uid; a match stops the thread with
							// a toast and no result, and the toast text depends on whether isJoin
							// is "1".
							for(CaringFamilyMember caringFamilyMember : mListMembers){
								if(f.getUid().equals(caringFamilyMember.getUid())){
									if("1".equals(caringFamilyMember.getIsJoin())){
										message = resources.getString(R.string.error_code_message_0166);
										Message msg = new Message();
										msg.what = SHOW_TOAST_MESSAGE;
										msg.obj = message;
										mHandler.sendMessage(msg);
									}else{
										message = resources.getString(R.string.error_code_message_0161);
										Message msg = new Message();
										msg.what = SHOW_TOAST_MESSAGE;
										msg.obj = message;
										mHandler.sendMessage(msg);
									}
									return;
								}
							}
						}
						
						
						// Reached only when the picked uid is not among the members or the member
						// list is null.
						data.putExtra("userName", f.getNickname());
						data.putExtra("userUid", f.getUid());
						data.putExtra("isAddMore", addMore);
						setResult(Activity.RESULT_OK,data);
						finish();
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					message= resources.getString(R.string.fail_by_network);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					message= resources.getString(R.string.fail_by_network);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (Exception e){
					e.printStackTrace();
					message= ErrorMessageUtils.getErrorMessage(AddFamilyMemberActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
		}
		
	}
	
	/**
	 * Fetches one page of results for keyWord and mCurrentPage with a progress dialog shown, and
	 * ends every path with REFRESH_SEARCH_RESULT and DISMISS_PROGRESS_DIALOG so the list and the
	 * pull state settle.
	 */
	private class GetSearchFamilyResult extends Thread{

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_friend_search);
			mHandler.sendMessage(msg);

			String message = "";
			try{
				boolean b = Utils.getNetWorkStatus(AddFamilyMemberActivity.this);
				if(!b){
					message = resources.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					mHandler.sendMessage(msg1);
					mHandler.sendEmptyMessage(REFRESH_SEARCH_RESULT);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try {
				SearchFriendListPost searchFriendListPost = new SearchFriendListPost();
				searchFriendListPost.setUid(MyApplication.UserId);
				// Ten rows are requested per page, and the page number is sent as text.
				searchFriendListPost.setCount("10");
				searchFriendListPost.setPage(mCurrentPage+"");
				searchFriendListPost.setKeyword(keyWord);
				final GetFriendListReturn getFriendListReturn = PYHHttpServerUtils.getSearchFriendList(searchFriendListPost);
				if("true".equals(getFriendListReturn.getStatus())){
					// Captured here because mCurrentPage may already be advanced below by the time
					// the posted Runnable runs.
					final boolean firstPage = mCurrentPage == 1;
					// The list the adapter reads changes on the main thread, ahead of
					// REFRESH_SEARCH_RESULT. Page 1 replaces the list and its choice, and later
					// pages are appended.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(firstPage){
								familyList.clear();
								mLastChosenID = -1;
							}
							familyList.addAll(getFriendListReturn.getmListFriend());
						}
					});
					// Example: page 1 with 10 rows sets mCurrentPage to 2, so the next pull-up
					// asks for page 2; an empty page leaves it unchanged, and the next pull-up
					// asks for that page again.
					if(getFriendListReturn.getmListFriend().size() > 0){
						mCurrentPage ++;
					}
				}else{
					// A status other than "true" is turned into a message by mapping the server's
					// code through ErrorMessageUtils.
					message = ErrorMessageUtils.getErrorMessage(AddFamilyMemberActivity.this,getFriendListReturn.getCode());
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					mHandler.sendMessage(msg1);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message= resources.getString(R.string.fail_by_network);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				mHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message= resources.getString(R.string.fail_by_network);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				mHandler.sendMessage(msg1);
			} catch (Exception e){
				e.printStackTrace();
				message= ErrorMessageUtils.getErrorMessage(AddFamilyMemberActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				mHandler.sendMessage(msg1);
			}
			
			mHandler.sendEmptyMessage(REFRESH_SEARCH_RESULT);
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
		
	}
	
	
	/**
	 * Main-thread side of the worker threads: each code below makes its toast, list or dialog
	 * change here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try{
					Utils.showToast(AddFamilyMemberActivity.this,msg.obj.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case REFRESH_SEARCH_RESULT:
				try{
					// A null adapter means a pull-down dropped it, so a new one is attached;
					// otherwise the rows are redrawn.
					if(mFamilyAdapter == null){
						mFamilyAdapter = new FamilyAdapter();
						mPullToRefreshListViewFamily.setAdapter(mFamilyAdapter);
					}else{
						mFamilyAdapter.notifyDataSetChanged();
					}
					// Ends the pull animation whether the search succeeded or failed.
					mPullToRefreshListViewFamily.onRefreshComplete();
					// An empty result shows the not-found text only when the network is up, since
					// the offline path has already toasted the connection error.
					if(familyList == null || familyList.size() < 1){
						boolean b = Utils.getNetWorkStatus(AddFamilyMemberActivity.this);
						if(b){
							Utils.showToast(AddFamilyMemberActivity.this,resources.getString(R.string.user_not_exit));
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent after a row tap so the check marks are redrawn from each Friend's flag.
			case REFRESH_CHOSEN_ITEM:
				if(mFamilyAdapter == null){
					mFamilyAdapter = new FamilyAdapter();
					mPullToRefreshListViewFamily.setAdapter(mFamilyAdapter);
				}else{
					mFamilyAdapter.notifyDataSetChanged();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try{
					// Any earlier dialog is closed and dropped first so a new search does not
					// leave a second dialog on screen.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(AddFamilyMemberActivity.this, (String)msg.obj);
					mProgressDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try{
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView mImageViewAvatar;
		private ImageView mImageViewFamilyConfirm;
		private TextView mTextViewLevel, mTextViewNickname, mTextViewNo;
	}
	
	
	private class FamilyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return familyList.size();
		}

		/**
		 * Returns the position itself, not the Friend; the row code reads familyList directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View view;
			ViewHolder vh;
			// Inflates a new row only when no recycled view is offered; otherwise it reuses the
			// holder stored in that view's tag.
			if (convertView == null) {
				view = LayoutInflater.from(AddFamilyMemberActivity.this).inflate(R.layout.family_search_result_list_item, null);
				vh = new ViewHolder();
				vh.mImageViewAvatar = (ImageView) view.findViewById(R.id.imageview_item_avatar);
				vh.mImageViewFamilyConfirm = (ImageView) view.findViewById(R.id.imageview_family_confirm);
				vh.mTextViewLevel = (TextView) view.findViewById(R.id.textview_item_level);
				vh.mTextViewNickname = (TextView) view.findViewById(R.id.textview_item_nickname);
				vh.mTextViewNo = (TextView) view.findViewById(R.id.textview_item_no);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			
			final Friend mFamilyMember = familyList.get(mPosition);
			// Rows are numbered from 1, so position 0 shows "1".
			vh.mTextViewNo.setText((mPosition+1)+"");

			// The current user's row shows the "me" string in blue instead of a nickname.
			if (MyApplication.UserId.equals(mFamilyMember.getUid())) {
				vh.mTextViewNickname.setTextColor(Color.parseColor("#0042ff"));
				vh.mTextViewNickname.setText(getString(R.string.me));
			} else {
				vh.mTextViewNickname.setTextColor(getResources().getColor(R.color.black));
				vh.mTextViewNickname.setText(mFamilyMember.getNickname());
			} 

			vh.mTextViewLevel.setText(mFamilyMember.getLevel());

			String avatar = mFamilyMember.getAvatar();
			// A null, empty or literal "null" avatar shows the placeholder image.
			if (null == avatar || "".equals(avatar) || "null".equals(avatar)) {
				vh.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
			} else {
				// 非绝对路径
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					// Example: the relative path "/a.png" becomes BASE_URL + "api/download/a.png".
					avatar = HttpConfig.BASE_URL + "api/download" + avatar;
				}

				ImageLoader.getInstance().displayImage(avatar, vh.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}

					@Override
					public void onLoadingFailed(String url, View view, FailReason failReason) {
						// On a failed load, the disk-cache file for that URL is deleted so a later
						// display does not read that cached entry.
						try {
							if (url != null && !url.equals("")) {
								File file = ImageLoader.getInstance().getDiskCache().get(url);
								if (file != null) {
									file.delete();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the mark
			// shows.
			if(mFamilyMember.getIsCheackInSearch()){
				vh.mImageViewFamilyConfirm.setVisibility(View.VISIBLE);
			}else{
				vh.mImageViewFamilyConfirm.setVisibility(View.INVISIBLE);
			}
			
			// Tapping a row makes it the only chosen row: every flag is cleared, this row's flag
			// is set, and its index becomes mLastChosenID for the add button.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i = 0;i<familyList.size();i++){
						familyList.get(i).setIsCheackInSearch(false);
					}
					mFamilyMember.setIsCheackInSearch(true);
					if(mLastChosenID != -1){
						if(mPosition != mLastChosenID){
							familyList.get(mLastChosenID).setIsCheackInSearch(false);
						}
					}
					mLastChosenID = mPosition;
					// The redraw goes through the handler so that all rows refresh their check
					// marks.
					mHandler.sendEmptyMessage(REFRESH_CHOSEN_ITEM);
				}
			});
			
			return view;
		}
	}
}
