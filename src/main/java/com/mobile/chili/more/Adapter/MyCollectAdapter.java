/*
 * Lists the collected health reports of one GetHealthReportListReturn. The adapter keeps the
 * passed object itself and reads it again on every call. getCount sizes the list, and getView
 * fills each row with the report's title and formatted time. A tap on a row starts
 * HealthReportActivity with the report's id, page path, title, raw time and type.
 */
package com.mobile.chili.more.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ViewHolder;
import com.mobile.chili.http.model.GetHealthReportListReturn;
import com.mobile.chili.model.HealthReportInfo;
import com.mobile.chili.more.HealthReportActivity;
import com.mobile.chili.utils.Utils;

/**
 * 
 * 简介:我的收藏（健康报告）列表适配器
 * 
 * Each row shows a collected report's title and time; a tap opens it in HealthReportActivity by
 * its stored page path (type "1": the "url" extra is loaded under BASE_URL).
 */
public class MyCollectAdapter extends BaseAdapter {

	private Context context;
	private GetHealthReportListReturn mGetHealthReportListReturn;

	public MyCollectAdapter(Context context, GetHealthReportListReturn healthReportListReturn) {
		this.context = context;
		this.mGetHealthReportListReturn = healthReportListReturn;
	}

	@Override
	public int getCount() {
		// A null return or a null list counts as empty, so no rows are shown. getItem and getView
		// assume a non-null list, because they are only asked for positions below this count.
		if (mGetHealthReportListReturn == null || mGetHealthReportListReturn.getHealthinfolist() == null) {
			return 0;
		}
		return mGetHealthReportListReturn.getHealthinfolist().size();
	}

	@Override
	public Object getItem(int position) {
		return mGetHealthReportListReturn.getHealthinfolist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_collect_item, parent, false);
		}
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);

		final HealthReportInfo info = mGetHealthReportListReturn.getHealthinfolist().get(position);
		tvTitle.setText(info.getTitle());
		// A numeric time is reformatted by Utils.getDateFormat9. An empty time, or one that is not
		// a whole number, stays as received.
		String time = info.getTime();
		if (!TextUtils.isEmpty(time)) {
			try {
				time = Utils.getDateFormat9(Long.valueOf(time));
			} catch (NumberFormatException e) {
				// shown as sent
			}
		}
		tvTime.setText(time);

		// The listener is set again on each bind, so a recycled row opens the report now at its
		// position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HealthReportActivity.class);
				intent.putExtra("id", info.getId());
				intent.putExtra("url", info.getReporturl());
				intent.putExtra("mTitle", info.getTitle());
				// This extra gets the unformatted time from the report, not the text shown in the
				// row.
				intent.putExtra("mTime", info.getTime());
				intent.putExtra("type", "1");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
