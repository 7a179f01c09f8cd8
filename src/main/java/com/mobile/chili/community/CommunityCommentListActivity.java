/*
 * Reads the caller's Bundle in onCreate, makes the dynamic's author the default reply target,
 * builds the base list plus a row of picture thumbnails and loads the first page. It keeps a
 * running comment count, replaced by the server's total on each loaded page and raised by one
 * after each sent comment, and back() returns that count with the row position. Comments go
 * through the dynamic comment calls of PYHHttpServerUtils, with the dynamic id as subject.
 */
package com.mobile.chili.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetActivityCommentPost;
import com.mobile.chili.http.model.GetActivityCommentReturn;
import com.mobile.chili.http.model.ReplyActivityCommentPost;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 动态评论列表: the comments of one feed dynamic, with a box to comment on the dynamic or to reply
 * to one comment (tap the comment). Started with a Bundle of ints (dynamic id, its author's uid,
 * its comment count, whether it is official, where it was opened from, the row position in the
 * caller's list) and the dynamic's picture list. Finishing returns the comment count
 * ("comment_count") and the row position ("current_select_number") so the feed can update the row.
 */
public class CommunityCommentListActivity extends BaseCommentListActivity {

	/**
	 * Same key as RESULT_SELECT_NUMBER, so the row position comes back under the key it came in
	 * with.
	 */
	public static final String SelectNumberString = "current_select_number";
	public static final String DynamicIdString = "dynamic_id";
	public static final String DynamicUidString = "dynamic_uid";
	public static final String DynamicReplyCountString = "dynamic_reply_count";
	public static final String DynamicIsOfficial = "dynamic_is_official";
	public static final String DynamicThreePictureURL = "dynamic_three_picture_url";
	public static final String FROMSTRING = "from";
	/** Opened from a feed (friend or club dynamics). */
	public static final int FROM_FRIENDDYNAMIC_ACTIVITY = 1;
	/** Opened from the "replies to me" list. */
	public static final int FROM_MYREPLY_LIST_ACTIVITY = 2;

	/** Result extras, read by the feeds in handleActivityForResult. */
	public static final String RESULT_COMMENT_COUNT = "comment_count";
	public static final String RESULT_SELECT_NUMBER = "current_select_number";

	private LinearLayout llPictures;

	private int mSelectNumber;
	private int mDynamicId;
	private int mDynamicUid;
	private int mCommentCount;
	/**
	 * Comma separated picture paths, relative or absolute.
	 */
	private String mPictureUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_comments_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras read as 0; with no Bundle at all the ints stay 0 and the picture list
			// null.
			mSelectNumber = bundle.getInt(SelectNumberString, 0);
			mDynamicId = bundle.getInt(DynamicIdString, 0);
			mDynamicUid = bundle.getInt(DynamicUidString, 0);
			mCommentCount = bundle.getInt(DynamicReplyCountString, 0);
			mPictureUrls = bundle.getString(DynamicThreePictureURL);
		}
		// A comment on the dynamic itself answers its author, so replyUid starts as the author's
		// uid.
		replyUid = mDynamicUid + "";
		initView();
		getCommentList();
	}

	@Override
	protected void initView() {
		super.initView();
		llPictures = (LinearLayout) findViewById(R.id.linearlayout_pic);
		showPictures();
	}

	/** The dynamic's pictures; a tap opens them full screen. */
	private void showPictures() {
		llPictures.removeAllViews();
		if (TextUtils.isEmpty(mPictureUrls)) {
			llPictures.setVisibility(View.GONE);
			return;
		}
		// "a.jpg,b.jpg" gives two thumbnails; relative entries get BASE_URL in front, and the same
		// array goes to the viewer, so it receives full URLs.
		final String[] urls = mPictureUrls.split(",");
		for (int i = 0; i < urls.length; i++) {
			if (!Utils.isAbsoluteUrlPath(urls[i])) {
				urls[i] = HttpConfig.BASE_URL + urls[i];
			}
		}
		// Squares of a quarter of the screen width, such as 270 px on a 1080 px wide screen; the
		// margin of 8 is raw pixels.
		int size = getResources().getDisplayMetrics().widthPixels / 4;
		for (int i = 0; i < urls.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = 8;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Copied to a final local so each listener keeps its own index.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommunityCommentListActivity.this, DynamicDetailGalleryActivity.class);
					intent.putExtra("info", urls);
					// The index goes as a string under "num", beside the URL array under "info".
					intent.putExtra("num", index + "");
					startActivity(intent);
				}
			});
			llPictures.addView(imageView);
			ImageLoader.getInstance().displayImage(urls[i], imageView, ImageLoadOptions.getOptions(R.drawable.translate));
		}
		llPictures.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// The back key goes through back as well, so the count is returned either way.
		back();
	}

	/** Hands the comment count and the row position back to the list that opened this. */
	@Override
	protected void back() {
		Intent intent = new Intent();
		intent.putExtra(RESULT_COMMENT_COUNT, mCommentCount);
		intent.putExtra(RESULT_SELECT_NUMBER, mSelectNumber);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected String getSubjectId() {
		return mDynamicId + "";
	}

	@Override
	protected GetActivityCommentReturn getComments(GetActivityCommentPost post) throws Exception {
		return PYHHttpServerUtils.getDynamicComment(post);
	}

	@Override
	protected BaseReturn sendReply(ReplyActivityCommentPost post) throws Exception {
		return PYHHttpServerUtils.replyDynamicComment(post);
	}

	@Override
	protected int getReplyHint() {
		return R.string.reply;
	}

	@Override
	protected int getEmptyReplyMessage() {
		return R.string.reply_cannt_null;
	}

	@Override
	protected void onCommentsLoaded(GetActivityCommentReturn commentReturn) {
		// The server's total replaces the count the caller passed in.
		try {
			// A server total of 12 sets the count to 12 whatever was passed in; a null total
			// becomes the text "null", which fails to parse.
			mCommentCount = Integer.parseInt(String.valueOf(commentReturn.getCount()));
		} catch (Exception e) {
			// On a parse failure the count only grows to the number of comments held: passed 5
			// with 12 loaded gives 12, passed 20 with 10 loaded keeps 20.
			if (mCommentList.size() > mCommentCount) {
				mCommentCount = mCommentList.size();
			}
		}
	}

	@Override
	protected void resetReply() {
		// Counts the comment just sent right away; the reload that follows replaces it with the
		// server's total when that parses.
		mCommentCount++;
		etComment.setHint(resources.getString(R.string.comment_input_hit_text));
		// The next comment again goes to the dynamic's author.
		replyUid = mDynamicUid + "";
	}
}
