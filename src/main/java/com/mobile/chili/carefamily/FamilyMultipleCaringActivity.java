/*
 * Shows the signed-in user's family groups in a pull-to-refresh list, split into groups they
 * created and groups they joined. When offline, onCreate reads the last cached server response
 * from the MsgDetailTable content provider; otherwise GetFamilyListGroupThread fetches from the
 * server, replaces the cached row and swaps the two shared list fields. Every view change goes
 * through the handler, so the worker thread only posts messages, and REFRESH_VIEW picks an adapter
 * type from which lists are non-empty. Tapping a row opens that group's screen, and both create
 * controls open the creation screen and record a BI event.
 */
package com.mobile.chili.carefamily;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.GetFamilyGroupReturn;
import com.mobile.chili.http.model.GetFamilyListPost;
import com.mobile.chili.model.FamilyGroupItem;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FamilyMultipleCaringActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	/**
	 * Message codes handled by the handler below; the worker thread and the offline path talk to
	 * the views only through these.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int CREATE_VIEW = 4;
	private static final int REFRESH_VIEW = 5;

	private ProgressBar pbBar;
	private ImageView imgBack;
	private Button createFamily;
	private TextView title;
	private ImageView imgCreateFamily;

	/**
	 * Both lists start empty so that getCount and REFRESH_VIEW work before any load; loads replace
	 * them whole rather than adding to them.
	 */
	private List<FamilyGroupItem> myCreateFamily = new ArrayList<FamilyGroupItem>();
	private List<FamilyGroupItem> myJoinFamily = new ArrayList<FamilyGroupItem>();

	private Resources res;

	private RelativeLayout relativeLayout;
	private LinearLayout linearLayout;
	
	private PullToRefreshListView listView;
	private FamilyGroupListAdapter adapter;
	
	private ContentResolver mResolver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_multiple_caring_layout);
		mResolver = getContentResolver();
		initViews();
        // Offline starts from the cached response; online goes straight to a server fetch on a
        // background thread.
        if (!Utils.getNetWorkStatus(this)) {
        	iniateViewFromDatabase();
        }else{
        	new GetFamilyListGroupThread().start();
        }
	}
	
	/**
	 * Runs on the UI thread and posts a connection-error toast first. It reads the cached row for
	 * this user and type, and replaces both lists only when the parsed status is "true". Any
	 * exception, such as a parse failure, is caught and leaves the lists as they were.
	 */
	private void iniateViewFromDatabase() {
        Message msg=handler.obtainMessage();
        msg.what=SHOW_TOAST_MESSAGE;
        String toastMessage=res.getString(R.string.connection_error);
        msg.obj=toastMessage;
        handler.sendMessage(msg);
        handler.sendEmptyMessage(SHOW_TOAST_MESSAGE);
        
        try {
        	// Only the first matching row is read; the fetch thread deletes before it inserts, so
        	// one row per user and type is expected.
        	Cursor cursor=mResolver.query(DataStore.MsgDetailTable.CONTENT_URI,null,"type = ? AND mid = ? ",new String[]{MyApplication.MSG_TYPE_FAMILY_LIST, MyApplication.UserId}, null);
        	if(cursor!=null&&cursor.getCount()>0){
        		cursor.moveToFirst();
        		String response=cursor.getString(cursor.getColumnIndex("data"));
        		GetFamilyGroupReturn mReturn=JSONParserFactory.parseGetFamilyGroupReturn(response.trim());
    			if("true".equals(mReturn.getStatus())){
    				myCreateFamily=mReturn.getMyCreateFamily();
    				myJoinFamily=mReturn.getMyJoinFamily();
    			}
        	}
        	if(cursor!=null){
        		cursor.close();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Sent even when both lists are still empty; REFRESH_VIEW then shows the data layout but
        // none of its branches sets an adapter.
        handler.sendEmptyMessage(REFRESH_VIEW);
	}

	private void initViews() {
		// res must be set here, before onCreate may call iniateViewFromDatabase, which reads
		// strings from it.
		res=getResources();
		linearLayout=(LinearLayout) findViewById(R.id.linearlayout_data);
		relativeLayout=(RelativeLayout) findViewById(R.id.relativelayout_empty);
		
		imgBack = (ImageView) findViewById(R.id.ivBack);
		imgBack.setOnClickListener(this);
		title=(TextView) findViewById(R.id.tv_family_name);
		createFamily=(Button) findViewById(R.id.bnCreateFamily);
		createFamily.setOnClickListener(this);
		imgCreateFamily=(ImageView) findViewById(R.id.img_add_member);
		imgCreateFamily.setOnClickListener(this);
		pbBar = (ProgressBar) findViewById(R.id.progressbar);
		listView=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView_friend);
		listView.setOnItemClickListener(this);
		// Both pull directions do the same thing. Without Utils.NET_WORK_STATE no thread starts,
		// so no DISMISS_PROGRESS_DIALOG will arrive; onRefreshComplete is therefore called
		// directly to stop the refresh indicator.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(Utils.NET_WORK_STATE){
					new GetFamilyListGroupThread().start();
				}else{
					Message msg = handler.obtainMessage();
			        msg.what=SHOW_TOAST_MESSAGE;
			        String toastMessage=res.getString(R.string.network_busy_tips);
			        msg.obj=toastMessage;
			        handler.sendMessage(msg);
			        listView.onRefreshComplete();
				}
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(Utils.NET_WORK_STATE){
					new GetFamilyListGroupThread().start();
				}else{
					Message msg = handler.obtainMessage();
			        msg.what=SHOW_TOAST_MESSAGE;
			        String toastMessage=res.getString(R.string.network_busy_tips);
			        msg.obj=toastMessage;
			        handler.sendMessage(msg);
			        listView.onRefreshComplete();
				}
				
			}
		});
		
	}

	/**
	 * The top add icon and the empty-state button lead to the same screen and log the same BI
	 * event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.img_add_member:
			Intent intent=new Intent(FamilyMultipleCaringActivity.this,CreateFamilyGroupActivity.class);
			startActivity(intent);
			/* BI record */
			LogUtils.logDebug("BI","***"+"092"+"我 - 创建家人圈***");
			new BiRecord(this).addContact("02", "092", null);
			break;
		case R.id.bnCreateFamily:
			Intent intent2=new Intent(FamilyMultipleCaringActivity.this,CreateFamilyGroupActivity.class);
			startActivity(intent2);
			/* BI record */
			LogUtils.logDebug("BI","***"+"092"+"我 - 创建家人圈***");
			new BiRecord(this).addContact("02", "092", null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The family id comes from the row's tv_familyId text, which getView fills for every row type,
	 * rather than from getItem.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(FamilyMultipleCaringActivity.this,FamilyCaringActivity.class);
		TextView mfamilyId=(TextView) view.findViewById(R.id.tv_familyId);
		String familyId=mfamilyId.getText().toString();
		intent.putExtra("familyId", familyId);
		startActivity(intent);
	}
	
	
	/**
	 * An instance-field Handler binds to the looper of the thread that constructs the activity,
	 * the main thread. Messages posted from GetFamilyListGroupThread therefore touch views on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					pbBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					pbBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Ends the pull-to-refresh indicator as well, so one message closes both the
				// initial load and a user pull.
				listView.onRefreshComplete();
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(FamilyMultipleCaringActivity.this,
							  msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Used when the server returns no groups at all: it shows the empty layout holding
			// bnCreateFamily and hides the top add icon.
			case CREATE_VIEW:
				title.setText(res.getString(R.string.create_family_title));
				linearLayout.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.VISIBLE);
				imgCreateFamily.setVisibility(View.GONE);
				break;
				
			case REFRESH_VIEW:
				// adapter type: 0 = created and joined, 1 = created only, 2 = joined only
				title.setText(res.getString(R.string.family_caring));
				linearLayout.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				// The top add icon is shown only when the user has joined groups but created none.
				// Example: one created group and no joined groups gives type 1 with the icon
				// hidden.
				if(myCreateFamily.size()>0&&myJoinFamily.size()<1){
					imgCreateFamily.setVisibility(View.GONE);
					// The adapter type is fixed when the adapter is built. A refresh whose lists
					// call for another type builds a new adapter; otherwise it only calls
					// notifyDataSetChanged.
					if (adapter==null||adapter.type!=1) {
						adapter=new FamilyGroupListAdapter(1);
						listView.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				}else if(myCreateFamily.size()<1&&myJoinFamily.size()>0){
					imgCreateFamily.setVisibility(View.VISIBLE);
					if (adapter==null||adapter.type!=2) {
						adapter=new FamilyGroupListAdapter(2);
						listView.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					
				}else if(myCreateFamily.size()>0&&myJoinFamily.size()>0){
					imgCreateFamily.setVisibility(View.GONE);
					if (adapter==null||adapter.type!=0) {
						adapter=new FamilyGroupListAdapter(0);
						listView.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					
				}
				
				break;

			default:
				break;
			}
		};
	};
	
	
	/**
	 * Reads the activity's two lists at call time, so lists replaced by a fetch appear after
	 * notifyDataSetChanged without building a new adapter while the type stays.
	 */
	private class FamilyGroupListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * The initial 2 is always overwritten by the constructor argument.
		 */
		private int type=2;

		public FamilyGroupListAdapter(int types) {
			type=types;
			inflater = LayoutInflater.from(FamilyMultipleCaringActivity.this);
		}


		@Override
		public int getCount() {
			// Example: two created and three joined groups give 5 rows for type 0, 2 for type 1
			// and 3 for type 2.
			return type==0?(myCreateFamily.size()+myJoinFamily.size()):(type==1?myCreateFamily.size():myJoinFamily.size());
		}

		@Override
		public Object getItem(int position) {
			// Same mapping as getView: with two created groups, type 0 position 2 returns
			// myJoinFamily.get(0).
			return type==0?(position<myCreateFamily.size()?myCreateFamily.get(position):myJoinFamily.get(position-myCreateFamily.size())):
				(type==1?myCreateFamily.get(position):myJoinFamily.get(position));
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position; onItemClick does not use it.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder=null;
			// A new row is inflated only when none is recycled; its child lookups are cached in
			// the tag so recycled rows skip findViewById.
			if(convertView==null){
				
				convertView = inflater.inflate(
						R.layout.multiple_caring_item,
						null);
				
				holder = new ViewHolder();
				holder.familyMember = (TextView) convertView
						.findViewById(R.id.tv_family_member);
				holder.familyName = (TextView) convertView
						.findViewById(R.id.tv_family_name);
				holder.familyPerson = (TextView) convertView
						.findViewById(R.id.tv_family_person);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_titlt);
				holder.familyTime = (TextView) convertView
						.findViewById(R.id.tv_family_time);
				holder.familyId = (TextView) convertView
						.findViewById(R.id.tv_familyId);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			
			// A recycled row may come with its header hidden. The branches below hide it again on
			// rows that have none.
			holder.title.setVisibility(View.VISIBLE);
			// Type 0 rows: the created families come first, then every joined family at position
			// - myCreateFamily.size(). Example: with one created family, position 1 shows
			// myJoinFamily.get(0) and position 3 shows myJoinFamily.get(2).
			if(type==0){
				if (position<myCreateFamily.size()) {
					if (position==0) {
						holder.title.setText(res.getString(R.string.caring_mycreate));
					}else {
						holder.title.setVisibility(View.GONE);
					}
					String joinNumber=String.format(res.getString(R.string.family_join_number),myCreateFamily.get(position).getJoinNmber());
					// The "/ 10" is a literal appended after the formatted join count; it is not
					// computed.
					holder.familyMember.setText(joinNumber+" "+"/ 10");
					holder.familyName.setText(myCreateFamily.get(position).getFamilyTitle());
					String setTime=String.format(res.getString(R.string.family_set_time2),myCreateFamily.get(position).getSetTime());
					holder.familyPerson.setText(setTime);
					// A recycled joined row's own date line is cleared.
					holder.familyTime.setText("");
					holder.familyId.setText(myCreateFamily.get(position).getFamilyId());
				}else{
					// Only the first joined row, the one directly after the created rows, carries
					// the "my joined" header.
					if (position==myCreateFamily.size()) {
						holder.title.setText(res.getString(R.string.caring_myjoin));
					}else {
						holder.title.setVisibility(View.GONE);
					}
					
					String joinNumber=String.format(res.getString(R.string.family_join_number),myJoinFamily.get(position-myCreateFamily.size()).getJoinNmber());
					holder.familyMember.setText(joinNumber+" "+"/ 10");
					holder.familyName.setText(myJoinFamily.get(position-myCreateFamily.size()).getFamilyTitle());
					String setTime=String.format(res.getString(R.string.family_set_time2),myJoinFamily.get(position-myCreateFamily.size()).getSetTime());
					holder.familyTime.setText(setTime);
					String setPerson=String.format(res.getString(R.string.family_set_person),myJoinFamily.get(position-myCreateFamily.size()).getOwnerNickname());
					holder.familyPerson.setText(setPerson);
					holder.familyId.setText(myJoinFamily.get(position-myCreateFamily.size()).getFamilyId());
				}
			}else if(type==1){
				if (position==0) {
					holder.title.setText(res.getString(R.string.caring_mycreate));
				}else{
					holder.title.setVisibility(View.GONE);
				}
				// Type 1 rows put the creation time in familyPerson and never write familyTime.
				String joinNumber=String.format(res.getString(R.string.family_join_number),myCreateFamily.get(position).getJoinNmber());
				holder.familyMember.setText(joinNumber+" "+"/ 10");
				holder.familyName.setText(myCreateFamily.get(position).getFamilyTitle());
				String setTime=String.format(res.getString(R.string.family_set_time2),myCreateFamily.get(position).getSetTime());
				holder.familyPerson.setText(setTime);
				holder.familyId.setText(myCreateFamily.get(position).getFamilyId());
			}else{
				if (position==0) {
					holder.title.setText(res.getString(R.string.caring_myjoin));
				}else{
					holder.title.setVisibility(View.GONE);
				}
				
				String joinNumber=String.format(res.getString(R.string.family_join_number),myJoinFamily.get(position).getJoinNmber());
				holder.familyMember.setText(joinNumber+" "+"/ 10");
				holder.familyName.setText(myJoinFamily.get(position).getFamilyTitle());
				String setTime=String.format(res.getString(R.string.family_set_time2),myJoinFamily.get(position).getSetTime());
				holder.familyTime.setText(setTime);
				String setPerson=String.format(res.getString(R.string.family_set_person),myJoinFamily.get(position).getOwnerNickname());
				holder.familyPerson.setText(setPerson);
				holder.familyId.setText(myJoinFamily.get(position).getFamilyId());
			}
			

			return convertView;
		}
		
	}
	
	/**
	 * Caches the six text views of one multiple_caring_item row.
	 */
	private class ViewHolder{
		TextView title;
		TextView familyMember;
		TextView familyPerson;
		TextView familyName;
		TextView familyTime;
		TextView familyId;
	}

	/**
	 * Each run shows the progress bar and then, when online, fetches the group list. On status
	 * "true" it rewrites the cache row and swaps the lists before asking for a redraw.
	 * DISMISS_PROGRESS_DIALOG is sent on every path.
	 */
	private class GetFamilyListGroupThread extends Thread {

		@Override
		public void run() {
			super.run();
			
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			handler.sendMessage(msg);
			
			String message = "";
			boolean networkState = Utils.getNetWorkStatus(FamilyMultipleCaringActivity.this);
			// The offline path sends its own dismiss and skips the fetch, so the trailing dismiss
			// after the try block is not reached here.
			if (!networkState) {
				message = getString(R.string.connection_error);
				Message msgNet = new Message();
				msgNet.what=SHOW_TOAST_MESSAGE;
				msgNet.obj = message;
				handler.sendMessage(msgNet);
				handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					GetFamilyListPost getFamilyListPost=new GetFamilyListPost();
					getFamilyListPost.setUid(MyApplication.UserId);
					GetFamilyGroupReturn getFamilyGroupReturn = PYHHttpServerUtils
							.getFamilyGroup(getFamilyListPost);
					// The status is compared as the string "true"; any other status shows the
					// server's message instead of changing the lists.
					if (getFamilyGroupReturn.getStatus().equals("true")) {
						ContentValues values=new ContentValues();
						// Delete then insert keeps a single cached row per user and type, which
						// the offline path reads with moveToFirst.
						mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI,"type = ? AND mid = ? ",new String[]{MyApplication.MSG_TYPE_FAMILY_LIST, MyApplication.UserId});
						// Stores the return's data string, which the offline path later parses
						// with JSONParserFactory.parseGetFamilyGroupReturn.
						values.put("data", getFamilyGroupReturn.getData());
						values.put("mid", MyApplication.UserId);
						values.put("type", MyApplication.MSG_TYPE_FAMILY_LIST);
						Uri uri=mResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
						if (uri!=null) {
							LogUtils.logDebug("Uri:"+uri);
						}
						
					
						// The lists are replaced on the UI thread, ahead of the REFRESH_VIEW or
						// CREATE_VIEW message that shows them.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myCreateFamily = getFamilyGroupReturn.getMyCreateFamily();
								myJoinFamily = getFamilyGroupReturn.getMyJoinFamily();
							}
						});
						
						// Checks the return object's lists, not the fields, because the fields are
						// assigned later on the UI thread. Example: two empty lists send
						// CREATE_VIEW, and one created group sends REFRESH_VIEW.
						if (getFamilyGroupReturn.getMyCreateFamily().size()<1&&getFamilyGroupReturn.getMyJoinFamily().size()<1) {
							handler.sendEmptyMessage(CREATE_VIEW);
						}else {
							handler.sendEmptyMessage(REFRESH_VIEW);
						}
						
					} else {
						message = getFamilyGroupReturn.getMessage();
						Utils.showToast(FamilyMultipleCaringActivity.this, message);
					}
				}catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
					Utils.showToast(FamilyMultipleCaringActivity.this, message);
				}  catch (Exception e) {
					e.printStackTrace();
					Utils.showToast(FamilyMultipleCaringActivity.this, ErrorMessageUtils.getErrorMessage(
							FamilyMultipleCaringActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE));
				}
				// Reached after success, a non-"true" status or a caught exception, so the
				// progress bar and refresh indicator always close.
				handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}

		}
	}
}
