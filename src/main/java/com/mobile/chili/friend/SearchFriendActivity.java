/*
 * Collects a search keyword and opens SearchFriendResultActivity with it, or closes the page
 * through the back button. onCreate inflates the layout and caches Resources before initViews
 * wires both buttons to the single onClick handler, which rejects an empty keyword with a toast.
 */
package com.mobile.chili.friend;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.utils.Utils;

/**
 * 搜索好友页面<br/>
 *
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mTextViewBack;
	private TextView mTextViewFind;
	private EditText mEditTextKey;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_activity);

		resources = getResources();

		initViews();

	}

	private void initViews() {
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewFind = (TextView) findViewById(R.id.textview_search);
		mEditTextKey = (EditText) findViewById(R.id.edittext_search_key);
		mTextViewBack.setOnClickListener(this);
		mTextViewFind.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_search:
				// Trimming first means input made only of spaces also counts as empty and triggers
				// the toast instead of a search.
				String keyword = mEditTextKey.getText().toString().trim();
				if (keyword == null || "".equals(keyword)) {
					Utils.showToast(this, resources.getString(R.string.keyword_not_null));
				} else {
					// 跳转到好友搜索结果页面
					Intent intent = new Intent(SearchFriendActivity.this, SearchFriendResultActivity.class);
					// The search type 0 is sent together with the keyword, and
					// SearchFriendResultActivity reads both extras.
					intent.putExtra(SearchFriendResultActivity.INTENT_KEY_TYPE, 0);
					intent.putExtra(SearchFriendResultActivity.INTENT_KEY_KEWORD, keyword);
					startActivity(intent);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
