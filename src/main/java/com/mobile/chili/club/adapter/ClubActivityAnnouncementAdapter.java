/*
 * Each activity or announcement in a GetClubActivityReturn is drawn as a row with title, text,
 * time, comment count and an optional picture. The static helpers getTimeText and bindPicture are
 * also used by ClubCommentAdpater, which draws an activity's detail with the same row layout, so
 * changing them changes both lists.
 */
package com.mobile.chili.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.http.model.GetClubActivityReturn;
import com.mobile.chili.model.ClubActivity;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 简介:俱乐部活动公告列表适配器
 * 
 */
public class ClubActivityAnnouncementAdapter extends BaseAdapter {

	private Context context;
	private GetClubActivityReturn mGetClubActivityReturn;

	/**
	 * isManage is the viewer's manager flag; announcement rows look the same for managers and
	 * members.
	 */
	public ClubActivityAnnouncementAdapter(Context context, GetClubActivityReturn clubActivityReturn,
			String isManage) {
		this.context = context;
		this.mGetClubActivityReturn = clubActivityReturn;
	}

	@Override
	public int getCount() {
		// A null reply or a null list gives an empty list rather than an exception.
		if (mGetClubActivityReturn == null || mGetClubActivityReturn.getClubActivities() == null) {
			return 0;
		}
		return mGetClubActivityReturn.getClubActivities().size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions below getCount, so the list is non-null here.
		return mGetClubActivityReturn.getClubActivities().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching keeps the root's layout parameters from
			// the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.club_announcement_item, parent, false);
		}
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
		TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
		ImageView ivPicture = ViewHolder.get(convertView, R.id.ivPicture);
		TextView tvCommentCount = ViewHolder.get(convertView, R.id.tvCommentCount);

		ClubActivity clubActivity = mGetClubActivityReturn.getClubActivities().get(position);
		tvTitle.setText(clubActivity.getTitle());
		tvContent.setText(clubActivity.getContent());
		tvTime.setText(getTimeText(clubActivity.getTime()));
		// An empty or missing count is shown as "0".
		tvCommentCount.setText(TextUtils.isEmpty(clubActivity.getCommentcount()) ? "0" : clubActivity.getCommentcount());
		bindPicture(ivPicture, clubActivity.getImg());
		return convertView;
	}

	/**
	 * Times are millisecond strings; anything unreadable is shown as it is.
	 */
	static String getTimeText(String time) {
		// A null or empty time gives an empty label.
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		try {
			// A value that is not a number is returned as it stands: "abc" throws
			// NumberFormatException and "abc" is shown.
			return Utils.getDateFormat9(Long.valueOf(time));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/**
	 * Shows the picture when there is one; relative paths are served from BASE_URL.
	 */
	static void bindPicture(ImageView imageView, String img) {
		// The literal string "null" is treated the same as no picture.
		if (TextUtils.isEmpty(img) || "null".equals(img)) {
			imageView.setVisibility(View.GONE);
			return;
		}
		// Made visible again because a recycled row may have had its picture hidden.
		imageView.setVisibility(View.VISIBLE);
		if (!Utils.isAbsoluteUrlPath(img)) {
			// When Utils.isAbsoluteUrlPath is false the path is appended to BASE_URL as it is:
			// "upload/a.jpg" becomes BASE_URL + "upload/a.jpg".
			img = HttpConfig.BASE_URL + img;
		}
		ImageLoader.getInstance().displayImage(img, imageView, ImageLoadOptions.getOptions(R.drawable.translate),
				ImageLoadOptions.getImageLoadigListener());
	}
}
