/*
 * Cities from a string-array resource are listed, and a tap on a row returns that city with
 * RESULT_OK and closes the screen. CityAdapter reads the same mCitys array that the item listener
 * indexes, so row positions and returned names always line up. The back icon finishes without
 * setting a result, which the caller receives as RESULT_CANCELED.
 */
package com.mobile.chili.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * Picks the city of a new club. The cities are the entries of R.array.province; the chosen one
 * is returned with RESULT_OK in the "city" extra (read by ApplyInfoActivity).
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key for the chosen city name; the caller must read the result with this same key.
	 */
	public static final String INTENT_KEY_CITY = "city";

	private ImageView ivBack;
	private ListView mListViewCity;
	private String[] mCitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city);
		// The array is loaded before the adapter is attached, so getCount sees every city on the
		// first layout.
		mCitys = getResources().getStringArray(R.array.province);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mListViewCity = (ListView) findViewById(R.id.listview_city);
		ivBack.setOnClickListener(this);
		mListViewCity.setAdapter(new CityAdapter());
		mListViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// No header rows are added, so the position indexes mCitys directly: a tap on the
				// third row gives position 2 and returns mCitys[2].
				intent.putExtra(INTENT_KEY_CITY, mCitys[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null array gives an empty list rather than an exception.
			return mCitys == null ? 0 : mCitys.length;
		}

		@Override
		public Object getItem(int position) {
			return mCitys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView has none to recycle; the name is always set
			// again, so a recycled row never shows an old city.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseCityActivity.this).inflate(R.layout.city_item, null);
			}
			TextView tvCity = (TextView) convertView.findViewById(R.id.tvCityName);
			tvCity.setText(mCitys[position]);
			return convertView;
		}
	}
}
