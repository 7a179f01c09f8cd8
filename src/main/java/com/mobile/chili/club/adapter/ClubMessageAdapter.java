/*
 * Fills a list of club messages, one row per entry, with avatar, nickname, latest content, time
 * and an unread badge. Child views come from ViewHolder.get, which caches them in the row's tag,
 * so a recycled row skips the lookups. The avatar and the time text use helpers of
 * ClubCommentAdpater and ClubActivityAnnouncementAdapter.
 */
package com.mobile.chili.club.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chili.R;
import com.mobile.chili.model.ClubMessage;
import com.mobile.chili.view.CircleImageView;

import java.util.List;

/**
 * 
 * 简介:俱乐部留言列表（每个成员一行，显示最新留言和未读条数）
 * 
 */
public class ClubMessageAdapter extends BaseAdapter {

	private Context context;
	private List<ClubMessage> clubMessages;

	public ClubMessageAdapter(Context context, List<ClubMessage> clubMessages) {
		this.context = context;
		this.clubMessages = clubMessages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return clubMessages == null ? 0 : clubMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return clubMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only for a new row; a recycled convertView keeps the previous entry's
			// values, so every child is set again below on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.club_message_item, parent, false);
		}
		CircleImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		TextView tvMessage = ViewHolder.get(convertView, R.id.tvMessage);
		TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
		TextView tvCount = ViewHolder.get(convertView, R.id.tvCount);

		ClubMessage clubMessage = clubMessages.get(position);
		ClubCommentAdpater.bindAvatar(ivIcon, clubMessage.getAvatar());
		tvName.setText(clubMessage.getNikcname());
		tvMessage.setText(clubMessage.getContent());
		tvTime.setText(ClubActivityAnnouncementAdapter.getTimeText(clubMessage.getTime()));

		// The unread count shows only when it is a number above zero.
		int count = 0;
		try {
			if (!TextUtils.isEmpty(clubMessage.getMessagecount())) {
				// The text is trimmed first, so " 3 " gives a badge of 3; "abc" throws and falls
				// back to 0, and "0" or "-2" leave the badge hidden.
				count = Integer.parseInt(clubMessage.getMessagecount().trim());
			}
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count > 0) {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText(String.valueOf(count));
		} else {
			// Hiding in this branch matters because a recycled row may still show the badge of the
			// entry it showed before.
			tvCount.setVisibility(View.GONE);
		}
		return convertView;
	}
}
