/*
 * Lists the logged-in user's run certificates and opens a certificate's details when a row is
 * tapped. ServerListActivity runs the single fetch off the main thread and manages the list. This
 * class supplies the request, takes the list out of the answer, draws the title and time of a row,
 * and builds the intent for a tapped row.
 */
package com.mobile.chili.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.GetRunCertificateListPost;
import com.mobile.chili.http.model.GetRunCertificateListReturn;
import com.mobile.chili.model.RunCertificate;
import com.mobile.chili.more.RunCertificateInfoActivity;
import com.mobile.chili.utils.PYHHttpServerUtils;

import java.util.List;

/**
 * 获得的证书：自己的活动证书列表，点一项打开证书详情（RunCertificateInfoActivity，与消息中心相同的
 * extras: id, mTitle, mTime）。
 */
public class RunCertificateActivity extends ServerListActivity<RunCertificate, GetRunCertificateListReturn> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, because initList sets the layout and starts the fetch.
		initList(R.layout.certificatelist_activity, R.id.certificate_list);
	}

	@Override
	protected GetRunCertificateListReturn getList() throws Exception {
		GetRunCertificateListPost post = new GetRunCertificateListPost();
		post.setUid(MyApplication.UserId);
		// The request carries only the user id, so the whole list arrives in one answer.
		return PYHHttpServerUtils.getRunCertificateList(post);
	}

	@Override
	protected List<RunCertificate> getItems(GetRunCertificateListReturn result) {
		return result.getCertificateList();
	}

	@Override
	protected void onItemClick(RunCertificate item) {
		Intent intent = new Intent(RunCertificateActivity.this,
				RunCertificateInfoActivity.class);
		// The keys "id", "mTitle" and "mTime" must match what RunCertificateInfoActivity reads.
		intent.putExtra("id", item.getId());
		intent.putExtra("mTitle", item.getTitle());
		intent.putExtra("mTime", item.getTime());
		startActivity(intent);
	}

	@Override
	protected View getView(RunCertificate item, View convertView, ViewGroup parent) {
		// A view is inflated only when there is none to recycle. Both texts are set on every call,
		// so a reused row never shows old values.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.certificate_item_info, parent,
					false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTime());
		return convertView;
	}
}
