package com.mobile.chili.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh for a list or a grid: a pull starts when the first row shows at the top, and
 * ends when the last row shows at the bottom.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		if (view.getChildCount() == 0) {
			return true;
		}
		View first = view.getChildAt(0);
		return view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		int count = view.getCount();
		if (view.getChildCount() == 0) {
			return true;
		}
		int lastVisible = view.getLastVisiblePosition();
		if (lastVisible < count - 1) {
			return false;
		}
		View last = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
		return last != null && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
