/*
 * Landing screen for users without a club, offering to apply for a new club or to go on to joining
 * one. It runs inside CommunityActivityGroup: it hides the parent's search text on each resume
 * and, for joining, replaces the group's container content with ClubHomeActivity started through
 * the group's LocalActivityManager.
 */
package com.mobile.chili.club;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.community.CommunityActivityGroup;
import com.mobile.chili.utils.Utils;

public class ClubWelcomeActivity extends BaseActivity implements View.OnClickListener {
	private Button btnApplyClub;
	private Button btnInjoinClub;
	private TextView tvSeach;
	private ImageView ivAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_welcome_activity);
		initView();
	}

	@Override
	protected void onResume() {
		// The search view belongs to the parent activity and is hidden again on every resume.
		tvSeach.setVisibility(View.GONE);
		super.onResume();
	}

	private void initView() {
		tvSeach = (TextView) getParent().findViewById(R.id.textview_seach_friend);
		ivAdd = (ImageView) getParent().findViewById(R.id.imageview_publish_thread);

		btnApplyClub = (Button) findViewById(R.id.apply_club_button);
		btnInjoinClub = (Button) findViewById(R.id.injoin_club_button);

		btnApplyClub.setOnClickListener(this);
		btnInjoinClub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_club_button:
			// 申请俱乐部
			if (Utils.isVisitor(this)) {
				Utils.showLoginDialogToVisitor(getParent());
				return;
			}
			Intent applyClub = new Intent(this, ApplyClubActivity.class);
			startActivity(applyClub);
			break;
		case R.id.injoin_club_button:

			// The preference file name includes the user id, so the "FirstGetInClub" value of "0"
			// is stored separately for each user.
			SharedPreferences mySharedPreferences = getSharedPreferences(MainActivity.FIRST_GETIN_CLUB + MyApplication.UserId,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("FirstGetInClub", "0");
			editor.commit();

			// The container is emptied first so only ClubHomeActivity's view remains; it is
			// started under the id mySortCache, and FLAG_ACTIVITY_SINGLE_TOP lets the manager
			// reuse a running activity with that id.
			CommunityActivityGroup.container.removeAllViews();
			MyApplication.myClubCache = "10";
			// 加入俱乐部
			Intent intent = new Intent(this, ClubHomeActivity.class);
			intent.putExtra("sort", MyApplication.mySortCache);
			CommunityActivityGroup.container.addView(CommunityActivityGroup.thisGroup.getLocalActivityManager()
					.startActivity(MyApplication.mySortCache, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), CommunityActivityGroup.layoutParams);
			break;
		default:
			break;
		}
	}
}
