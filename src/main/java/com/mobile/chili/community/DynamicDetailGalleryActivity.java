/*
 * Shows a full-screen gallery of the image strings passed as the "info" extra, starting at index
 * "num", with a position/total label that updates on each selection; tapping an image or pressing
 * back closes it.
 */
package com.mobile.chili.community;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.community.Adapter.DynamicDetailGalleryAdapter;
import com.mobile.chili.view.MyGallery;

public class DynamicDetailGalleryActivity extends BaseActivity {

	MyGallery gallery;
	private String[] info;

	private TextView tvNum;
	private String num;// 当前被点击图片的位置
	private ImageView ivDelete;
	private DynamicDetailGalleryAdapter adapter;
	/**
	 * Index of the selected image, updated by the selection listener.
	 */
	private int itemNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_gallery_activity);

		info = (String[]) getIntent().getSerializableExtra("info");
		num = (String) getIntent().getSerializableExtra("num");
		// "num" must be a numeric string, or parseInt throws and the activity fails to start.
		itemNum = Integer.parseInt(num);
		initView();
		tvNum.setText(num + "/" + info.length);
	}

	public void initView() {
		gallery = (MyGallery) findViewById(R.id.gallery);
		tvNum = (TextView) findViewById(R.id.pic_num_textview);
		ivDelete = (ImageView) findViewById(R.id.delete);
		ivDelete.setVisibility(View.GONE);

		adapter = new DynamicDetailGalleryAdapter(this, info);
		gallery.setAdapter(adapter);
		// The gallery opens on the image at index num, matching the starting index used for the
		// label.
		gallery.setSelection(Integer.parseInt(num));

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The label is one-based, e.g. position 2 of 5 images shows "3/5".
				tvNum.setText(position + 1 + "/" + info.length);
				itemNum = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DynamicDetailGalleryActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity, and the key is still passed to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
