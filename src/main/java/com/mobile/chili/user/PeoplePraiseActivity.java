package com.mobile.chili.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.GetPraiseListPost;
import com.mobile.chili.http.model.GetPraiseListReturn;
import com.mobile.chili.model.PraiseUser;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞过我的人：自己主页上点赞图标打开的列表，点一项进入该用户的主页。
 */
public class PeoplePraiseActivity extends BaseActivity {
	private static final int GET_LIST_SUCCESS = 1;
	private static final int SHOW_TOAST_MESSAGE = 2;
	private static final String PAGE_COUNT = "100";

	private TextView mEmptyView;
	private final List<PraiseUser> mPraiseList = new ArrayList<PraiseUser>();
	private PraiseAdapter mAdapter;

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_SUCCESS:
				mPraiseList.clear();
				mPraiseList.addAll((List<PraiseUser>) msg.obj);
				mAdapter.notifyDataSetChanged();
				mEmptyView.setVisibility(mPraiseList.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(PeoplePraiseActivity.this, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_people_praise);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		ListView listView = (ListView) findViewById(R.id.praise_list);
		mAdapter = new PraiseAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PeoplePraiseActivity.this, PersonalHomeActivityNew.class);
				intent.putExtra("uid", mPraiseList.get(position).getUid());
				startActivity(intent);
			}
		});

		if (Utils.getNetWorkStatus(this)) {
			new GetPraiseListThread().start();
		} else {
			Utils.showToast(this, getString(R.string.connection_error));
		}
	}

	private class GetPraiseListThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			try {
				GetPraiseListPost post = new GetPraiseListPost();
				post.setUid(MyApplication.UserId);
				post.setPage("1");
				post.setCount(PAGE_COUNT);
				GetPraiseListReturn result = PYHHttpServerUtils.getPraiseList(post);
				if (result != null && "true".equals(result.getStatus())) {
					msg.what = GET_LIST_SUCCESS;
					msg.obj = result.getPraiseList();
				} else {
					msg.obj = ErrorMessageUtils.getErrorMessage(PeoplePraiseActivity.this,
							result == null ? "-1" : result.getCode());
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				msg.obj = getString(R.string.connection_error);
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = getString(R.string.error_code_message_server);
			}
			myHandler.sendMessage(msg);
		}
	}

	private class PraiseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPraiseList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPraiseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_praise_personal,
						parent, false);
			}
			PraiseUser item = mPraiseList.get(position);
			ImageView avatar = (ImageView) convertView
					.findViewById(R.id.imageview_item_avatar_personal_praise);
			((TextView) convertView.findViewById(R.id.tv_nickname)).setText(item.getNickname());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTime());
			String url = item.getAvatar();
			if (url != null && !"".equals(url) && !"null".equals(url)) {
				if (!Utils.isAbsoluteUrlPath(url)) {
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
}
