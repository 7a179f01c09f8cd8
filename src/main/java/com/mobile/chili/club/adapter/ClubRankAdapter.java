/*
 * Shows a club step ranking from a GetClubRankListReturn, one row per entry of getRankLists().
 * Every row layout holds two blocks. llMy summarizes the current user's own rank, steps, level,
 * sync time and avatar from the result's top-level fields. llFriend shows the ranked entry at that
 * position. Only position 0 shows llMy, so the user's summary appears once, above the first entry.
 * Tapping llMy opens PersonalHomeActivityNew with the signed-in user's id, and tapping llFriend
 * opens it with the entry's uid.
 */
package com.mobile.chili.club.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.GetClubRankListReturn;
import com.mobile.chili.model.RankList;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 
 * 跑团排行榜
 * 
 */
public class ClubRankAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null and hold a non-null rank list, because getCount and every bind read it
	 * directly.
	 */
	private GetClubRankListReturn mGetClubRankListReturn;

	public ClubRankAdapter(Context context,GetClubRankListReturn mGetClubRankListReturn) {
		this.context = context;
		this.mGetClubRankListReturn=mGetClubRankListReturn;
	}

	@Override
	public int getCount() {
		return mGetClubRankListReturn.getRankLists().size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// All rows share one layout, so any recycled view can be rebound. That is why each view
		// below is looked up and set again on every bind.
		if (convertView == null){
        	
        	convertView = LayoutInflater.from(context).inflate(R.layout.club_rank_item, parent, false);
        }
		
		LinearLayout llMy = ViewHolder.get(convertView, R.id.my_rank_linearlayout);
		LinearLayout llFriend = ViewHolder.get(convertView, R.id.linearlayout_rank);
		
		// A recycled view may come from position 0 with llMy still visible, so every other
		// position hides it explicitly.
		if (position != 0){
			
			llMy.setVisibility(View.GONE);
		}else{
			
			llMy.setVisibility(View.VISIBLE);
			// Set only while binding position 0. Other rows keep the block hidden, so a listener
			// left on a recycled view cannot be tapped.
			llMy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context,
							PersonalHomeActivityNew.class);
					intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID,
							MyApplication.UserId);
					context.startActivity(intent);
				}
			});		
		}
		
		TextView tvMyNo = ViewHolder.get(convertView, R.id.my_textview_item_no);
		CircleImageView ivMyAvator = ViewHolder.get(convertView, R.id.my_run_create_people_circleimageView_avatar);
		TextView tvMyNickName = ViewHolder.get(convertView, R.id.my_textview_item_nickname);
		TextView tvMyStep = ViewHolder.get(convertView, R.id.my_textview_item_step);
		TextView tvMyLevel = ViewHolder.get(convertView, R.id.my_textview_item_level);
		TextView tvMyReflashTime = ViewHolder.get(convertView, R.id.my_textview_near_friend_distance);
		
		TextView tvNo = ViewHolder.get(convertView, R.id.textview_item_no);
		CircleImageView ivAvator = ViewHolder.get(convertView, R.id.run_create_people_circleimageView_avatar);
		TextView tvNickName = ViewHolder.get(convertView, R.id.textview_item_nickname);
		TextView tvStep = ViewHolder.get(convertView, R.id.textview_item_step);
		TextView tvLevel = ViewHolder.get(convertView, R.id.textview_item_level);
		TextView tvReflashTime = ViewHolder.get(convertView, R.id.textview_near_friend_distance);
		
		// Hides the block again for non-zero positions. The summary fields are filled only for
		// position 0.
		if (position != 0) {

			llMy.setVisibility(View.GONE);
		} else {

			tvMyNo.setText(mGetClubRankListReturn.getRank());
			tvMyNickName.setText(context.getResources().getString(R.string.me));
			// The user's own step value is formatted by Utils.formatStringWithComma and followed
			// by the localized step unit string.
			tvMyStep.setText(Utils.formatStringWithComma(mGetClubRankListReturn.getStep()) + context.getString(R.string.step));
			tvMyLevel.setText(mGetClubRankListReturn.getLevel());
			//刷新时间
			try {
				
				// A non-numeric sync time makes Long.parseLong throw. The surrounding try/catch
				// keeps the bind going and leaves the time text unchanged.
				if (!TextUtils.isEmpty(mGetClubRankListReturn.getLastsyncTime())){
					
					tvMyReflashTime.setText(context.getString(R.string.friend_sync_time) + " " + Utils.getDateFormat9(Long.parseLong(mGetClubRankListReturn.getLastsyncTime())));
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			
			// 头像
			String avatar = mGetClubRankListReturn.getAvatar();
			LogUtils.logDebug("********avatar=" + avatar);
			if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					// Relative paths get BASE_URL + "api/download" prepended, so "/a.jpg" becomes
					// BASE_URL + "api/download/a.jpg". Absolute URLs pass through unchanged.
					avatar = HttpConfig.BASE_URL+"api/download"+avatar;
				}

				ImageLoader.getInstance().displayImage(avatar, ivMyAvator,
						ImageLoadOptions.getOptionsAvatar(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								
								// Deletes the disk-cache file for the failed URI, so the next
								// request downloads it again instead of reading the cache.
								try {
									if (imageUri != null
											&& !imageUri.equals("")) {
										File file = ImageLoader
												.getInstance().getDiskCache()
												.get(imageUri);
										if (file != null
												&& file.exists())
											file.delete();
									}
								} catch (Exception e) {
									
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
				
			} else {
				ivMyAvator.setImageResource(R.drawable.community_unkown_image);
			}
		}
				
        // The rank number comes from list order, not from server data: position 0 shows "1" and
        // position 9 shows "10". The order of getRankLists() therefore decides the displayed rank.
        tvNo.setText(position + 1+ "");
        
        // An entry whose uid equals MyApplication.UserId is labeled with the "me" string in blue
        // (#3787F1); every other entry shows its nickname in black. Both branches set the color,
        // so a recycled row never keeps the blue. getUid() must be non-null here.
        if (mGetClubRankListReturn.getRankLists().get(position).getUid().equals(MyApplication.UserId)){
        	
        	tvNickName.setText(context.getResources().getString(R.string.me));
        	tvNickName.setTextColor(Color.parseColor("#3787F1"));
        }else{
        	
        	tvNickName.setText(mGetClubRankListReturn.getRankLists().get(position).getNickname());
        	tvNickName.setTextColor(Color.parseColor("#000000"));
        }
        
        tvStep.setText(Utils.formatStringWithComma(mGetClubRankListReturn.getRankLists().get(position).getStep())+context.getResources().getString(R.string.step));
        tvLevel.setText(mGetClubRankListReturn.getRankLists().get(position).getLevel());
        // A non-numeric sync time makes Long.parseLong throw out of getView, since no try/catch
        // surrounds this call. An empty value shows only the label followed by a space.
        if (!TextUtils.isEmpty(mGetClubRankListReturn.getRankLists().get(position).getLastsyncTime())){
        	
        	tvReflashTime.setText(context.getString(R.string.friend_sync_time) + " " + Utils.getDateFormat9(Long.parseLong(mGetClubRankListReturn.getRankLists().get(position).getLastsyncTime())));
        }else{
        	
        	tvReflashTime.setText(context.getString(R.string.friend_sync_time) + " ");
        }
        
        
		// 头像
		String avatar = mGetClubRankListReturn.getRankLists().get(position)
				.getAvatar();
		LogUtils.logDebug("********avatar=" + avatar);
		if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
			if (!Utils.isAbsoluteUrlPath(avatar)) {
				avatar = HttpConfig.BASE_URL+"api/download"+avatar;
			}

			ImageLoader.getInstance().displayImage(avatar, ivAvator,
					ImageLoadOptions.getOptionsAvatar(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							
							try {
								if (imageUri != null
										&& !imageUri.equals("")) {
									File file = ImageLoader
											.getInstance().getDiskCache()
											.get(imageUri);
									if (file != null
											&& file.exists())
										file.delete();
								}
							} catch (Exception e) {
								
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingComplete(String arg0,
								View arg1, Bitmap arg2) {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
			
		} else {
			ivAvator.setImageResource(R.drawable.community_unkown_image);
		}
        
        // position is final, so this listener opens the profile of the entry bound to this row.
        // Rebinding a recycled view replaces it with a listener for the new position.
        llFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context,
						PersonalHomeActivityNew.class);
				intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID,mGetClubRankListReturn.getRankLists().get(position).getUid());
				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
