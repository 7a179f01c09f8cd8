/*
 * Lists club members with avatar, nickname, a manager label and, in delete mode, a delete button
 * on the rows the viewer may remove. The viewer's own manager flag comes in through the
 * constructor, and delete mode is switched with setIsDelete; the flag is read only in getView, so
 * the caller refreshes the list after switching. Click handling stays with the caller: the shared
 * listener gets the button, whose tag holds that row's member.
 */
package com.mobile.chili.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.model.ClubMember;
import com.mobile.chili.view.CircleImageView;

import java.util.List;

/**
 * 
 * 简介:俱乐部成员列表适配器
 * 
 * In delete mode (setIsDelete(true), managers only) every member except the manager himself shows
 * a delete button; its tag is the ClubMember and its click goes to the listener.
 */
public class MemberListAdapter extends BaseAdapter {

	private Context context;
	private List<ClubMember> clubMembers;
	private View.OnClickListener onClickListener;
	/**
	 * "1" when the viewer manages the club; any other value, null included, never shows a delete
	 * button.
	 */
	private String isManager;
	private boolean isDelete = false;

	public MemberListAdapter(Context context, List<ClubMember> clubMembers,
			View.OnClickListener listener, String isManager) {
		this.context = context;
		this.clubMembers = clubMembers;
		this.onClickListener = listener;
		this.isManager = isManager;
	}

	public boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {
		return clubMembers == null ? 0 : clubMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return clubMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.club_member_list_item, parent, false);
		}
		CircleImageView ivIcon = ViewHolder.get(convertView, R.id.ivIcon);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		ImageView ivDelete = ViewHolder.get(convertView, R.id.ivDelete);
		TextView tvManager = ViewHolder.get(convertView, R.id.tvManager);

		ClubMember clubMember = clubMembers.get(position);
		tvName.setText(clubMember.getNickname());
		ClubCommentAdpater.bindAvatar(ivIcon, clubMember.getAvatar());
		// Only the exact string "1" marks a manager; null or "0" hide the label.
		boolean memberIsManager = "1".equals(clubMember.getIsmanager());
		tvManager.setVisibility(memberIsManager ? View.VISIBLE : View.GONE);

		// Compared with the logged-in user's id; a member without a uid is never taken for the
		// viewer.
		boolean isMe = clubMember.getUid() != null && clubMember.getUid().equals(MyApplication.UserId);
		// All four must hold: delete mode, the viewer is a manager, the row is not the viewer, the
		// row is not a manager. A manager in delete mode sees the button on an ordinary member's
		// row but not on another manager's row.
		if (isDelete && "1".equals(isManager) && !isMe && !memberIsManager) {
			ivDelete.setVisibility(View.VISIBLE);
			ivDelete.setTag(clubMember);
			ivDelete.setOnClickListener(onClickListener);
		} else {
			ivDelete.setVisibility(View.GONE);
			// Hiding the button and clearing its listener keeps a recycled row from carrying a
			// delete action for a member it no longer shows.
			ivDelete.setOnClickListener(null);
		}
		return convertView;
	}
}
