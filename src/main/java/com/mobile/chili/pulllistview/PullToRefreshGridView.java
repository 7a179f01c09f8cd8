package com.mobile.chili.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh GridView. The header sits above and the footer below the grid; the number of
 * columns may be set on the grid through getRefreshableView (default 4).
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	private static final int DEFAULT_COLUMNS = 4;

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		gridView.setId(android.R.id.list);
		int columns = DEFAULT_COLUMNS;
		if (attrs != null) {
			columns = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns",
					DEFAULT_COLUMNS);
		}
		gridView.setNumColumns(columns > 0 ? columns : DEFAULT_COLUMNS);
		return gridView;
	}
}
