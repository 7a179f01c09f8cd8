/*
 * Feeds a list with one header row followed by one row per ClubMessage. Position 0 is inflated
 * from the top layout and bound from the adapter's own fields avatar, isMrLi and isManage. Every
 * later position p is bound from clubMessages.get(p - 1). The header's avatar and isMrLi come from
 * setters, not from the constructor, so callers set them and then refresh the list before the
 * header shows them. Avatar paths are turned into full download URLs before they are handed to the
 * shared ImageLoader.
 */
package com.mobile.chili.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.model.ClubMessage;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 简介:历史留言信息
 * 
 */
public class ClubMessageCommentAdapter extends BaseAdapter {

	private Context context;
	private List<ClubMessage> clubMessages;
	// 顶部标题
	private int TOP_VIEW = 1;
	/**
	 * Row type for message rows; TOP_VIEW (1) marks the header.
	 */
	private int BUTTOM_VIEW = 2;
	private int ERROR_VIEW = 3;
	private View.OnClickListener onClickListener;
	/**
	 * Compared with "0" on every header bind, so it must be non-null. "0" selects the manager
	 * label and the first manage-button text.
	 */
	private String isManage;
	private String avatar;//头像
	/**
	 * A null, empty or "0" value hides the header's manage button; any other value shows it.
	 */
	private String isMrLi;

	public ClubMessageCommentAdapter(Context context, List<ClubMessage> clubMessages, View.OnClickListener listener,
			String isManage) {
		this.context = context;
		this.clubMessages = clubMessages;
		this.onClickListener = listener;
		this.isManage = isManage;
	}

	@Override
	public int getCount() {
		// One extra slot for the header, so an empty list still gives a count of 1 and shows the
		// header alone.
		return clubMessages.size()+1;
	}
	
	@Override
	public Object getItem(int position) {
		// Shifts by one past the header: position 3 returns clubMessages.get(2), and the header
		// itself has no item.
		return position == 0 ? null : clubMessages.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		
		return position == 0 ? TOP_VIEW : BUTTOM_VIEW;
	}

	@Override
	public int getViewTypeCount() {
		
		// Reports three view types, so the recycler keeps separate pools for types 1 and 2, both
		// of which fall below this count.
		return ERROR_VIEW;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflation happens only for a fresh view. A recycled one already has the layout for its
		// type because header and message rows are pooled separately.
		if (convertView == null) {

			if (getItemViewType(position) == TOP_VIEW) {

				convertView = LayoutInflater.from(context).inflate(R.layout.club_message_comment_top, parent, false);
			} else {

				convertView = LayoutInflater.from(context).inflate(R.layout.club_message_comment_buttom, parent, false);
			}
		}
		
		if (getItemViewType(position) == TOP_VIEW){
			
			CircleImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
			TextView tvType = ViewHolder.get(convertView, R.id.tvType);
			TextView tvManage = ViewHolder.get(convertView, R.id.tvManage);
			if (!TextUtils.isEmpty(avatar)){
				
				if (avatar.contains("api/download")){
					
				}else{
					
					// Writes the full URL back into the field. On the next bind the contains check
					// finds "api/download" and skips prefixing, so the prefix is added only once.
					avatar = HttpConfig.BASE_URL + "api/download" + avatar;
				}
				
				ImageLoader.getInstance().displayImage(avatar, ivIcon, ImageLoadOptions.getOptionsAvatar(), ImageLoadOptions.getImageLoadigListener());
			}else{
				
				ivIcon.setImageResource(R.drawable.community_unkown_image);
			}
			
			if (!TextUtils.isEmpty(isMrLi)){
				
				if (isMrLi.equals("0")){
					
					tvManage.setVisibility(View.GONE);
				}else{
					
					tvManage.setVisibility(View.VISIBLE);
					if (isManage.equals("0")){
						
						tvManage.setText(context.getString(R.string.club_func_message_li));
					}else{
						
						tvManage.setText(context.getString(R.string.club_func_message_li_result));
					}
				}
			}else{
				
				tvManage.setVisibility(View.GONE);
			}
			
			if (isManage.equals("0")){
				
				tvType.setText(context.getString(R.string.club_manager));
			}else{
				
				tvType.setText(context.getString(R.string.club_member));
			}  
			
			tvManage.setOnClickListener(onClickListener);		
		}else{
			
			ClubMessage clubMessage = clubMessages.get(position-1);
			CircleImageView ciIcon = ViewHolder.get(convertView, R.id.ivIcon);
			TextView tvName = ViewHolder.get(convertView, R.id.tvName);
			TextView tvMessage = ViewHolder.get(convertView, R.id.tvMessage);
			TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
			String avatar = clubMessage.getAvatar();
			if (!TextUtils.isEmpty(clubMessage.getAvatar())){

				// Three path shapes are handled. A path already containing "api/download" is
				// loaded as is. One starting with "download" gets BASE_URL + "api/", so
				// "download/a.jpg" becomes BASE_URL + "api/download/a.jpg". Anything else gets
				// BASE_URL + "api/download" prepended.
				if (avatar.contains("api/download") || avatar.startsWith("download")){

					if (avatar.startsWith("download")) {

						if (!avatar.contains("api/download")) {
							
							avatar = HttpConfig.BASE_URL + "api/" + clubMessage.getAvatar();
						} 
						
					}
					ImageLoader.getInstance().displayImage(avatar, ciIcon, ImageLoadOptions.getOptionsAvatar(), ImageLoadOptions.getImageLoadigListener());
				}else{
					
					avatar = HttpConfig.BASE_URL + "api/download" + clubMessage.getAvatar();
					ImageLoader.getInstance().displayImage(avatar, ciIcon, ImageLoadOptions.getOptionsAvatar(), ImageLoadOptions.getImageLoadigListener());
				}
			}else{
				
				ciIcon.setImageResource(R.drawable.community_unkown_image);
			}
					
			if (!TextUtils.isEmpty(clubMessage.getNikcname())){
				
				tvName.setText(clubMessage.getNikcname());
			}
			
			if (!TextUtils.isEmpty(clubMessage.getContent())){
				
				tvMessage.setText(clubMessage.getContent());
			}
			
			if (!TextUtils.isEmpty(clubMessage.getTime())){
				
				// The time is a numeric string parsed to long before formatting. A non-numeric
				// value makes Long.valueOf throw NumberFormatException.
				tvTime.setText(Utils.getDateFormat9(Long.valueOf(clubMessage.getTime())));
			}
		}
		
		return convertView;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsMrLi() {
		return isMrLi;
	}

	public void setIsMrLi(String isMrLi) {
		this.isMrLi = isMrLi;
	}	 
}
