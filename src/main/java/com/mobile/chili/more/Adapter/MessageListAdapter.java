/*
 * Renders one category of push messages as list rows and routes taps on them. Each row gets its
 * title, colored by read state, a day label and, in multi-select mode, a checkbox whose state
 * lives in static sets and flags on MessageListNewActivity. Rows of type "4" or "13" also get add,
 * done or ignored buttons. A tap on the title marks the message read and starts a screen chosen by
 * its type. Long presses and add actions are passed to three static callbacks, which must be
 * registered before the user touches a row because the handlers call them directly.
 */
package com.mobile.chili.more.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.MainActivity;
import com.mobile.chili.R;
import com.mobile.chili.carefamily.FamilyHealthGramActivity;
import com.mobile.chili.club.ClubDetailInfoGroup;
import com.mobile.chili.club.adapter.ViewHolder;
import com.mobile.chili.community.CommunityMyReplyActivity;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.model.PushMessage;
import com.mobile.chili.more.ClubSetUpInfoActivity;
import com.mobile.chili.more.HealthReportActivity;
import com.mobile.chili.more.LRF.LRFGetAwardActivity;
import com.mobile.chili.more.LRF.LRFJoinActivity;
import com.mobile.chili.more.LRF.LRFRaceAwardActivity;
import com.mobile.chili.more.LRF.LRFWebUiActivity;
import com.mobile.chili.more.MessageListNewActivity;
import com.mobile.chili.more.MsgDetalInfoActivity;
import com.mobile.chili.more.RunCertificateInfoActivity;
import com.mobile.chili.more.RunMsgDetailInfoActivity;
import com.mobile.chili.run.RunDetailActivity;
import com.mobile.chili.user.PeopleCommentActivity;
import com.mobile.chili.user.PersonalAwardActivity;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;

import java.util.Collection;
import java.util.List;

/**
 * Adapter over msgList. mMessageType decides which of the six selection groups in
 * MessageListNewActivity the row checkboxes read and write.
 */
public class MessageListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Stored as given, not copied, so setIsRead and the handle changes made here are seen by
	 * anyone holding the same list.
	 */
	private List<PushMessage> msgList;
	/**
	 * Header all-select icon owned by the screen; it is reset to not-selected whenever a single
	 * row tap ends all-select mode.
	 */
	private ImageView ivAllSelect;
	/**
	 * Expected to be one of the six category strings tested in getView. On a checkbox tap, any
	 * other value falls into the final branch, which uses the family service list.
	 */
	private String mMessageType;
	/**
	 * Static, so it is shared by every adapter instance and the last registration wins for all of
	 * them.
	 */
	private static CallBackInterface onClickCallBack;
	
	private static AddFriendCallBackInterface addFriendCallBack;
	private static AddFamilyCallBackInterface addFamilyCallBack;
	/**
	 * Kept in a field so the dialog's own buttons can dismiss it; each showDialog call replaces
	 * it.
	 */
	private Dialog familyDialog;
	Display d;
	
	
	/**
	 * Leaves every field unset; only the five-argument constructor supplies the list, category,
	 * header icon and display.
	 */
	public MessageListAdapter(){
		
	}
	/**
	 * list must be non-null because getCount and getView read it directly; type should match one
	 * of the category strings used in getView.
	 */
	public MessageListAdapter(Context context,List<PushMessage> list,String type, ImageView ivAllSelect,Display d){
		this.context = context;
		this.msgList = list;
		this.mMessageType = type;
		this.ivAllSelect = ivAllSelect;
		this.d = d;
	}
	@Override
	public int getCount() {
		// Row count comes straight from the shared list, so the screen must call
		// notifyDataSetChanged after changing it.
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds or rebinds one row: title and color, day label, checkbox state, action buttons, then
	 * the title click and long-press handlers, all bound to this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Views are recycled, so every visibility, color and listener below is set again on each
		// call; a value left unset would carry over from whichever message last used this view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msg_item_info, parent,false);
		}
		System.out.println("mMessageType ~~~: "+mMessageType);
		final PushMessage item = msgList.get(position);
		final RelativeLayout rlCheckBox = ViewHolder.get(convertView, R.id.iv_msglist_checkbox_relativelayout);
		final ImageView ivCheckBox = ViewHolder.get(convertView, R.id.iv_msglist_checkbox);
		final TextView ivTitle = ViewHolder.get(convertView, R.id.tv_item_title);
		final Button btnAdd = ViewHolder.get(convertView, R.id.bt_item_add);
		final Button btnDone = ViewHolder.get(convertView, R.id.bt_item_done);
		final Button btnIgnore = ViewHolder.get(convertView, R.id.bt_item_ignore);
		final TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
		
		 
		
		// Read state is a string: only "true" gives the read color, and any other value, such as
		// "false", gives the unread one.
		if (msgList.get(position).getIsRead().equals("true")) {
			ivTitle.setTextColor(Color.parseColor("#666666"));
		}else {
			ivTitle.setTextColor(Color.parseColor("#000000"));
		}
		ivTitle.setText(msgList.get(position).getTitle());
		tvTime.setVisibility(View.VISIBLE);
		/*
		 * 设置item最后一行时间
		 */
		
		int gap = Utils.getDateGap(Long.parseLong(item.getTime()));
		// Day label from Utils.getDateGap on the parsed time: gap 0 shows the today string, -1 the
		// yesterday string, and any other value, such as -2, a date from Utils.getDateFormat12.
		switch (gap) {
		case 0:
			tvTime.setText(context.getString(R.string.today));
			break;
		case -1:
			tvTime.setText(context.getString(R.string.yesterday));
			break;
		default:
			tvTime.setText(Utils.getDateFormat12(Long.parseLong(item.getTime())));
			break;	
		}
		// The same title view also has a click listener, set further down.
		ivTitle.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the title's click listener does not
				// also open the message when the finger lifts.
				onClickCallBack.callBackFunction(position);
				return true;
			}
		});
		
		/*
		 * 根据消息类型操作消息选中状态
		 */
		if (mMessageType.equals("msg_system_notify")) {
			// Each of the six category branches has the same shape. The checkbox shows only while
			// that category's bottom menu flag is on. The all-select flag then marks every row
			// selected; otherwise a row is selected only if its id is in the category's delete
			// list. Example: menu on, all-select off, list {a}: row a shows selected and row b
			// does not.
			if (MessageListNewActivity.isSystemNotifyBottomMenuShow) {
				rlCheckBox.setVisibility(View.VISIBLE);
				if (MessageListNewActivity.mSystemNotifyAllSelect) {
					ivCheckBox.setBackgroundResource(R.drawable.msg_select);
				} else if (!MessageListNewActivity.mSystemNotifyDeleteList.contains(msgList.get(position).getId())) {
					ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
				} else {
					ivCheckBox.setBackgroundResource(R.drawable.msg_select);
				}
			} else {
				// Hiding it is needed so a recycled view does not keep a checkbox from when the
				// menu was on.
				rlCheckBox.setVisibility(View.GONE);
			}
		} else if (mMessageType.equals("msg_friend_notify")) {
				// Friend notify rows: same rule against the friend selection flag and list.
				if (MessageListNewActivity.isFriendNotifyBottomMenuShow) {
					rlCheckBox.setVisibility(View.VISIBLE);
					if (MessageListNewActivity.mFriendNotifyAllSelect) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					} else if (!MessageListNewActivity.mFriendNotifyDeleteList.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					}
				} else {
					rlCheckBox.setVisibility(View.GONE);
				}
			} else if (mMessageType.equals("msg_system_message")) {
				// System message rows: same rule against the system message flag and list.
				if (MessageListNewActivity.isSystemMsgBottomMenuShow ) {
					rlCheckBox.setVisibility(View.VISIBLE);
					if (MessageListNewActivity.mSystemMsgAllSelect ) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					} else if (!MessageListNewActivity.mSystemMsgDeleteList.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					}
				} else {
					rlCheckBox.setVisibility(View.GONE);
				}
			} else if (mMessageType.equals("msg_run_notify")) {
				// Run notify rows: same rule against the run flag and list.
				if ( MessageListNewActivity.isRunNotifyBottomMenuShow ) {
					rlCheckBox.setVisibility(View.VISIBLE);
					if (MessageListNewActivity.mRunNotifyAllSelect ) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					} else if (!MessageListNewActivity.mRunNotifyDeleteList.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					}
				} else {
					rlCheckBox.setVisibility(View.GONE);
				}
			} else if (mMessageType.equals("msg_community_notify")) {
				// Community notify rows: same rule against the community flag and list.
				if (MessageListNewActivity.isCommunityNotifyBottomMenuShow) {
					rlCheckBox.setVisibility(View.VISIBLE);
					if (MessageListNewActivity.mCommunityNotifyAllSelect ) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					} else if (!MessageListNewActivity.mCommunityNotifyDeleteList.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					}
				} else {
					rlCheckBox.setVisibility(View.GONE);
				}
			} else if (mMessageType.equals("msg_family_service")) {
				// Family service rows: same rule against the family service flag and list.
				if (MessageListNewActivity.isFamilyServiceBottomMenuShow ) {
					rlCheckBox.setVisibility(View.VISIBLE);
					if (MessageListNewActivity.mFamilyServiceAllSelect ) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					} else if (!MessageListNewActivity.mFamilyServiceDeleteList.contains(msgList.get(position).getId())) {
						ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
					} else {
						ivCheckBox.setBackgroundResource(R.drawable.msg_select);
					}
				} else {
					rlCheckBox.setVisibility(View.GONE);
				}
			}
		/*
		 * 多选点击
		 */
		ivCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// ClickUtils.isFastDoubleClick drops a tap that follows the previous one too
				// quickly, so a quick double tap does not select and then unselect the row.
				if (!ClickUtils.isFastDoubleClick()) {
					if (mMessageType.equals("msg_system_notify")) {
						// Any single tap ends all-select mode and resets the header icon. Before
						// the flag is cleared every id is put into the list, so the tap then
						// toggles only this row.
						if (MessageListNewActivity.mSystemNotifyAllSelect) {
							addAllIds(MessageListNewActivity.mSystemNotifyDeleteList);
							MessageListNewActivity.mSystemNotifyAllSelect = false;
							ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
						}
						// Worked example with rows a and b and all-select on: tapping b fills the
						// list to {a, b}, clears the flag, then finds b and removes it, leaving
						// {a}, so only b shows unselected.
						if (MessageListNewActivity.mSystemNotifyDeleteList.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mSystemNotifyDeleteList.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
						} else {
							MessageListNewActivity.mSystemNotifyDeleteList.add(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_select);
						}
					} else if (mMessageType.equals("msg_friend_notify")) {
						// Friend notify: same steps against the friend flag and list.
						if (MessageListNewActivity.mFriendNotifyAllSelect) {
							addAllIds(MessageListNewActivity.mFriendNotifyDeleteList);
							MessageListNewActivity.mFriendNotifyAllSelect = false;
							ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
						}
						if (MessageListNewActivity.mFriendNotifyDeleteList.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mFriendNotifyDeleteList.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
						} else {
							MessageListNewActivity.mFriendNotifyDeleteList.add(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_select);
						}
					} else if (mMessageType.equals("msg_system_message")) {
						// System message: same steps against its flag and list.
						if (MessageListNewActivity.mSystemMsgAllSelect ) {
							addAllIds(MessageListNewActivity.mSystemMsgDeleteList);
							MessageListNewActivity.mSystemMsgAllSelect  = false;
							ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
						}
						if (MessageListNewActivity.mSystemMsgDeleteList.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mSystemMsgDeleteList.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
						} else {
							MessageListNewActivity.mSystemMsgDeleteList.add(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_select);
						}
					} else if (mMessageType.equals("msg_run_notify")) {
						// Run notify: same steps against the run flag and list.
						if (MessageListNewActivity.mRunNotifyAllSelect ) {
							addAllIds(MessageListNewActivity.mRunNotifyDeleteList);
							MessageListNewActivity.mRunNotifyAllSelect = false;
							ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
						}
						if (MessageListNewActivity.mRunNotifyDeleteList.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mRunNotifyDeleteList.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
						} else {
							MessageListNewActivity.mRunNotifyDeleteList.add(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_select);
						}
					} else if (mMessageType.equals("msg_community_notify")) {
						// Community notify: same steps against the community flag and list.
						if (MessageListNewActivity.mCommunityNotifyAllSelect) {
							addAllIds(MessageListNewActivity.mCommunityNotifyDeleteList);
							MessageListNewActivity.mCommunityNotifyAllSelect = false;
							ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
						}
						if (MessageListNewActivity.mCommunityNotifyDeleteList.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mCommunityNotifyDeleteList.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
						} else {
							MessageListNewActivity.mCommunityNotifyDeleteList.add(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_select);
						}
					} else {
						// Reached for the family service category and for any unmatched
						// mMessageType, so both use the family service flag and list.
						if (MessageListNewActivity.mFamilyServiceAllSelect ) {
							addAllIds(MessageListNewActivity.mFamilyServiceDeleteList);
							MessageListNewActivity.mFamilyServiceAllSelect = false;
							ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
						}
						if (MessageListNewActivity.mFamilyServiceDeleteList.contains(msgList.get(position).getId())) {
							MessageListNewActivity.mFamilyServiceDeleteList.remove(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_not_select);
						} else {
							MessageListNewActivity.mFamilyServiceDeleteList.add(msgList.get(position).getId());
							ivCheckBox.setBackgroundResource(R.drawable.msg_select);
						}
					}
				}
			}
		});
		
		
		// Friend request: handle 0 shows the add button, 1 shows done and 2 shows ignored. Any
		// other value shows none of them.
		btnAdd.setVisibility(View.GONE);
		btnDone.setVisibility(View.GONE);
		btnIgnore.setVisibility(View.GONE);
		// Cleared so a recycled view does not keep a previous row's add handler; type "4" and "13"
		// rows set a new one below.
		btnAdd.setOnClickListener(null);
		// Type "4" rows share the three buttons with type "13" rows; the two blocks run one after
		// the other, and only one type can match.
		if (item.getType().equals("4")) {
			if (item.getFriendHandle().equals("0")) {
				btnAdd.setVisibility(View.VISIBLE);
				btnDone.setVisibility(View.GONE);
				btnIgnore.setVisibility(View.GONE);
				
				btnAdd.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Marked read before the network check, so even an offline tap greys the
						// title.
						ivTitle.setTextColor(Color.parseColor("#666666"));
						msgList.get(position).setIsRead("true");
						if (Utils.isNetWorkConnect(context)) {
							String uid = item.getUid();
							String reqId = item.getReqId();
							String mid = item.getId();
							// The handle becomes "1" in memory only; the done button shows the
							// next time getView binds this row, because this handler changes no
							// visibility.
							msgList.get(position).setFriendHandle("1");
							// Passes the request's uid, reqId and this message's id to whatever
							// the screen registered through AddFriendrigisterOnclick.
							addFriendCallBack.addFriendCallBackInterface(uid,reqId,mid);
						} else {
							String str = context.getString(R.string.network_warning);
							Utils.showOwerToast(context,str);
						}
					}
				});
			} else if (item.getFriendHandle().equals("1")) {
				btnAdd.setVisibility(View.GONE);
				btnDone.setVisibility(View.VISIBLE);
				btnIgnore.setVisibility(View.GONE);
			} else if (item.getFriendHandle().equals("2")) {
				btnAdd.setVisibility(View.GONE);
				btnDone.setVisibility(View.GONE);
				btnIgnore.setVisibility(View.VISIBLE);
			}
		} 
		
		
		
			// Type "13" rows use the same handle scheme on getFamilyhandle: "0" add, "1" done, "2"
			// ignored.
			if (msgList.get(position).getType().equals("13")) {
				System.out.println("infoItem.mFamilyHandle : "+item.getFamilyhandle());
				if (item.getFamilyhandle().equals("0")) {
					btnAdd.setVisibility(View.VISIBLE);
					btnDone.setVisibility(View.GONE);
					btnIgnore.setVisibility(View.GONE);
				} else if (item.getFamilyhandle().equals("1")) {
					btnAdd.setVisibility(View.GONE);
					btnDone.setVisibility(View.VISIBLE);
					btnIgnore.setVisibility(View.GONE);
				} else if (item.getFamilyhandle().equals("2")) {
					btnAdd.setVisibility(View.GONE);
					btnDone.setVisibility(View.GONE);
					btnIgnore.setVisibility(View.VISIBLE);
				}
				
				// 这两种子类型不显示任何按钮
				if (item.getSubType().equals("2") || item.getSubType().equals("1")) {
					// Runs after the handle check, so for sub-type "1" or "2" it overrides any
					// button that was just shown.
					btnAdd.setVisibility(View.GONE);
					btnDone.setVisibility(View.GONE);
					btnIgnore.setVisibility(View.GONE);
				}
				// Set even when the add button is hidden. Unlike the friend case, it neither marks
				// the row read nor changes the handle here; the handle changes only after the
				// dialog is confirmed.
				btnAdd.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (Utils.isNetWorkConnect(context)) {
							String uid = item.getUid();
							String mFamilyId = item.getFamilyid();
							String mid = item.getId();
							String reqId = item.getReqId();
							// The dialog gets the position so it can update this exact row's
							// handle when add is chosen.
							showDialog(position, reqId, mid, uid, mFamilyId);
						} else {
							String str = context.getString(R.string.network_warning);
							Utils.showOwerToast(context,str);
						}
					}
				});
			}
			// Title tap: marks the message read in memory, then picks a screen by the type string.
			// Types not listed below, and "13", open nothing.
			ivTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ivTitle.setTextColor(Color.parseColor("#666666"));
					msgList.get(position).setIsRead("true");
					String type = item.getType();

					// These types pass getSysmessageid as "id", while types "23" and "24" pass the
					// push message's own getId.
					if (type.equals("7") || type.equals("0")) {
						Intent mIntent = new Intent(context,MsgDetalInfoActivity.class);																
						mIntent.putExtra("id", item.getSysmessageid());
						mIntent.putExtra("mTitle", item.getTitle());
						mIntent.putExtra("mTime", item.getTime());
						context.startActivity(mIntent); 
					} else if (type.equals("1")) {
						Intent intent = new Intent(context,PersonalAwardActivity.class);
						String uid = item.getUid();
						// A uid of "0" is swapped for the logged-in user's uid from UserAccount,
						// so the award screen opens the current user's awards.
						if(uid.equals("0")){
							UserAccount userAccount = new UserAccount(context);
							userAccount.getAccount();
							uid = userAccount.mUid;
						}
						intent.putExtra("uid", uid);
						context.startActivity(intent);
					} else if (type.equals("2")) {
						// MainActivity.isLaunch is a static flag; the main screen is started only
						// when it is false, and otherwise the tap just marks the row read.
						if (!MainActivity.isLaunch) {
							Intent intent = new Intent(context,MainActivity.class);
							context.startActivity(intent); 
						}
					} else if (type.equals("3")) {
						if (!MainActivity.isLaunch) {
							Intent intent = new Intent(context,MainActivity.class);
							context.startActivity(intent);
						} 
					} else if (type.equals("4")) {
						// Types "4", "5" and "6" open the same personal home screen with identical
						// extras.
						Intent intent = new Intent(context,PersonalHomeActivityNew.class);
						intent.putExtra("uid", item.getUid());
						intent.putExtra("reqId", item.getReqId());
						intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, item.getId());
						context.startActivity(intent); 
					} else if (type.equals("5")) {
						Intent intent = new Intent(context,PersonalHomeActivityNew.class);
						intent.putExtra("uid", item.getUid());
						intent.putExtra("reqId", item.getReqId());
						intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, item.getId());
						context.startActivity(intent); 
					} else if (type.equals("6")) {
						Intent intent = new Intent(context,PersonalHomeActivityNew.class);
						intent.putExtra("uid", item.getUid());
						intent.putExtra("reqId", item.getReqId());
						intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_MESSAGE_ID, item.getId());
						context.startActivity(intent); 
					} else if (type.equals("8") || type.equals("21") || type.equals("22")) {
						Intent intent8 = new Intent(context,RunDetailActivity.class);
						intent8.putExtra("RunId", item.getRunId());
						LogUtils.logDebug("******RunId:  "+item.getRunId()+"   mTitle:   "+item.getTitle());
						context.startActivity(intent8);
					} else if (type.equals("10") || type.equals("9")) {
						Intent intent9_10 = new Intent(context, PeopleCommentActivity.class);
						String mUid = item.getUid();
						// As with type "1", a uid of "0" is replaced with the current user's uid,
						// here read through DatabaseUtils.getUser.
						if ("0".equals(mUid)) {
							mUid = DatabaseUtils.getUser(context).getUid();
						}
						intent9_10.putExtra("uid",mUid);
						intent9_10.putExtra("mainNickName", "");
						context.startActivity(intent9_10);
					} else if (type.equals("11") || type.equals("12")) {
						Intent intent11_12 = new Intent(context,CommunityMyReplyActivity.class);
						intent11_12.putExtra("uid", item.getUid());
						context.startActivity(intent11_12);
					} else if (type.equals("13")) {
					} else if (type.equals("15")) {
						Intent mIntent = new Intent(context,FamilyHealthGramActivity.class);
						mIntent.putExtra("uid", item.getUid());
						mIntent.putExtra("msgcenterStart", true);
						context.startActivity(mIntent); 
					} else if (type.equals("23")) {
						Intent mIntent = new Intent(context,RunMsgDetailInfoActivity.class);															
						mIntent.putExtra("id", item.getId());
						mIntent.putExtra("mTitle", item.getTitle());
						mIntent.putExtra("mTime", item.getTime());
						context.startActivity(mIntent);
					}  else if (type.equals("24")) {
						Intent mIntent = new Intent(context,RunCertificateInfoActivity.class);															
						mIntent.putExtra("id", item.getId());
						mIntent.putExtra("mTitle", item.getTitle());
						mIntent.putExtra("mTime", item.getTime());
						context.startActivity(mIntent);
					} else if (type.equals("25")) { //LRF 报名
						// Types "25" to "28" prefer a web page: when getActivityUrl is non-empty,
						// the text "android" is appended directly to it with no separator.
						// Otherwise a native screen opens with id, title and time, plus "type" for
						// all but "27".
						if (!TextUtils.isEmpty(item.getActivityUrl())) {
							String url = "";
							url = item.getActivityUrl()+"android";
							Intent intent = new Intent(context, LRFWebUiActivity.class);
							intent.putExtra("url", url);
							context.startActivity(intent);
						} else {
							Intent mIntent = new Intent(context,LRFJoinActivity.class);															
							mIntent.putExtra("id", item.getId());
							mIntent.putExtra("mTitle", item.getTitle());
							mIntent.putExtra("mTime", item.getTime());
							mIntent.putExtra("type", type);
							context.startActivity(mIntent);
						}
					} else if (type.equals("26")) { //LRF 领奖
						if (!TextUtils.isEmpty(item.getActivityUrl())) {
							String url = "";
							url = item.getActivityUrl()+"android";
							Intent intent = new Intent(context, LRFWebUiActivity.class);
							intent.putExtra("url", url);
							context.startActivity(intent);
						} else {
							Intent mIntent = new Intent(context,LRFGetAwardActivity.class);															
							mIntent.putExtra("id", item.getId());
							mIntent.putExtra("mTitle", item.getTitle());
							mIntent.putExtra("mTime", item.getTime());
							mIntent.putExtra("type", type);
							context.startActivity(mIntent);
						}
					} else if (type.equals("27")) { //lRF 领证书
						if (!TextUtils.isEmpty(item.getActivityUrl())) {
							String url = "";
							url = item.getActivityUrl()+"android";
							Intent intent = new Intent(context, LRFWebUiActivity.class);
							intent.putExtra("url", url);
							context.startActivity(intent);
						} else {
							Intent mIntent = new Intent(context,RunCertificateInfoActivity.class);															
							mIntent.putExtra("id", item.getId());
							mIntent.putExtra("mTitle", item.getTitle());
							mIntent.putExtra("mTime", item.getTime());
							context.startActivity(mIntent);
						}
					} else if (type.equals("28")) { //LRF 参赛奖励
						if (!TextUtils.isEmpty(item.getActivityUrl())) {
							String url = "";
							url = item.getActivityUrl()+"android";
							Intent intent = new Intent(context, LRFWebUiActivity.class);
							intent.putExtra("url", url);
							context.startActivity(intent);
						} else {
							Intent mIntent = new Intent(context,LRFRaceAwardActivity.class);															
							mIntent.putExtra("id", item.getId());
							mIntent.putExtra("mTitle", item.getTitle());
							mIntent.putExtra("mTime", item.getTime());
							mIntent.putExtra("type", type);
							context.startActivity(mIntent);
						}
					} else if (type.equals("29")) {//弹出健康报告详情页面
						// The "type" extra is always the fixed string "0" here, whatever the
						// message's own type.
						Intent intent = new Intent(context,HealthReportActivity.class);															
						intent.putExtra("id", item.getId());
						intent.putExtra("mTitle", item.getTitle());
						intent.putExtra("mTime", item.getTime());
						intent.putExtra("type", "0");
						context.startActivity(intent);
					} else if (type.equals("30")) {//建会通过
						Intent intent = new Intent(context,ClubSetUpInfoActivity.class);															
						intent.putExtra("id", item.getId());
						intent.putExtra("mTitle", item.getTitle());
						intent.putExtra("mTime", item.getTime());
						context.startActivity(intent);
					} else if (type.equals("31")) {//邀请入会
						// Opens the club screen only when clubid, isjoin and ismanage are all
						// non-empty; otherwise the tap does nothing. Any exception is printed and
						// swallowed, so the list stays usable.
						try {
							if (!TextUtils.isEmpty(item.getClubid()) 
									&& !TextUtils.isEmpty(item.getIsjoin())
									&& !TextUtils.isEmpty(item.getIsmanage())) {
								Intent intent = new Intent(context,ClubDetailInfoGroup.class);															
								intent.putExtra("clubid", item.getClubid());
								intent.putExtra("avator", item.getClubAvatar());
								intent.putExtra("isjoin", item.getIsjoin());
								intent.putExtra("ismanage", item.getIsmanage());
								context.startActivity(intent);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
				} 
			});
			// Every listener above captures this position and item, which is why they are set
			// again on each bind.
			return convertView;
	}
	
	/**
	 * Confirm dialog for joining a family. mPosition is the row whose family handle is set to 1
	 * when add is chosen. Each call replaces the stored familyDialog.
	 */
	private void showDialog(final int mPosition,final String reqId,final String messageId,final String uid,final String familyId){
		// Uses the ProfileDialog style and reuses the evaluate request layout, keeping only its
		// first text line.
		familyDialog = new Dialog(context, R.style.ProfileDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.evaluate_request_dialog_layout, null);
		familyDialog.setContentView(view);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		TextView tv4 = (TextView) view.findViewById(R.id.tv_4);
		
		TextView tv_nagetive = (TextView) view.findViewById(R.id.bn_evaluate_negative);
		TextView tv_positive = (TextView) view.findViewById(R.id.bn_evaluate_positive);
		tv1.setText(context.getString(R.string.family_state_add_string));
		// The view with the negative id carries the add label and performs the join; the one with
		// the positive id carries the give-up label and only closes the dialog.
		tv_nagetive.setText(context.getString(R.string.msg_add_friend));
		tv_positive.setText(context.getString(R.string.btn_give_up_label));
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv4.setVisibility(View.GONE);
		
		tv_nagetive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's family handle becomes "1" before the callback, so the done button
				// shows when the list next redraws this row.
				msgList.get(mPosition).setFamilyhandle("1");
				addFamilyCallBack.addFamilyCallBackInterface(familyId,reqId,messageId,uid);
				familyDialog.dismiss();
			}
		});
		
		tv_positive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				familyDialog.dismiss();
			}
		});
		// With cancel off, the back key does not close the dialog, so only its two buttons can.
		familyDialog.setCancelable(false);
		familyDialog.show();
		WindowManager.LayoutParams params = familyDialog.getWindow().getAttributes();
		// Width is 85% of the display width, truncated to int: a display 1080 pixels wide gives
		// 918.
		params.width = (int) (d.getWidth() * 0.85);
		familyDialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Adds each id in msgList that is not already in ids. Skipping ids already present keeps one
	 * entry per id, so a single remove later unselects that row fully.
	 */
	private void addAllIds(Collection<String> ids) {
		for (PushMessage message : msgList) {
			if (!ids.contains(message.getId())) {
				ids.add(message.getId());
			}
		}
	}
	
	public String getmMessageType() {
		return mMessageType;
	}
	/**
	 * Changes which selection group later getView calls and taps use; it does not refresh rows, so
	 * the caller must trigger a redraw.
	 */
	public void setmMessageType(String mMessageType) {
		this.mMessageType = mMessageType;
	}
	/**
	 * Although written through this, it sets the static field, so it replaces the long-press
	 * callback for every adapter instance.
	 */
	public void rigisterOnclick(CallBackInterface onclickCallBack){
		this.onClickCallBack = onclickCallBack;
	}
	public void AddFriendrigisterOnclick(AddFriendCallBackInterface addFriendCallBackInterface){
		this.addFriendCallBack = addFriendCallBackInterface;
	}
	public void AddFamilyrigisterOnclick(AddFamilyCallBackInterface addFamilyCallBackInterface){
		this.addFamilyCallBack = addFamilyCallBackInterface;
	}
	public interface CallBackInterface{
		/**
		 * position is the adapter position of the title that was long-pressed.
		 */
		void callBackFunction(int position);
	}
	public interface AddFriendCallBackInterface{
		/**
		 * All three values come from the tapped PushMessage: getUid, getReqId and getId.
		 */
		void addFriendCallBackInterface(String uid,String reqId,String messageId);
	}
	public interface AddFamilyCallBackInterface{
		/**
		 * Argument order is familyId, reqId, messageId, uid, which differs from the order
		 * showDialog takes them, so check the order when changing either side.
		 */
		void addFamilyCallBackInterface(String familyId,String reqId,String messageId,String uid);
	}

}
