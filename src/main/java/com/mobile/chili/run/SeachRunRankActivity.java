/*
 * Lets the user search one run's ranking by keyword. onCreate takes the run id from the launching
 * intent. Find trims the typed text and shows a toast if it is empty. Otherwise it forwards the
 * run id and keyword to SeachRunRankResultActivity.
 */
package com.mobile.chili.run;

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

public class SeachRunRankActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mTextViewBack;
	private TextView mTextViewFind;
	private EditText mEditTextKey;
	/**
	 * onCreate overwrites this default with the intent extra, which is null if the extra is
	 * absent.
	 */
	private String runid = "";
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_run_rank_activity);
		runid = getIntent().getStringExtra("runid");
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
		// Any exception from a click is printed and not rethrown, so the screen stays open.
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_search:
				String key = mEditTextKey.getText().toString().trim();
				// After trim, text made only of spaces becomes "" and is rejected with the
				// keyword-required toast.
				if (key == null || "".equals(key)) {
					Utils.showToast(SeachRunRankActivity.this, resources.getString(R.string.keyword_not_null));
				} else {
					Intent mIntent = new Intent(SeachRunRankActivity.this, SeachRunRankResultActivity.class);
					// The same "runid" key is passed on, so the result screen searches within the
					// same run.
					mIntent.putExtra("runid", runid);
					mIntent.putExtra(SeachRunRankResultActivity.INTENT_KEY_KEWORD, key);
					startActivity(mIntent);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
