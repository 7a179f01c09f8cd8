/*
 * Shows a list of abnormal-situation entries built from seven fixed strings added in onCreate,
 * with a back arrow that finishes the activity. The inner adapter builds every row from scratch.
 * Each row has a title plus a position-dependent number of detail lines in one column, matched by
 * empty transparent views in a side column so the two columns line up. A static helper gives a
 * list view and its container fixed heights equal to the summed height of all rows.
 */
package com.mobile.chili.more.q2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.R;
import com.mobile.chili.ble.BtBaseActivity;
import com.mobile.chili.pulllistview.PullToRefreshListView;

import java.util.ArrayList;

public class AbnormalSituationInfoActivity extends BtBaseActivity implements View.OnClickListener {
	private final String TAG = AbnormalSituationInfoActivity.class.getSimpleName();
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private PullToRefreshListView mAbnormalSituationInfoList;
	/**
	 * The adapter reads this list directly for its count and row text, so it is filled in onCreate
	 * before setAdapter.
	 */
	private ArrayList<String> infos = new ArrayList<String>();
	private AbnormalSituationListAdapter infoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abnormalsituation_info_activity);
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText(R.string.abnormal_situation_info_title);
		mAbnormalSituationInfoList = (PullToRefreshListView) findViewById(R.id.abnormal_situation_infos);
		infos.add("abcddbbb");
		infos.add("1234");
		infos.add("ddgggg");
		infos.add("fffff");
		infos.add("aaaa");
		infos.add("jjjj");
		infos.add("hhh");
		infoAdapter = new AbnormalSituationListAdapter();
		mAbnormalSituationInfoList.setAdapter(infoAdapter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			finish();
			break;
		}
	}

	private class HolderView {
		RelativeLayout rootView;
		LinearLayout contentView;
		LinearLayout left;
		ImageView mLeftIcon;
		TextView mDay;
	}

	private class AbnormalSituationListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int size = infos.size();
			return size;
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.list_item_abnormalsituaction, null);

			HolderView holder = new HolderView();
			holder.contentView = (LinearLayout) view.findViewById(R.id.content);
			holder.left = (LinearLayout) view.findViewById(R.id.abnormal_warning);
			
			TextView titleText = new TextView(AbnormalSituationInfoActivity.this);
			titleText.setText(infos.get(position));
			titleText.setTextColor(Color.BLACK);
			holder.contentView.addView(titleText);
			
			// The left column gets one empty transparent view for each view added to the content
			// column, so both columns keep the same number of children and stay aligned line by
			// line.
			TextView titleSpacer = new TextView(AbnormalSituationInfoActivity.this);
			titleSpacer.setText("");
			titleSpacer.setTextColor(Color.TRANSPARENT);
			holder.left.addView(titleSpacer);
			
			for(int i = 0; i < position + 1; i ++){
				TextView tvcontent = new TextView(AbnormalSituationInfoActivity.this);
				tvcontent.setText("hhhhh: " + i);
				tvcontent.setTextColor(Color.BLACK);
				holder.contentView.addView(tvcontent);
	
				TextView lefticon = new TextView(AbnormalSituationInfoActivity.this);
				lefticon.setText("");
				lefticon.setTextColor(Color.TRANSPARENT);
				holder.left.addView(lefticon);
			}
			return view;
		}

	}
	/**
	 * Sizes the list to show every item without scrolling: each item is built through getView,
	 * measured with unspecified specs via measure(0, 0), and the heights are summed, with the
	 * dividers between items added. For example, three rows of 40 px with 2 px dividers give 124
	 * for the list and 137 for the container, which gets 13 more.
	 */
	public static void setListViewHeightBasedOnChildren(View contentlayout, ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null || listAdapter.getCount() == 0) {
			return; // 如果长度为0 这不进行任何处理
		}
		int totalHeight = 0; // 初始值为0
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView); // 计算子项View的宽高
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);// listView.getDividerHeight()获取子项间分隔符占用的高度 // params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params); // 设置高度
		
		ViewGroup.LayoutParams params1 = contentlayout.getLayoutParams();
		params1.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) + 13;// listView.getDividerHeight()获取子项间分隔符占用的高度
		contentlayout.setLayoutParams(params1); // 设置高度
	}
}
