package com.mobile.chili.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.GetRunCertificateListPost;
import com.mobile.chili.http.model.GetRunCertificateListReturn;
import com.mobile.chili.model.RunCertificate;
import com.mobile.chili.more.RunCertificateInfoActivity;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得的证书：自己的活动证书列表，点一项打开证书详情（RunCertificateInfoActivity，与消息中心相同的
 * extras: id, mTitle, mTime）。
 */
public class RunCertificateActivity extends BaseActivity {
	private static final int GET_LIST_SUCCESS = 1;
	private static final int SHOW_TOAST_MESSAGE = 2;

	private TextView mEmptyView;
	private final List<RunCertificate> mCertificates = new ArrayList<RunCertificate>();
	private CertificateAdapter mAdapter;

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_SUCCESS:
				mCertificates.clear();
				mCertificates.addAll((List<RunCertificate>) msg.obj);
				mAdapter.notifyDataSetChanged();
				mEmptyView.setVisibility(mCertificates.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(RunCertificateActivity.this, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificatelist_activity);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		ListView listView = (ListView) findViewById(R.id.certificate_list);
		mAdapter = new CertificateAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RunCertificate item = mCertificates.get(position);
				Intent intent = new Intent(RunCertificateActivity.this,
						RunCertificateInfoActivity.class);
				intent.putExtra("id", item.getId());
				intent.putExtra("mTitle", item.getTitle());
				intent.putExtra("mTime", item.getTime());
				startActivity(intent);
			}
		});

		if (Utils.getNetWorkStatus(this)) {
			new GetCertificateThread().start();
		} else {
			Utils.showToast(this, getString(R.string.connection_error));
		}
	}

	private class GetCertificateThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			try {
				GetRunCertificateListPost post = new GetRunCertificateListPost();
				post.setUid(MyApplication.UserId);
				GetRunCertificateListReturn result = PYHHttpServerUtils
						.getRunCertificateList(post);
				if (result != null && "true".equals(result.getStatus())) {
					msg.what = GET_LIST_SUCCESS;
					msg.obj = result.getCertificateList();
				} else {
					msg.obj = ErrorMessageUtils.getErrorMessage(RunCertificateActivity.this,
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

	private class CertificateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCertificates.size();
		}

		@Override
		public Object getItem(int position) {
			return mCertificates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.certificate_item_info, parent,
						false);
			}
			RunCertificate item = mCertificates.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTime());
			return convertView;
		}
	}
}
