/*
 * Shows a pull-to-refresh list of users that comes from one of three server queries, chosen by the
 * intent's type extra: 0 is a keyword search, 1 is nearby people and 2 is recommendations.
 * onCreate reads the extras, sets the title and starts a GetFriendListThread; in nearby mode it
 * first waits for stored or granted location consent. The worker checks the network and, for
 * nearby mode, location state, then requests a page of 20. It appends the rows to mListFriend on
 * the main thread and advances currentPage, and it drives the progress dialog, toasts and list
 * refresh by posting messages to myHandler. FriendAdapter draws mListFriend, and tapping a row
 * opens that person's home page tagged with how they were found.
 */
package com.mobile.chili.friend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.http.model.GetFriendListReturn;
import com.mobile.chili.http.model.RecommendFriendListPost;
import com.mobile.chili.http.model.SearchFriendListPost;
import com.mobile.chili.http.model.SearchNearbyFriendListPost;
import com.mobile.chili.http.model.UploadLocationPost;
import com.mobile.chili.model.Friend;
import com.mobile.chili.model.WiFiInfoManager;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFriendResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshListViewFriend;
	/**
	 * Backing list that FriendAdapter reads directly. It is changed only on the main thread, by
	 * the pull-down handler and the runnable posted from the worker, and the instance itself is
	 * never replaced.
	 */
	private List<Friend> mListFriend = new ArrayList<Friend>();
	private FriendAdapter friendAdapter;
	/**
	 * Cleared when each load starts and set only after a response with status "true", so
	 * REFRESH_VIEW can tell an empty successful search apart from a failed one.
	 */
	private boolean mIsGetFriend = false;
	
	/**
	 * Message codes for myHandler, which lets the worker thread touch dialogs, toasts and the list
	 * through the main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SHOULD_OPEN_GPS_DIALOG = 5;
	/**
	 * At most one progress dialog is kept; SHOW_PROGRESS_DIALOG dismisses and drops any previous
	 * one before it creates the next.
	 */
	private Dialog mProgressDialog;
	
	/**
	 * The type extra selects the query; the keyword extra is read for every type but sent to the
	 * server only when type is 0.
	 */
	public static String INTENT_KEY_TYPE = "type";
	public static String INTENT_KEY_KEWORD = "keyword";
	
	private int sort = 0;
	
	private TextView mTextViewTitle;
	private ImageView mTextViewBack;
	
	/**
	 * Next page to request, starting at 1. It moves forward only when a page returns at least one
	 * row, so after an empty page a pull-up asks for that same page again.
	 */
	private int currentPage = 1;
	private int type = 0;
	private String keyWord = "";
	private boolean isRefresh = true;
	
	private List<String> mListDownloadUrlCache = new ArrayList<String>();
	private AsyncImageLoader asyncImageLoader;
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	
	private Resources resources;
	private SharedPreferencesSettings preferencesSettings;
	/**
	 * Written by isLocationEnable() on each call and returned from it.
	 */
	private boolean isLocationEnable = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_result_activity);
		preferencesSettings = new SharedPreferencesSettings(this);
		asyncImageLoader = new AsyncImageLoader(this);
		resources = getResources();
		
		try{
			// getIntExtra falls back to 0, so a missing type extra means keyword search; keyWord
			// becomes null when no keyword extra is given.
			type = getIntent().getIntExtra(INTENT_KEY_TYPE, 0);
			keyWord = getIntent().getStringExtra(INTENT_KEY_KEWORD);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Must run before the switch below, which writes to mTextViewTitle that this call assigns.
		initViews();
		
		switch (type) {
		case 0:
			mTextViewTitle.setText(resources.getString(R.string.search_result));
			break;
		case 1:
			mTextViewTitle.setText(resources.getString(R.string.nearby_people));
			// Nearby mode broadcasts the location-request action to start position updates;
			// onDestroy broadcasts the matching remove action.
			sendBroadcast(new Intent(HomeActivity.ACTION_REQUEST_LOCATION));
			break;
		case 2:
			mTextViewTitle.setText(resources.getString(R.string.recommend_friend));
			break;
		default:
			break;
		}
		
		// get nearby friend and should prompt to user
		if(1 == type){
			// Consent is kept in preferences, so the prompt appears only until the user first
			// allows it. The dialog cannot be cancelled: "not allow" finishes the activity without
			// loading anything, and "allow" starts the load.
			boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
			if(hadAgree){
				new GetFriendListThread().start();
			}else{
				AlertDialog alertDialog = new AlertDialog.Builder(SearchFriendResultActivity.this)
				   .setMessage(resources.getString(R.string.dialog_title_get_location))
				   .setCancelable(false)
				   .setNegativeButton(resources.getString(R.string.dialog_not_allow), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							finish();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setPositiveButton(resources.getString(R.string.dialog_allow), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							new GetFriendListThread().start();
							// Saved after the thread starts, so if the write throws, the load
							// still runs but the prompt returns on the next visit.
							preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
			}
		}else{
			new GetFriendListThread().start();
		}
		
		// Registered after the first load starts; onDestroy unregisters it when the field is set.
		downloadedBroadcastReceiver = new ImageDownloadedBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END);
		registerReceiver(downloadedBroadcastReceiver, intentFilter);
	}
	
	private void initViews(){
		mPullToRefreshListViewFriend = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_friend);
		mPullToRefreshListViewFriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.logDebug("****onPullDownToRefresh");
				
				// A pull-down restarts from scratch: it clears the caches and the list, then
				// detaches and nulls the adapter so the next REFRESH_VIEW builds a new one.
				mListDownloadUrlCache.clear();
				
				mListFriend.clear();
				if(friendAdapter != null){
					// Notifies the old adapter while it is still attached, so the list view drops
					// its rows before the adapter is removed.
					friendAdapter.notifyDataSetChanged();
					friendAdapter = null;
					mPullToRefreshListViewFriend.setAdapter(null);
				}
				// Page 1 also makes the worker's runnable clear the list before it appends the
				// fresh rows.
				currentPage = 1;
				isRefresh = true;
				new GetFriendListThread().start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.logDebug("****onPullUpToRefresh");
				// A pull-up keeps the list and currentPage, so the worker requests the page after
				// the last non-empty one and appends its rows.
				isRefresh = false;
				new GetFriendListThread().start();
			}
		});
		mPullToRefreshListViewFriend.setOnItemClickListener(this);
		
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		
		mTextViewBack.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(downloadedBroadcastReceiver != null){
			unregisterReceiver(downloadedBroadcastReceiver);
		}
		
		// Sent for every type, not only nearby mode, when the activity is destroyed.
		sendBroadcast(new Intent(HomeActivity.ACTION_REMOVE_LOCATION));
	};

	/**
	 * Built in a field initializer on the main thread, so handleMessage runs there, and messages
	 * from one worker are handled in the order they were sent.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case REFRESH_VIEW:
				try{
					// The adapter is created lazily on the first refresh and again after a
					// pull-down has nulled it; later refreshes only notify it.
					if(friendAdapter == null){
						friendAdapter = new FriendAdapter();
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					}else{
						friendAdapter.notifyDataSetChanged();
					}

					// Every return path of GetFriendListThread.run sends REFRESH_VIEW, so the pull
					// indicator stops after a failure as well as after a success.
					mPullToRefreshListViewFriend.onRefreshComplete();
					
					// The "user not found" toast needs all four conditions: keyword mode, an empty
					// list, a last load that succeeded, and a network connection. For example, a
					// search answered with status "true" and zero rows shows the toast; a load
					// that failed leaves mIsGetFriend false and shows nothing.
					if(type == 0 && (mListFriend == null || mListFriend.size() < 1) && mIsGetFriend){
						boolean b = Utils.getNetWorkStatus(SearchFriendResultActivity.this);
						if(b){
							Utils.showToast(SearchFriendResultActivity.this, resources.getString(R.string.user_not_exit));
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try{
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						
						mProgressDialog = null;
					}
					// msg.obj holds the progress text the worker picked for the current type.
					mProgressDialog  = Utils.getProgressDialog(SearchFriendResultActivity.this, (String)msg.obj);
					mProgressDialog.show();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try{
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case SHOW_TOAST_MESSAGE:
				try{
					// The worker always puts a String into obj for this code.
					Utils.showToast(SearchFriendResultActivity.this, msg.obj.toString());
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case SHOULD_OPEN_GPS_DIALOG:
				try{
					AlertDialog alertDialog = new AlertDialog.Builder(SearchFriendResultActivity.this)
					   .setTitle(R.string.gps_not_enable_title)  
					   .setMessage(R.string.gps_not_enable_message2)  
					   .setNegativeButton(resources.getString(R.string.dialog_no), null)  
					   .setPositiveButton(resources.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {  
					          public void onClick(DialogInterface dialog, int whichButton) {  
					           try{
					        	   // Opens the system location-source settings screen so the user
					        	   // can turn on a provider.
					        	   Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
					        	   startActivity(myIntent);
					           }catch (Exception e) {
					        	   e.printStackTrace();
					           }
					          }  
					   })  
					   .show();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Each load runs on a new instance. It reads type, keyWord and currentPage from the activity
	 * and hands results back only through runOnUiThread and myHandler.
	 */
	private class GetFriendListThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Reset first so that a load ending in failure cannot trigger the empty-search toast.
			mIsGetFriend = false;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			if(type == 0)
				msg.obj = resources.getString(R.string.progress_message_friend_search);
			else
				msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try{
				// When offline, it posts a toast, a refresh and a dismiss and then returns without
				// a request. If the status check itself throws, the error is logged and the load
				// goes on.
				boolean b = Utils.getNetWorkStatus(SearchFriendResultActivity.this);
				if(!b ){
					 String message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				// The provider check runs for every type but stops the load only in nearby mode,
				// where it shows the settings dialog after the refresh and the dismiss.
				boolean b = isLocationEnable();
				
				if(!b && 1 == type){
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(SHOULD_OPEN_GPS_DIALOG);
					return;
				}
				// Stops only when all three position sources are zero: the GPS fix and the network
				// fix in HomeActivity, and MainActivity.mLatLng. Any single non-zero coordinate
				// lets the load continue.
				if(1 == type && HomeActivity.lat == 0l && HomeActivity.lng == 0l && HomeActivity.latNetwork == 0l && HomeActivity.lngNetWork == 0l && MainActivity.mLatLng.latitude == 0 && MainActivity.mLatLng.longitude == 0){
					LogUtils.logDebug("****lat=" + HomeActivity.lat + ",lng=" + HomeActivity.lng + ",lat netword=" + HomeActivity.latNetwork + ", lng netword=" + HomeActivity.lngNetWork + ", lng GaoDe="+MainActivity.mLatLng.longitude + ", lat GaoDe="+ MainActivity.mLatLng.latitude);
					String message = resources.getString(R.string.get_position_fail_message);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				GetFriendListReturn getFriendListReturn = null;
				// The page is captured once, so the posted runnable and the increment below both
				// use the page this request actually asked for.
				final int page = currentPage;
				
				if(type == 0){ // match keyword
					SearchFriendListPost searchFriendListPost = new SearchFriendListPost();
					searchFriendListPost.setUid(MyApplication.UserId);
					// The page size is sent as the string "20", the same for all three queries.
					searchFriendListPost.setCount("20");
					searchFriendListPost.setPage(currentPage + "");
					searchFriendListPost.setKeyword(keyWord);
					getFriendListReturn = PYHHttpServerUtils.getSearchFriendList(searchFriendListPost);
				}else if(1 == type){ // nearby
					
					// upload the last known location first
					try{
						LogUtils.logDebug("****lat=" + HomeActivity.lat + ",lng=" + HomeActivity.lng + ",lat netword=" + HomeActivity.latNetwork + ", lng netword=" + HomeActivity.lngNetWork + ", lng GaoDe="+MainActivity.mLatLng.longitude + ", lat GaoDe="+ MainActivity.mLatLng.latitude);
						// Uploads the first usable fix in a fixed order: the GPS pair, then the
						// network pair (each needs both values non-zero), then
						// MainActivity.mLatLng, which needs both values greater than zero. The
						// upload's result is ignored and its errors are only logged, so the nearby
						// query always follows.
						if(HomeActivity.lat != 0l && HomeActivity.lng != 0l){
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(MyApplication.UserId);
							uploadLocationPost.setLatitude(HomeActivity.lat+"");
							uploadLocationPost.setLongitude(HomeActivity.lng + "");
							PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
						}else if(HomeActivity.latNetwork != 0l && HomeActivity.lngNetWork != 0l){
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(MyApplication.UserId);
							uploadLocationPost.setLatitude(HomeActivity.latNetwork+"");
							uploadLocationPost.setLongitude(HomeActivity.lngNetWork + "");
							PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
						}else if(MainActivity.mLatLng.latitude > 0 && MainActivity.mLatLng.longitude > 0){
							try{
								UploadLocationPost uploadLocationPost = new UploadLocationPost();
								uploadLocationPost.setUid(MyApplication.UserId);
								uploadLocationPost.setLatitude(MainActivity.mLatLng.latitude+"");
								uploadLocationPost.setLongitude(MainActivity.mLatLng.longitude + "");
								PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					SearchNearbyFriendListPost searchNearbyFriendListPost = new SearchNearbyFriendListPost();
					searchNearbyFriendListPost.setUid(MyApplication.UserId);
					searchNearbyFriendListPost.setCount("20");
					searchNearbyFriendListPost.setPage(currentPage + "");
					getFriendListReturn = PYHHttpServerUtils.getSearchNearbyFriendList(searchNearbyFriendListPost);
				}else if(2 == type){ // recommend
					RecommendFriendListPost recommendFriendListPost = new RecommendFriendListPost();
					recommendFriendListPost.setUid(MyApplication.UserId);
					recommendFriendListPost.setCount("20");
					recommendFriendListPost.setPage(currentPage + "");
					getFriendListReturn = PYHHttpServerUtils.getRecommendFriendList(recommendFriendListPost);
				}
				
				// judge success or failed.
				if("true".equals(getFriendListReturn.getStatus())){
					final List<Friend> rows = getFriendListReturn.getmListFriend();
					// The list the adapter reads changes on the main thread, ahead of
					// REFRESH_VIEW. Page 1 replaces it, so a load still under way when a pull-down
					// started another adds no second copy.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(page == 1)
								mListFriend.clear();
							mListFriend.addAll(rows);
						}
					});

					// Example: page 2 returns 20 rows, so currentPage becomes 3; page 3 then
					// returns 0 rows, so currentPage stays 3.
					if(getFriendListReturn.getmListFriend().size() > 0)
						currentPage = page + 1;
					
					mIsGetFriend = true;
				}else{
					String message = ErrorMessageUtils.getErrorMessage(SearchFriendResultActivity.this, getFriendListReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}catch(ResponseException e){
				e.printStackTrace();
				String message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}catch(ConnectionException e){
				e.printStackTrace();
				String message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(SearchFriendResultActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Sent after success and after every caught failure. Refreshing before dismissing
			// redraws the list while the progress dialog still covers it.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Row count follows mListFriend; getItem and getItemId both return the position rather than
	 * the Friend.
	 */
	private class FriendAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mListFriend == null ? 0 : mListFriend.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View view = convertView;
			// convertView is reused when offered, but the child views are looked up again on each
			// call.
			if(view == null){
				view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_friend_add, null);
			}
			
			final HolderView holderView = new HolderView();
			
			holderView.mTextViewNickname = (TextView) view.findViewById(R.id.textview_item_nickname);
			holderView.mTextViewLevel = (TextView) view.findViewById(R.id.textview_item_level);
			holderView.mTextViewDeclaration = (TextView) view.findViewById(R.id.textview_item_declaration);
			holderView.mImageViewAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar);
			holderView.mTextViewDistance = (TextView) view.findViewById(R.id.textview_item_distance);
			holderView.mTextViewRelation = (TextView) view.findViewById(R.id.textview_item_relation);
			holderView.mTextViewRelationNew = (TextView) view.findViewById(R.id.textview_item_relation_new);
			try{
				Friend friend = mListFriend.get(mPosition);
				holderView.mTextViewNickname.setText(friend.getNickname());
				holderView.mTextViewLevel.setText(friend.getLevel());
				holderView.mTextViewDeclaration.setText(friend.getDeclaration());
				
				if(1 == type){
					holderView.mTextViewDistance.setVisibility(View.VISIBLE);
					// The distance string is parsed, multiplied by 1000 and truncated; for example
					// "1.2345" becomes 1234 before Utils.getAboutDistance adjusts it. A null or
					// non-numeric distance throws into the catch below, which leaves the relation,
					// click listener and avatar of that row unset.
					int distance =  (int)(Double.parseDouble(friend.getDistance())*1000);
					distance = Utils.getAboutDistance(distance);
					holderView.mTextViewDistance.setText(String.format(resources.getString(R.string.distance_inner_format),distance+""));
				}else{
					holderView.mTextViewDistance.setVisibility(View.GONE);
				}
				
				// Relation codes: "0" shows the orange add label; "1" and "2" hide that label and
				// show the status text in mTextViewRelationNew; any other value hides the label.
				holderView.mTextViewRelation.setVisibility(View.VISIBLE);
				//add_to_firend/my_friend/wait_for_reply/no_set
				String relation = friend.getIsMyFriend();
				if("0".equals(relation)){
					holderView.mTextViewRelation.setBackgroundResource(R.drawable.bg_contact_orange);
					holderView.mTextViewRelation.setText(resources.getString(R.string.add_to_friend));
					holderView.mTextViewRelationNew.setVisibility(View.GONE);
				}else if("1".equals(relation)){
					holderView.mTextViewRelation.setBackgroundResource(R.drawable.relation_my_friend);
					holderView.mTextViewRelation.setText(resources.getString(R.string.relation_my_friend));
					holderView.mTextViewRelationNew.setText(resources.getString(R.string.relation_my_friend));
					holderView.mTextViewRelationNew.setVisibility(View.VISIBLE);
					holderView.mTextViewRelation.setVisibility(View.GONE);
				}else if("2".equals(relation)){
					holderView.mTextViewRelation.setBackgroundResource(R.drawable.relation_my_friend_wait_reply);
					holderView.mTextViewRelation.setText(resources.getString(R.string.relation_my_friend_wait_reply));
					holderView.mTextViewRelationNew.setText(resources.getString(R.string.relation_my_friend_wait_reply));
					holderView.mTextViewRelationNew.setVisibility(View.VISIBLE);
					holderView.mTextViewRelation.setVisibility(View.GONE);
				}else{
					holderView.mTextViewRelation.setVisibility(View.INVISIBLE);
					holderView.mTextViewRelation.setVisibility(View.GONE);
				}
				
				// The listener is set on the whole row and reads mListFriend at click time using
				// the captured position.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							Intent intent = new Intent();
							intent.setClass(SearchFriendResultActivity.this, PersonalHomeActivityNew.class);
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mListFriend.get(mPosition).getUid());
							String friendway = "-1";
//							friendway：添加朋友方式 0未知 1搜索添加，2好友推荐，3附近的人
							switch (type) {
							case 0:
								friendway = "1";
								break;
							case 1:
								friendway = "3";
								break;
							case 2:
								friendway = "2";
								break;
							default:
								break;
							}
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_FRIENDWAY, friendway);
							startActivity(intent);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				String avatar = friend.getAvatar();
				LogUtils.logDebug("********avatar="+avatar);
				// Null, empty and the literal text "null" all count as no avatar and show the
				// placeholder image.
				if(avatar == null || "".equals(avatar) || "null".equals(avatar)){
					holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
				}else{
					if(!Utils.isAbsoluteUrlPath(avatar)){
						// For example, a relative path "/a/b.jpg" becomes HttpConfig.BASE_URL
						// followed by "api/download/a/b.jpg".
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					
					ImageLoader.getInstance()
					.displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(),
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View loadingView) {
										}

										@Override
										public void onLoadingFailed(String url,
												View loadingView, FailReason failReason) {
											// drop the broken cached file so it is fetched again next time
											try{
													if (url != null
															&& !url.equals("")) {
														// The disk cache is keyed by the same full URL that
														// was passed to displayImage.
														File cacheFile = ImageLoader
																.getInstance()
																.getDiskCache()
																.get(url);
														if (cacheFile != null
																&& cacheFile.exists()) {
															cacheFile.delete();
														}
									
													}
												}catch (Exception e) {
												e.printStackTrace();
												}
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View loadingView,
												Bitmap loadedImage) {
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View loadingView) {
										}
									});
				}
				
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			return view;
		}
	}
	
	/**
	 * A plain group of the row's views, filled in by getView on each call.
	 */
	private class HolderView{
		private TextView mTextViewNickname;
		private TextView mTextViewDistance;
		private TextView mTextViewLevel;
		private TextView mTextViewDeclaration;
		private CircleImageView mImageViewAvatar;
		private TextView mTextViewRelation;
		private TextView mTextViewRelationNew;
	}
	
	/**
	 * Only the back view is handled; finishing leads to onDestroy, which unregisters the receiver
	 * and sends the remove-location broadcast.
	 */
	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;

			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row taps are handled by the listener that getView attaches to each row view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * Static, blocking lookup of a position from one Wi-Fi access point, so it must not run on the
	 * main thread. It posts a JSON body whose wifi_towers array holds the MAC with a fixed signal
	 * strength of 8 and age 0; the array is empty when the MAC is blank. On HTTP 200 it copies the
	 * response's location object into a network-provider Location stamped with the current time.
	 * It returns null when wifi is null, when the status is not 200, when there is no entity, or
	 * when any exception occurs.
	 */
	public static Location getWIFILocation(WiFiInfoManager.WifiInfo wifi){  
		
			 Location location = null;
            
			 if(wifi == null){
				 LogUtils.logDebug("***wifi is null.");
				 return null;
			 }

              DefaultHttpClient client = new DefaultHttpClient();   
              HttpPost post = new HttpPost("http://www.google.com/loc/json");   //post address  
              JSONObject holder = new JSONObject();  
              try {   
              holder.put("version", "1.1.0");  //version
              holder.put("host", "maps.google.com");  //host
              JSONObject data;  
              JSONArray array = new JSONArray();  
              if (wifi.mac != null && wifi.mac.trim().length()>0){     
                 data = new JSONObject();   
                 data.put("mac_address", wifi.mac);    
                 data.put("signal_strength", 8);  
                 data.put("age", 0);  
                 array.put(data);  
              }   
              holder.put("wifi_towers", array);    
              LogUtils.logDebug("request json:"+holder.toString());
              StringEntity se = new StringEntity(holder.toString());     
              post.setEntity(se);     
              HttpResponse resp = client.execute(post);     
              int state = resp.getStatusLine().getStatusCode();
              if(state == 200){
	              HttpEntity entity = resp.getEntity();     
	              if (entity != null){     
	                  BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));     
	                  StringBuffer sb = new StringBuffer();     
	                  String resute = "";     
	                  while ((resute = br.readLine()) != null){     
	                      sb.append(resute);     
	                  }     
	                  br.close();     
	                  LogUtils.logDebug("response json:"+sb.toString());
	                  data = new JSONObject(sb.toString());
	                  data = (JSONObject) data.get("location");
	                  location = new Location(LocationManager.NETWORK_PROVIDER);
	                 
	                  location.setLatitude((Double) data.get("latitude"));    
	                  location.setLongitude((Double) data.get("longitude"));    
	                  // The accuracy goes through toString and parseFloat, so it is read whether
	                  // the JSON holds it as an integer or a decimal.
	                  location.setAccuracy(Float.parseFloat(data.get("accuracy").toString()));    
	                  location.setTime(System.currentTimeMillis());
                  }
               } else {
            	   LogUtils.logDebug("TAG", state+"");
              }
              } catch (Exception e) {      
                 e.printStackTrace();    
                 location = null;
              }   
              
          return location;   
      } 

	/**
	 * Returns true when the GPS or the network provider is enabled. If the system call throws, the
	 * result stays false.
	 */
	private boolean isLocationEnable(){
		isLocationEnable = false;
		try{
            LocationManager alm = (LocationManager)this.getSystemService( Context.LOCATION_SERVICE );
              boolean isGPSEnable = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
              boolean isNetworkEnable = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
              if (isGPSEnable || isNetworkEnable ) {
                isLocationEnable = true;
              }
		}catch (Exception e) {
			e.printStackTrace();
		}
        return isLocationEnable;
	}
	
	/**
	 * Registered in onCreate for the async-download-end action; it logs the action of each
	 * broadcast it receives.
	 */
	public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				System.out.println("***download end broadcast receiver,action="+intent.getAction());
				if(AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END.equalsIgnoreCase(intent.getAction())){
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
