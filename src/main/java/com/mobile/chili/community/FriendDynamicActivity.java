/*
 * Reuses the club feed screen for the friends' feed: onCreate marks the viewer as joined, and
 * requestDynamic turns the club request into a friends' request, copying uid, count, page and the
 * dynamic id, and sends it with getFriendDynamic.
 */
package com.mobile.chili.community;

import android.os.Bundle;

import com.mobile.chili.club.ClubDynamicActivity;
import com.mobile.chili.http.model.GetClubDynamicPost;
import com.mobile.chili.http.model.GetFriendDynamicPost;
import com.mobile.chili.http.model.GetFriendDynamicReturn;
import com.mobile.chili.utils.PYHHttpServerUtils;

/**
 * 好友动态: the friends' feed, embedded as the second tab of FriendActivityGroup. The club feed
 * (ClubDynamicActivity) was made from this screen and keeps its request codes and
 * handleActivityForResult; the friends' feed is that screen with the friends' request
 * (getFriendDynamic) instead of the club's, and its viewer always belongs to it.
 */
public class FriendDynamicActivity extends ClubDynamicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Put into the intent before super.onCreate, so it is already there when the superclass's
		// onCreate runs.
		getIntent().putExtra("isjoin", "1");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected GetFriendDynamicReturn requestDynamic(GetClubDynamicPost clubDynamicPost) throws Exception {
		GetFriendDynamicPost friendDynamicPost = new GetFriendDynamicPost();
		friendDynamicPost.setUid(clubDynamicPost.getUid());
		friendDynamicPost.setCount(clubDynamicPost.getCount());
		friendDynamicPost.setPage(clubDynamicPost.getPage());
		friendDynamicPost.setDynamicId(clubDynamicPost.getDynamicId());
		// The friends' return type stands in for the superclass's, which Java allows only when it
		// is a subtype of it.
		return PYHHttpServerUtils.getFriendDynamic(friendDynamicPost);
	}
}
