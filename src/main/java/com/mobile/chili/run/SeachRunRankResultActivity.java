/*
 * Runs the whole search in SeachRankThread. The thread pages through the ranking, collects
 * matching rows into a local list, and hands that list to the main thread when it ends. All view
 * work goes through myHandler. mResultList is changed only there, because RankAdapter and the item
 * click read it on the main thread. The progress bar stays until the thread ends, whether it found
 * rows, found none or hit an error.
 */
package com.mobile.chili.run;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chili.http.model.GetRunDescriptionVersionTwoReturn;
import com.mobile.chili.model.RankList;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 排行榜搜索结果: the participants of one run ("runid") whose nickname contains the keyword
 * (INTENT_KEY_KEWORD). The run's ranking is read page by page with the same request as
 * RunDetailActivity and filtered here; a tap opens the participant's home page.
 */
public class SeachRunRankResultActivity extends BaseActivity implements View.OnClickListener {

	public static final String INTENT_KEY_KEWORD = "keyword";

	/** Page size of the ranking request, as in RunDetailActivity. */
	private static final int PAGE_COUNT = 50;
	/** Upper bound of pages read for one search. */
	private static final int MAX_PAGES = 40;

	/**
	 * Message codes for myHandler. The thread sends REFRESH_VIEW and then DISMISS_PROGRESS once
	 * each, at its end.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_TOAST_MESSAGE = 2;
	private static final int DISMISS_PROGRESS = 3;

	private ImageView mTextViewBack;
	private TextView mTextViewEmpty;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private Resources resources;
	private String runid;
	private String keyword;
	/**
	 * Stays empty while the search runs, so the list shows nothing until the thread hands over its
	 * results.
	 */
	private List<RankList> mResultList = new ArrayList<RankList>();
	private RankAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_run_rank_result);
		resources = getResources();
		runid = getIntent().getStringExtra("runid");
		keyword = getIntent().getStringExtra(INTENT_KEY_KEWORD);
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewEmpty = (TextView) findViewById(R.id.textview_empty);
		mListView = (ListView) findViewById(R.id.listview_rank_result);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar1);
		mTextViewBack.setOnClickListener(this);
		mAdapter = new RankAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SeachRunRankResultActivity.this, PersonalHomeActivityNew.class);
				// position is the index in mResultList, because the adapter's rows are that list
				// in order.
				intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mResultList.get(position).getUid());
				startActivity(intent);
			}
		});
		// The search starts once, in onCreate. Nothing repeats it for a new keyword.
		new SeachRankThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The worker thread may not touch views, so the toast text travels in obj and myHandler shows
	 * it.
	 */
	private void sendToast(String message) {
		Message msg = myHandler.obtainMessage(SHOW_TOAST_MESSAGE);
		msg.obj = message;
		myHandler.sendMessage(msg);
	}

	/**
	 * Reads the ranking until a short page arrives and keeps the rows whose nickname contains the
	 * keyword, ignoring case.
	 */
	private class SeachRankThread extends Thread {
		@Override
		public void run() {
			super.run();
			final List<RankList> found = new ArrayList<RankList>();
			// The keyword and the nicknames are lowered with the same locale, so matching ignores
			// case. A null keyword becomes "", and since every string contains "", every row with
			// a nickname then matches.
			String key = keyword == null ? "" : keyword.toLowerCase(Locale.getDefault());
			// Without a network only the toast is sent. The code after the branch still shows the
			// empty list and hides the progress bar.
			if (!Utils.getNetWorkStatus(SeachRunRankResultActivity.this)) {
				sendToast(resources.getString(R.string.connection_error));
			} else {
				try {
					// At most MAX_PAGES × PAGE_COUNT = 40 × 50 = 2000 rows are scanned, even if
					// the ranking is longer. Pages start at 1.
					for (int page = 1; page <= MAX_PAGES; page++) {
						GetRunDescriptionVersionTwoPost post = new GetRunDescriptionVersionTwoPost();
						post.setCount(PAGE_COUNT + "");
						post.setPage(page + "");
						post.setRunId(runid);
						post.setType("0");
						post.setUid(MyApplication.UserId);
						GetRunDescriptionVersionTwoReturn rankReturn = PYHHttpServerUtils
								.getGetRunDescriptionVersionTwo(post);
						// A status other than "true" ends the search with the error text for the
						// server's code. Rows found on earlier pages are kept and shown.
						if (!"true".equals(rankReturn.getStatus())) {
							sendToast(ErrorMessageUtils.getErrorMessage(SeachRunRankResultActivity.this,
									rankReturn.getCode()));
							break;
						}
						List<RankList> ranks = rankReturn.getRankList();
						// Rows without a nickname never match.
						for (RankList rank : ranks) {
							if (rank != null && rank.getNickname() != null
									&& rank.getNickname().toLowerCase(Locale.getDefault()).contains(key)) {
								found.add(rank);
							}
						}
						// A page shorter than PAGE_COUNT is the last. For example, 120
						// participants give pages of 50, 50 and 20, and the third page stops the
						// loop. A total that is an exact multiple of 50 ends only on the next,
						// shorter page or at MAX_PAGES.
						if (ranks.size() < PAGE_COUNT) {
							break;
						}
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					sendToast(resources.getString(R.string.error_code_message_server));
				} catch (ConnectionException e) {
					e.printStackTrace();
					sendToast(resources.getString(R.string.fail_by_network));
				} catch (Exception e) {
					e.printStackTrace();
					sendToast(ErrorMessageUtils.getErrorMessage(SeachRunRankResultActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE));
				}
			}
			// The copy runs on the main thread. It is posted before REFRESH_VIEW on the same
			// handler, so the queue runs it first and the adapter never sees a half-changed list.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					mResultList.clear();
					mResultList.addAll(found);
				}
			});
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS);
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				mAdapter.notifyDataSetChanged();
				// The empty text appears only after the search has finished with no match.
				mTextViewEmpty.setVisibility(mResultList.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(SeachRunRankResultActivity.this, (String) msg.obj);
				break;
			case DISMISS_PROGRESS:
				mProgressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private class RankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return mResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused. Every field is set below, so nothing from an earlier row stays
			// visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(SeachRunRankResultActivity.this).inflate(
						R.layout.seach_run_rank_result_item, null);
			}
			RankList rank = mResultList.get(position);
			TextView tvRankNum = (TextView) convertView.findViewById(R.id.textview_item_no);
			ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.imageview_item_avatar);
			TextView tvNickName = (TextView) convertView.findViewById(R.id.textview_item_nickname);
			TextView tvLevel = (TextView) convertView.findViewById(R.id.textview_item_level);
			TextView tvStep = (TextView) convertView.findViewById(R.id.textview_item_step);
			tvRankNum.setText(rank.getRank());
			// The signed-in user's own row shows the "me" text instead of the nickname.
			if (MyApplication.UserId != null && MyApplication.UserId.equals(rank.getUid())) {
				tvNickName.setText(resources.getString(R.string.me));
			} else {
				tvNickName.setText(rank.getNickname());
			}
			tvLevel.setText(rank.getLevel());
			// If formatting the step count throws, the raw step string is shown without a unit.
			try {
				tvStep.setText(Utils.formatStringWithComma(rank.getStep()) + " "
						+ resources.getString(R.string.unit_step));
			} catch (Exception e) {
				tvStep.setText(rank.getStep());
			}
			ImageLoadOptions.displayAvatar(rank.getAvatar(), ivAvatar);
			return convertView;
		}
	}
}
