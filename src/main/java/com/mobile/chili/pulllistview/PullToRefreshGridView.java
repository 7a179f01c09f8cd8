package com.mobile.chili.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh GridView. The header sits above and the footer below the grid; the number of
 * columns may be set on the grid through getRefreshableView (default 4).
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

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

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView gridView = getRefreshableView();
		if (gridView.getChildCount() == 0) {
			return true;
		}
		View first = gridView.getChildAt(0);
		return gridView.getFirstVisiblePosition() == 0 && first.getTop() >= gridView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gridView = getRefreshableView();
		int count = gridView.getCount();
		if (gridView.getChildCount() == 0) {
			return true;
		}
		int lastVisible = gridView.getLastVisiblePosition();
		if (lastVisible < count - 1) {
			return false;
		}
		View last = gridView.getChildAt(lastVisible - gridView.getFirstVisiblePosition());
		return last != null && last.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
	}
}
