/*
 * Lists the users who praised the logged-in user and opens a user's home page when that row is
 * tapped. ServerListActivity runs the fetch on a background thread and owns the adapter, the empty
 * text and the back button. This class supplies four things: the request, the rows taken from the
 * answer, the look of one row and the action for a tap.
 */
package com.mobile.chili.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.GetPraiseListPost;
import com.mobile.chili.http.model.GetPraiseListReturn;
import com.mobile.chili.model.PraiseUser;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 赞过我的人：自己主页上点赞图标打开的列表，点一项进入该用户的主页。
 */
public class PeoplePraiseActivity extends ServerListActivity<PraiseUser, GetPraiseListReturn> {
	/**
	 * Only page 1 is ever requested, with this page size, so the screen never loads rows beyond
	 * the first page.
	 */
	private static final String PAGE_COUNT = "100";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initList must run after super.onCreate, because it sets the layout and starts the fetch.
		initList(R.layout.user_people_praise, R.id.praise_list);
	}

	@Override
	protected GetPraiseListReturn getList() throws Exception {
		GetPraiseListPost post = new GetPraiseListPost();
		post.setUid(MyApplication.UserId);
		post.setPage("1");
		post.setCount(PAGE_COUNT);
		return PYHHttpServerUtils.getPraiseList(post);
	}

	@Override
	protected List<PraiseUser> getItems(GetPraiseListReturn result) {
		return result.getPraiseList();
	}

	@Override
	protected void onItemClick(PraiseUser item) {
		Intent intent = new Intent(PeoplePraiseActivity.this, PersonalHomeActivityNew.class);
		intent.putExtra("uid", item.getUid());
		startActivity(intent);
	}

	@Override
	protected View getView(PraiseUser item, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.list_item_praise_personal,
					parent, false);
		}
		ImageView avatar = (ImageView) convertView
				.findViewById(R.id.imageview_item_avatar_personal_praise);
		((TextView) convertView.findViewById(R.id.tv_nickname)).setText(item.getNickname());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTime());
		String url = item.getAvatar();
		// An empty string and the literal text "null" both count as no avatar. The else branch
		// also resets a recycled row, so it never keeps the previous user's picture.
		if (url != null && !"".equals(url) && !"null".equals(url)) {
			if (!Utils.isAbsoluteUrlPath(url)) {
				// A relative path is prefixed with the server base and "api/download". For
				// example, "/a.png" becomes BASE_URL + "api/download/a.png", while an absolute URL
				// is used unchanged.
				url = HttpConfig.BASE_URL + "api/download" + url;
			}
			ImageLoader.getInstance().displayImage(url, avatar,
					ImageLoadOptions.getOptionsAvatar());
		} else {
			avatar.setImageResource(R.drawable.default_avatar);
		}
		return convertView;
	}
}
