/*
 * A list with two view types shows one activity above its comments: position 0 is drawn from the
 * detail reply with the announcement row layout, and every later position from the comment reply
 * with the comment layout. Because a row's position is used directly as the comment index,
 * getCount returns the comment list's size rather than size plus one. All avatar and reply clicks
 * go to the one listener given by the screen, which tells rows apart by their Integer tag.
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
import com.mobile.chili.http.model.GetActivityCommentReturn;
import com.mobile.chili.http.model.GetClubActivityDetailReturn;
import com.mobile.chili.model.ClubComment;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 简介:俱乐部活动详情及评论列表
 * 
 * Row 0 shows the activity itself (the comment list keeps an empty placeholder at index 0);
 * every other row is the comment at the same index. The avatar (R.id.person_iamge) and the reply
 * button (R.id.comment_image) carry that index as their tag and report clicks to the listener.
 */
public class ClubCommentAdpater extends BaseAdapter {

	/**
	 * View types must stay in the range 0 to getViewTypeCount() - 1, which is 0 and 1 here, as
	 * ListView requires.
	 */
	private static final int TYPE_DETAIL = 0;
	private static final int TYPE_COMMENT = 1;

	private Context context;
	private GetClubActivityDetailReturn mDetail;
	private GetActivityCommentReturn mComments;
	private View.OnClickListener onClickListener;
	/**
	 * Width in pixels used to size the activity picture; zero or less leaves the picture at its
	 * layout size.
	 */
	private int screenWidth;

	public ClubCommentAdpater(Context context, GetClubActivityDetailReturn detail,
			GetActivityCommentReturn comments, View.OnClickListener listener, int screenWidth) {
		this.context = context;
		this.mDetail = detail;
		this.mComments = comments;
		this.onClickListener = listener;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		// With no comments yet only the activity row shows; a comment list of four entries
		// (placeholder plus three comments) gives four rows.
		if (mComments == null || mComments.getClubCommentList().size() == 0) {
			// The activity is shown even before its comments have loaded.
			return mDetail == null ? 0 : 1;
		}
		return mComments.getClubCommentList().size();
	}

	@Override
	public Object getItem(int position) {
		// Position 0 yields the detail reply; any other position yields the comment at that same
		// index.
		return position == 0 ? mDetail : mComments.getClubCommentList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_DETAIL : TYPE_COMMENT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back only a convertView of the same view type, so a reused view always
		// has the layout this branch expects.
		if (getItemViewType(position) == TYPE_DETAIL) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.club_announcement_item, parent, false);
			}
			bindDetail(convertView);
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.club_comment_item, parent, false);
			}
			bindComment(convertView, position);
		}
		return convertView;
	}

	private void bindDetail(View view) {
		TextView tvTitle = ViewHolder.get(view, R.id.tvTitle);
		TextView tvTime = ViewHolder.get(view, R.id.tvTime);
		TextView tvContent = ViewHolder.get(view, R.id.tvContent);
		ImageView ivPicture = ViewHolder.get(view, R.id.ivPicture);
		TextView tvCommentCount = ViewHolder.get(view, R.id.tvCommentCount);
		// With no detail the row is left as it is, with none of its fields set.
		if (mDetail == null) {
			return;
		}
		tvTitle.setText(mDetail.getTitle());
		tvTime.setText(ClubActivityAnnouncementAdapter.getTimeText(mDetail.getTime()));
		tvContent.setText(mDetail.getContent());
		// The count comes from the comment reply's count field, not from the list size; a missing
		// count is shown as "0".
		String count = mComments == null ? null : mComments.getCount();
		tvCommentCount.setText(TextUtils.isEmpty(count) ? "0" : count);
		ClubActivityAnnouncementAdapter.bindPicture(ivPicture, mDetail.getImg());
		// Resized only when bindPicture has made the picture visible.
		if (ivPicture.getVisibility() == View.VISIBLE && screenWidth > 0) {
			// The picture fills most of the row width at a 5:3 shape.
			ViewGroup.LayoutParams lp = ivPicture.getLayoutParams();
			// For a 1080-pixel screen the picture becomes 864 by 518 (1080 × 0.48 = 518.4,
			// truncated).
			lp.width = (int) (screenWidth * 0.8);
			lp.height = (int) (screenWidth * 0.48);
			ivPicture.setLayoutParams(lp);
		}
	}

	private void bindComment(View view, int position) {
		CircleImageView ivAvatar = ViewHolder.get(view, R.id.person_iamge);
		TextView tvName = ViewHolder.get(view, R.id.tvName);
		TextView tvContent = ViewHolder.get(view, R.id.tvContent);
		TextView tvTime = ViewHolder.get(view, R.id.tvTime);
		ImageView ivReply = ViewHolder.get(view, R.id.comment_image);

		// The row position indexes the comment list directly; index 0 is the placeholder and is
		// never bound here.
		ClubComment comment = mComments.getClubCommentList().get(position);
		String name = comment.getNickname() == null ? "" : comment.getNickname();
		// With a reply target the name reads "nickname <reply string> target", for example "A
		// reply B" when the string is "reply".
		if (!TextUtils.isEmpty(comment.getReplyNickname())) {
			name = name + " " + context.getString(R.string.reply) + " " + comment.getReplyNickname();
		}
		tvName.setText(name);
		tvContent.setText(comment.getContent());
		tvTime.setText(ClubActivityAnnouncementAdapter.getTimeText(comment.getTime()));

		bindAvatar(ivAvatar, comment.getAvatar());

		// Tags are set on every bind, so a recycled row reports the position it shows now; the
		// position is stored as an Integer.
		ivAvatar.setTag(position);
		ivReply.setTag(position);
		ivAvatar.setOnClickListener(onClickListener);
		ivReply.setOnClickListener(onClickListener);
	}

	/**
	 * Shows a club avatar (see getAvatarUrl); without one ("", "null") the unknown-person picture
	 * shows.
	 */
	static void bindAvatar(ImageView imageView, String avatar) {
		// The literal string "null" is treated the same as no avatar.
		if (!TextUtils.isEmpty(avatar) && !"null".equals(avatar)) {
			ImageLoader.getInstance().displayImage(getAvatarUrl(avatar), imageView,
					ImageLoadOptions.getOptionsAvatar(), ImageLoadOptions.getImageLoadigListener());
		} else {
			imageView.setImageResource(R.drawable.community_unkown_image);
		}
	}

	/**
	 * Avatar paths as the club screens use them: absolute URLs as they are, "download/…" under
	 * BASE_URL + "api/", anything else under BASE_URL + "api/download".
	 */
	static String getAvatarUrl(String avatar) {
		// An absolute URL, or any path already containing "api/download", is returned unchanged.
		// "download/a.png" becomes BASE_URL + "api/download/a.png", and "/a.png" becomes BASE_URL
		// + "api/download/a.png" as well.
		if (Utils.isAbsoluteUrlPath(avatar) || avatar.contains("api/download")) {
			return avatar;
		}
		if (avatar.startsWith("download")) {
			return HttpConfig.BASE_URL + "api/" + avatar;
		}
		return HttpConfig.BASE_URL + "api/download" + avatar;
	}
}
