/*
 * Lists clubs from the result object passed to the constructor, one row per entry of its
 * getMyclubList(). Each bind inflates a new club_home_item view and copies the club list. It then
 * fills title, city, member count, up to four comma-separated tags, the avatar and an
 * unread-message marker from the club at that position. Tapping a row starts ClubDetailInfoGroup
 * with the club's id, avatar, join flag and manager flag as extras. Besides the context, the
 * adapter keeps only that result object, so changes to its list show on the next refresh.
 */
package com.mobile.chili.club.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.club.ClubDetailInfoGroup;
import com.mobile.chili.http.model.GetMoreMyClubListReturn;
import com.mobile.chili.model.Club;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 简介:俱乐部列表适配器（我的、热门）
 * 
 */
public class ClubMyHotHomeAdpater extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the constructor argument. getCount dereferences its club list directly, so both
	 * the argument and its list must be non-null.
	 */
	private GetMoreMyClubListReturn mClublistReturnToAdapter = new GetMoreMyClubListReturn();

	public ClubMyHotHomeAdpater(Context context, GetMoreMyClubListReturn clublist) {
		this.context = context;
		this.mClublistReturnToAdapter = clublist;
	}

	@Override
	public int getCount() {
		return mClublistReturnToAdapter.getMyclubList().size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call, so convertView goes unused and each row starts
		// from the layout's default visibility.
		View view = LayoutInflater.from(context).inflate(R.layout.club_home_item, parent, false);
		TextView myTitle = ViewHolder.get(view, R.id.my_title_textview);
		TextView moreTextView = ViewHolder.get(view, R.id.more_textview);
		// 头像
		CircleImageView avtor = ViewHolder.get(view, R.id.club_home_circleimageView_avatar);
		TextView title = ViewHolder.get(view, R.id.title); // 跑团名称
		TextView city = ViewHolder.get(view, R.id.city); // 城市
		TextView addMember = ViewHolder.get(view, R.id.add_member); // 加入人数
		
		//跑团标签
		TextView tag1 = ViewHolder.get(view, R.id.tag1);
		TextView tag2 = ViewHolder.get(view, R.id.tag2);
		TextView tag3 = ViewHolder.get(view, R.id.tag3);
		TextView tag4 = ViewHolder.get(view, R.id.tag4);
		final TextView tvMessage = ViewHolder.get(view, R.id.tvMessage);
		
		// A per-bind copy of the list. The click listener below reads from this copy, so it sees
		// the club as it was when the row was bound.
		final List<Club> mClublist = new ArrayList<Club>();
		mClublist.addAll(mClublistReturnToAdapter.getMyclubList());
		
		// The section title is hidden for every row in this list.
		myTitle.setVisibility(View.GONE);
		
		title.setText(mClublist.get(position).getTitle());
		city.setText(mClublist.get(position).getCity());
		String sMemberFormat = context.getResources().getString(R.string.club_memble_add);
		// club_memble_add is a format string whose placeholder is filled with the club's
		// getCompany() value.
		addMember.setText(String.format(sMemberFormat,mClublist.get(position).getCompany()));
		
		try {
			
			String label = mClublist.get(position).getLabel();
			// Worked example for "a,b": i=0 shows tag1 and hides tag2 to tag4, then i=1 shows tag2
			// and hides tag3 and tag4, leaving tag1 and tag2 visible. Labels beyond the fourth are
			// ignored. A null label throws at split, the catch below handles it, and the tags keep
			// their layout visibility.
			String[] labels = label.split(",");
			for (int i = 0; i < labels.length; i++) {
				
				if (i == 0) {
					
					tag1.setVisibility(View.VISIBLE);
					tag1.setText(labels[i]);
					tag2.setVisibility(View.GONE);
					tag3.setVisibility(View.GONE);
					tag4.setVisibility(View.GONE);
				} else if (i == 1){
					
					tag2.setVisibility(View.VISIBLE);
					tag2.setText(labels[i]);
					tag3.setVisibility(View.GONE);
					tag4.setVisibility(View.GONE);
				}else if (i == 2){
					
					tag3.setVisibility(View.VISIBLE);
					tag3.setText(labels[i]);
					tag4.setVisibility(View.GONE);
				}else if (i == 3){
					
					tag4.setVisibility(View.VISIBLE);
					tag4.setText(labels[i]);
				}
			}			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// 头像
		String avatar = mClublist.get(position).getClubavatar();
		LogUtils.logDebug("********avatar=" + avatar);
		// The literal string "null" is treated like a missing avatar and falls back to club_icon.
		if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
			if (!Utils.isAbsoluteUrlPath(avatar)) {
				// Relative paths go through the dynamic endpoint, so "x.jpg" becomes BASE_URL +
				// "/dynamic?src=x.jpg". Absolute URLs are used unchanged.
				avatar = HttpConfig.BASE_URL+"/dynamic?src="+avatar;
			}

			ImageLoader.getInstance().displayImage(avatar, avtor, ImageLoadOptions.getOptions(R.drawable.club_icon), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
					// Deletes the disk-cache file for the failed URI, so a later request for the
					// same URI is fetched again instead of being read from the cache.
					try {
						if (imageUri != null && !imageUri.equals("")) {
							File file = ImageLoader.getInstance().getDiskCache()
									.get(imageUri);
							if (file != null && file.exists())
								file.delete();
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			
		} else {
			avtor.setImageResource(R.drawable.club_icon);
		}
		
		//是否有未读消息
		if (!TextUtils.isEmpty(mClublist.get(position).getIsmessage()) && mClublist.get(position).getIsmessage().equals("1")){
			
			tvMessage.setVisibility(View.VISIBLE);
		}else{
			
			tvMessage.setVisibility(View.GONE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 俱乐部详情
				Intent intent = new Intent(context, ClubDetailInfoGroup.class);
	        	// The detail screen reads these extras under the keys "clubid", "avator", "isjoin"
	        	// and "ismanage", taken from the copied list at this row's position.
	        	intent.putExtra("clubid", mClublist.get(position).getClubld());
	        	intent.putExtra("avator", mClublist.get(position).getClubavatar());
	        	intent.putExtra("isjoin", mClublist.get(position).getIsjoin());
	        	intent.putExtra("ismanage", mClublist.get(position).getIsmanager());
	        	context.startActivity(intent);
			}
		});
		return view;
	}
}
