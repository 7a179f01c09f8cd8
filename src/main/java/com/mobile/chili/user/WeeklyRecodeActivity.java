/*
 * Shows a user's weekly best step records in a list, taken from the server when online and cached
 * in the MsgDetailTable content provider. onCreate takes the uid from the intent (or the current
 * user), starts loading, then builds the views and adapter. Online, GetThread shows a progress
 * dialog through the handler and requests the records. On a "true" status it replaces the cached
 * row for this type and uid; otherwise it reads that cache. Offline, GetLocalThread reads only the
 * cache. Both threads put the result in mTempListCommend and send REFRESH_VIEW, and the
 * main-thread handler copies it into the list the adapter holds.
 */
package com.mobile.chili.user;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.http.model.OneWeekBestRecordPost;
import com.mobile.chili.http.model.OneWeekBestRecordReturn;
import com.mobile.chili.model.WeeklyRecord;
import com.mobile.chili.model.weekAndStep;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WeeklyRecodeActivity extends BaseActivity implements View.OnClickListener {
	
	private String TAG = WeeklyRecodeActivity.class.getSimpleName();
	/**
	 * Intent extra naming whose records to show; when it is missing or empty, MyApplication.UserId
	 * is used.
	 */
	public static String INTENT_KEY_UID = "uid";
    private String uid;
    
	/**
	 * Message codes that myHandler handles; the worker threads send them because they cannot touch
	 * views.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int DISMISS_REFRESH=6;
	
	// control
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private PullToRefreshListView mPullToRefreshListView;
	private Dialog mProgressDialog;
	private  WeeklyRecordAdapter weeklyRecordAdapter;
	// Value
	private ContentResolver contentResolver;
	private Cursor cursor;
	private String localPDJsonString;
	private List<WeeklyRecord> mListCommend = new ArrayList<WeeklyRecord>();
	/**
	 * Written by the worker threads and read by the handler on REFRESH_VIEW. It stays empty if
	 * neither the server nor the cache gives data.
	 */
	private List<WeeklyRecord> mTempListCommend = new ArrayList<WeeklyRecord>();
	/**
	 * The adapter captures this exact list object when it is created, so the handler clears and
	 * refills it in place.
	 */
	private List<WeeklyRecord> mBestListToAdapter = new ArrayList<WeeklyRecord>();
	private ArrayList<weekAndStep> weekStep;
	private  OneWeekBestRecordReturn mOneWeekBestRecordReturn;
	private int Reload = 0;
	Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.weekly_recode);
		try {
			uid = getIntent().getStringExtra(INTENT_KEY_UID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (uid == null || "".equals(uid)) {
			uid = MyApplication.UserId;
		}
		contentResolver = getContentResolver();
		resources = getResources();
		// Loading starts before InitView and the adapter exist. myHandler was created on the main
		// thread, so REFRESH_VIEW is handled only after onCreate returns, and by then
		// weeklyRecordAdapter is set.
		loadMessages();
		
		InitView();
		weeklyRecordAdapter = new WeeklyRecordAdapter();
		mPullToRefreshListView.setAdapter(weeklyRecordAdapter);
		weeklyRecordAdapter.notifyDataSetChanged();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes any cursor a worker thread left open when the activity goes away.
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
	}
	
	private void InitView() {
		mTextViewLeft =( ImageView ) findViewById(R.id.textview_left);
		mTextViewTitle =(TextView) findViewById(R.id.textview_title);
		
		
		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewTitle.setVisibility(View.VISIBLE);
		
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setOnClickListener(this);

		mTextViewTitle.setText(R.string.weekly_beat);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.recode_pullToRefreshListView_pushmsg);
		// Pull gestures are disabled, so the list is filled only by loadMessages.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);			
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textview_left:
			finish();
			break;
		}
	}
	
	private void loadMessages()  {
		// Online, the server is tried and the cache is the fallback. Offline, a warning toast is
		// shown and only the cache is read.
		if (Utils.isNetWorkConnect(WeeklyRecodeActivity.this)) {
			Reload++;
		
			new GetThread().start();
		} else {

			String str = resources.getString(R.string.network_warning);
			Utils.showToast(WeeklyRecodeActivity.this, str);

			new GetLocalThread().start();
		}
	}

	
	private class GetLocalThread extends Thread {

		@Override
		public void run() {
			super.run();

				try {
					//加载本地数据
					if (cursor != null) {
						cursor.close();
						cursor = null; 
					}
					// The cache keeps the raw server response in column "data" of rows matching
					// this record type with mid equal to uid; only the first matching row is
					// parsed.
					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
							null, "type = ? AND mid = ? ",
							new String[] { MyApplication.MSG_TYPE_WEEKLY_RECORD, uid }, null);
					
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToFirst();
						String response  = cursor.getString(cursor.getColumnIndex("data"));
						LogUtils.logDebug("local response   " + response);
						mOneWeekBestRecordReturn = JSONParserFactory.parserOneWeekBestRecordReturn(response);
						// Only the record list of the parsed reply is kept for display.
						mTempListCommend = mOneWeekBestRecordReturn.getmOneWeekBestRecordList();
					}
				
					if (cursor != null) {
						cursor.close();
						cursor = null; 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		
				// No progress dialog is shown on this path.
				myHandler.sendEmptyMessage(REFRESH_VIEW);
	
		}
	}
	private class GetThread extends Thread {

		@Override
		public void run() {
			super.run();
			// The progress dialog is requested through the handler because this worker thread
			// cannot touch views.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			boolean isSuccess = false;

			try {
				
				UserAccount userAccount = new UserAccount(WeeklyRecodeActivity.this);
				userAccount.getAccount();
				userAccount.close();
				
				OneWeekBestRecordPost mOneWeekBestRecordPost = new OneWeekBestRecordPost();
				mOneWeekBestRecordPost.setKEY_UID(uid);
				mOneWeekBestRecordReturn = PYHHttpServerUtils.oneWeekBestRecordReturn(mOneWeekBestRecordPost);
				
				// The status must equal "true". If the call returned null, this dereference throws
				// and the catch below shows the generic error toast.
				if("true".equals(mOneWeekBestRecordReturn.getStatus())){
					
					isSuccess = true;
					mTempListCommend = mOneWeekBestRecordReturn.getmOneWeekBestRecordList();
					
					//删除数据
					contentResolver.delete(
							DataStore.MsgDetailTable.CONTENT_URI,
							"type = ? AND mid = ? ",
									new String[] {
									MyApplication.MSG_TYPE_WEEKLY_RECORD, uid });
					
					// Old cached rows for this type and uid are deleted first, so after a success
					// the cache holds just the latest raw response. That is the same format
					// GetLocalThread and the fallback below parse.
					ContentValues values = new ContentValues();
					values.put("data", mOneWeekBestRecordReturn.getData());
					values.put("type", MyApplication.MSG_TYPE_WEEKLY_RECORD);
					values.put("mid", uid);
					contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
				}
			} catch (Exception e) {			
				e.printStackTrace();
				
				// Error code "-1" selects the generic message shown for any exception in the
				// request.
				String message = ErrorMessageUtils.getErrorMessage(
						WeeklyRecodeActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			
			}
			
			// The cache is read whenever the server did not give a "true" status, including after
			// an exception. If there is no cached row, mTempListCommend keeps its previous
			// contents.
			if(!isSuccess){
				//加载本地数据
				try {
					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
							null, "type = ? AND mid = ? ",
							new String[] { MyApplication.MSG_TYPE_WEEKLY_RECORD, uid }, null);

					
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToFirst();
						String response = cursor.getString(cursor.getColumnIndex("data"));
						LogUtils.logDebug("local response   " + response);
						mOneWeekBestRecordReturn = JSONParserFactory.parserOneWeekBestRecordReturn(response);
						mTempListCommend = mOneWeekBestRecordReturn.getmOneWeekBestRecordList();
					}
				
					if (cursor != null) {
						cursor.close();
						cursor = null; 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			// Both messages are handled in this order on the main thread, so the list refreshes
			// before the dialog is dismissed.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				// Copies the worker's result into the adapter's list element by element, then
				// notifies the adapter so it redraws.
				try {
					if (mBestListToAdapter != null) {
						mBestListToAdapter.clear();
					} else {
						mBestListToAdapter = new ArrayList<WeeklyRecord>();
					}
					for (int i = 0; i < mTempListCommend.size(); i++) {
						mBestListToAdapter.add(mTempListCommend.get(i));
					}
					weeklyRecordAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}			
				break;

			case SHOW_PROGRESS_DIALOG:
				// Any existing dialog is dismissed and dropped before a new one is shown, so
				// repeated show requests do not stack dialogs.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(WeeklyRecodeActivity.this,
							(String) msg.obj);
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
					mPullToRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_REFRESH:
				try {
					mPullToRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	private class HolderView {
		private TextView week;
		private TextView date;
		private TextView step;
		private TextView averageSteps;
		private TextView bu;	
	}
	
	private class WeeklyRecordAdapter extends BaseAdapter {
		/**
		 * Points to the same object as mBestListToAdapter, so refills done by the handler are seen
		 * here without reassignment.
		 */
		List<WeeklyRecord> mListCommend = mBestListToAdapter;
		@Override
		public int getCount() {
			return mListCommend == null ? 0 : mListCommend.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the WeeklyRecord.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;
			final int mPosition = position; 
			// A fresh holder is made on each call but is replaced by the tagged one when the row
			// view is recycled.
			HolderView holderView = new HolderView();
			if (null == mView) {
				LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mView = factory.inflate(R.layout.list_item_weekly_record, null);
				// 资源ID
				holderView.week = (TextView) mView.findViewById(R.id.weekly_record_week);
				holderView.date = (TextView) mView
						.findViewById(R.id.weekly_record_date);
				holderView.step = (TextView) mView.findViewById(R.id.weekly_record_hight_data);
				holderView.averageSteps = (TextView) mView
						.findViewById(R.id.weekly_record_avg_data);
				mView.setTag(holderView);
			} else {
				holderView = (HolderView) mView.getTag();
			}
			try {
					// Any parse or lookup failure is caught. A recycled row view then keeps the
					// text of the row it showed before.
					String week[] = resources.getStringArray(R.array.best_week);
					String date = Utils.getDateFormat7(Long.valueOf(mListCommend.get(mPosition).getDate()),
							"", "", "");
					String step = Utils.formatStringWithComma(mListCommend.get(mPosition).getStep());
					String averageStep = Utils.formatStringWithComma(mListCommend.get(mPosition).getAverageSteps());
					// The value from getDayForWeek is used 1-based: a result of 1 selects week[0]
					// from the best_week array.
					int weekIndext = Utils.getDayForWeek(Long.valueOf(mListCommend.get(mPosition).getDate()));
					holderView.week.setText(week[weekIndext-1]);
					holderView.date.setText(date);
					holderView.step.setText(step);
					holderView.averageSteps.setText(averageStep);
					
					} catch (Exception e) {
					e.printStackTrace();
				}
			 	return mView;	
		}
	}

}
