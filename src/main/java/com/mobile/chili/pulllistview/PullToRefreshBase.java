package com.mobile.chili.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.R;

/**
 * 下拉刷新、上拉加载更多. Wraps a scrollable view (getRefreshableView). When the view is scrolled
 * to its start and the user drags further down, a header grows with the finger; releasing it past
 * the threshold keeps it showing "refreshing" and calls onPullDownToRefresh. The same at the end
 * with a footer and onPullUpToRefresh. The owner calls onRefreshComplete when its load is done.
 * setMode limits the directions (the default allows both).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;
	private static final int REFRESH_THRESHOLD_DP = 60;

	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mOnRefreshListener2;
	protected LoadingLayout mHeaderLayout;
	protected LoadingLayout mFooterLayout;

	private int mState = STATE_RESET;
	/** True while the current pull is from the start (header), false from the end (footer). */
	private boolean mPullFromStart = true;
	private boolean mIsBeingDragged = false;
	private float mInitialY;
	private float mInitialX;
	private int mTouchSlop;
	private int mRefreshThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFRESH_THRESHOLD_DP,
				context.getResources().getDisplayMetrics());
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addLoadingLayouts(mHeaderLayout, mFooterLayout);
		mHeaderLayout.setPullHeight(0);
		mFooterLayout.setPullHeight(0);
	}

	/**
	 * Creates the wrapped view.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the wrapped view shows its very first content, so a pull down may start.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * True when the wrapped view shows its very last content, so a pull up may start.
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Places the header above and the footer below the wrapped view. Subclasses may put them
	 * inside the wrapped view instead.
	 */
	protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
		addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Called after the footer grew, so a subclass can keep it in sight.
	 */
	protected void onFooterHeightChanged() {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
		if (!isRefreshing()) {
			reset();
		}
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * Ends the refresh: the header or footer closes and new pulls are accepted.
	 */
	public void onRefreshComplete() {
		reset();
	}

	private void reset() {
		mState = STATE_RESET;
		mIsBeingDragged = false;
		mHeaderLayout.setPullHeight(0);
		mFooterLayout.setPullHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mInitialX = event.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			float dx = event.getX() - mInitialX;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					mPullFromStart = true;
					mIsBeingDragged = true;
				} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					mPullFromStart = false;
					mIsBeingDragged = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mInitialX = event.getX();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				return false;
			}
			pullEvent(event.getY() - mInitialY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) {
				return false;
			}
			mIsBeingDragged = false;
			if (mState == STATE_RELEASE_TO_REFRESH) {
				startRefreshing();
			} else {
				reset();
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Grows the header or footer with the finger (at half its speed) and switches the label at
	 * the threshold.
	 */
	private void pullEvent(float dy) {
		int height = Math.round(Math.abs(dy) / FRICTION);
		if ((mPullFromStart && dy < 0) || (!mPullFromStart && dy > 0)) {
			height = 0;
		}
		LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
		layout.setPullHeight(height);
		if (!mPullFromStart) {
			onFooterHeightChanged();
		}
		if (height >= mRefreshThreshold) {
			mState = STATE_RELEASE_TO_REFRESH;
			layout.showRelease();
		} else {
			mState = STATE_PULLING;
			layout.showPull();
		}
	}

	private void startRefreshing() {
		mState = STATE_REFRESHING;
		LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
		layout.setPullHeight(mRefreshThreshold);
		layout.showRefreshing();
		if (!mPullFromStart) {
			onFooterHeightChanged();
		}
		if (mOnRefreshListener2 != null) {
			if (mPullFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Header or footer: a spinner (shown while refreshing) and the state text.
	 */
	protected static class LoadingLayout extends LinearLayout {

		private ProgressBar progressBar;
		private TextView textView;
		private boolean isHeader;

		LoadingLayout(Context context, boolean isHeader) {
			super(context);
			this.isHeader = isHeader;
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView = new TextView(context);
			textView.setPadding(10, 0, 0, 0);
			addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			showPull();
		}

		void setPullHeight(int height) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = height;
				setLayoutParams(lp);
			}
			setVisibility(height > 0 ? View.VISIBLE : View.GONE);
			if (height == 0) {
				showPull();
			}
		}

		void showPull() {
			progressBar.setVisibility(View.GONE);
			textView.setText(isHeader ? R.string.pull_to_refresh_pull_label
					: R.string.pull_to_refresh_from_bottom_pull_label);
		}

		void showRelease() {
			progressBar.setVisibility(View.GONE);
			textView.setText(isHeader ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_from_bottom_release_label);
		}

		void showRefreshing() {
			progressBar.setVisibility(View.VISIBLE);
			textView.setText(isHeader ? R.string.pull_to_refresh_refreshing_label
					: R.string.pull_to_refresh_from_bottom_refreshing_label);
		}
	}
}
