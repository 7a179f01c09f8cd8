/*
 * Builds an emoticon picker with three tabs, each a grid of icons whose index matches a text code,
 * and reports the tapped code to a registered callback. A single shared instance is reached
 * through getInstance; getRootView must run before anything else, since it inflates the expression
 * layout, loads the monkey and man codes from string arrays and attaches an ExpressionAdapter to
 * each grid. Tab clicks come back to onClick, which recolours the tabs and shows one grid; cell
 * clicks go through the adapter's listener to the callback, which is read at click time and may be
 * set before or after the view is built.
 */
package com.mobile.chili.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.R;

public class ExpressionViewControl implements View.OnClickListener {
	
	/**
	 * Created lazily by getInstance and replaced outright by init, which drops any callback and
	 * views held by the old instance.
	 */
	private static ExpressionViewControl sInstance;
	private Activity context;
	private TextView mTextViewExpressionDefault;
	private TextView mTextViewExpressionMonkey;
	private TextView mTextViewExpressionMan;
	private GridView mGridViewExpressionDefault;
	private GridView mGridViewExpressionMonkey;
	private GridView mGridViewExpressionMan;
	private Resources resources;
	private int width;
	private IExpressionCallBack expressionCallBack;
	/**
	 * Paired by index with mStringExpressionDefault: both hold 24 entries, so cell 0 shows
	 * exp_smile and reports ":)", and cell 23 shows exp_call and reports ":call:".
	 */
	private int[] mIconExpressionDefault = new int[] {
			R.drawable.exp_smile, R.drawable.exp_sad, R.drawable.exp_biggrin,
			R.drawable.exp_cry, R.drawable.exp_huffy, R.drawable.exp_shocked,
			R.drawable.exp_tongue, R.drawable.exp_shy, R.drawable.exp_titter,
			R.drawable.exp_sweat, R.drawable.exp_mad, R.drawable.exp_lol,
			R.drawable.exp_loveliness, R.drawable.exp_funk,
			R.drawable.exp_curse, R.drawable.exp_dizzy,
			R.drawable.exp_shutup, R.drawable.exp_sleepy,
			R.drawable.exp_hug, R.drawable.exp_victory, R.drawable.exp_time,
			R.drawable.exp_kiss, R.drawable.exp_handshake,
			R.drawable.exp_call };
	/**
	 * Sixteen icons; their codes come from the expresion_monkey string array loaded in
	 * getRootView.
	 */
	private int[] mIconExpressionMonkey = new int[] {
			R.drawable.exp_monkey_01, R.drawable.exp_monkey_02,
			R.drawable.exp_monkey_03, R.drawable.exp_monkey_04,
			R.drawable.exp_monkey_05, R.drawable.exp_monkey_06,
			R.drawable.exp_monkey_07, R.drawable.exp_monkey_08,
			R.drawable.exp_monkey_09, R.drawable.exp_monkey_10,
			R.drawable.exp_monkey_11, R.drawable.exp_monkey_12,
			R.drawable.exp_monkey_13, R.drawable.exp_monkey_14,
			R.drawable.exp_monkey_15	, R.drawable.exp_monkey_16 };
	/**
	 * Twenty-four icons, paired by index with the expresion_man string array.
	 */
	private int[] mIconExpressionMan = new int[] {
			R.drawable.exp_man_01, R.drawable.exp_man_02,
			R.drawable.exp_man_03, R.drawable.exp_man_04,
			R.drawable.exp_man_05, R.drawable.exp_man_06,
			R.drawable.exp_man_07, R.drawable.exp_man_08,
			R.drawable.exp_man_09, R.drawable.exp_man_10,
			R.drawable.exp_man_11, R.drawable.exp_man_12,
			R.drawable.exp_man_13, R.drawable.exp_man_14,
			R.drawable.exp_man_15, R.drawable.exp_man_16,
			R.drawable.exp_man_17,R.drawable.exp_man_18,
			R.drawable.exp_man_19,R.drawable.exp_man_20,
			R.drawable.exp_man_21, R.drawable.exp_man_22,
			R.drawable.exp_man_23, R.drawable.exp_man_24 };

	private String[] mStringExpressionDefault = new String[] { ":)", ":(",
			":D", ":'(", ":@", ":o", ":P", ":$", ";P", ":L", ":Q", ":lol",
			":loveliness:", ":funk:", ":curse:", ":dizzy:",
			":shutup:", ":sleepy:", ":hug:", ":victory:", ":time:",
			":kiss:", ":handshake",":call:"};
	/**
	 * Null until getRootView loads them from resources.
	 */
	private String[] mStringExpressionMonkey;
	private String[] mStringExpressionMan;

	public static ExpressionViewControl getInstance() {
		if (sInstance == null) {
			init();
		}
		return sInstance;
	}

	public static void init() {
		sInstance = new ExpressionViewControl();
	}

	/**
	 * Each call rebinds the context and every view field to a newly inflated layout, so tab clicks
	 * only change the views of the most recent root.
	 */
	public View getRootView(Activity context) {
		this.context = context;
		resources = this.context.getResources();
		mStringExpressionMonkey = resources
				.getStringArray(R.array.expresion_monkey);
		mStringExpressionMan = resources
				.getStringArray(R.array.expresion_man);
		// Inflated with no parent, so the caller decides where the returned view is added.
		View view = LayoutInflater.from(context).inflate(R.layout.expression,
				null);
		mTextViewExpressionDefault = (TextView) view
				.findViewById(R.id.textview_expression_default);
		mTextViewExpressionMonkey = (TextView) view
				.findViewById(R.id.textview_expression_monkey);
		mTextViewExpressionMan = (TextView) view
				.findViewById(R.id.textview_expression_man);
		mGridViewExpressionDefault = (GridView) view
				.findViewById(R.id.gridview_expression_default);
		mGridViewExpressionMonkey = (GridView) view
				.findViewById(R.id.gridview_expression_monkey);
		mGridViewExpressionMan = (GridView) view
				.findViewById(R.id.gridview_expression_man);
		mTextViewExpressionDefault.setOnClickListener(this);
		mTextViewExpressionMonkey.setOnClickListener(this);
		mTextViewExpressionMan.setOnClickListener(this);
		// The grid size comes from the icon array, so each code array must be at least as long as
		// its icon array; a shorter one makes the click on a trailing cell throw, and the handler
		// only prints the exception.
		mGridViewExpressionDefault.setAdapter(new ExpressionAdapter(
				mStringExpressionDefault, mIconExpressionDefault));
		mGridViewExpressionMonkey.setAdapter(new ExpressionAdapter(
				mStringExpressionMonkey, mIconExpressionMonkey));
		mGridViewExpressionMan.setAdapter(new ExpressionAdapter(
				mStringExpressionMan, mIconExpressionMan));
		// Stores the display width in pixels in width.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		return view;
	}

	public IExpressionCallBack getExpressionCallBack() {
		return expressionCallBack;
	}

	public void setExpressionCallBack(IExpressionCallBack expressionCallBack) {
		this.expressionCallBack = expressionCallBack;
	}

	private class ExpressionAdapter extends BaseAdapter {

		private String[] expressionStr;
		private int[] expressionIcon;

		public ExpressionAdapter(String[] expressionStr, int[] expressionIcon) {
			this.expressionStr = expressionStr;
			this.expressionIcon = expressionIcon;
		}

		@Override
		public int getCount() {
			// Counts icons, not codes; a null icon array yields an empty grid.
			return (expressionIcon == null) ? 0 : expressionIcon.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int mPosition, View convertView,
				ViewGroup parent) {
			// A recycled cell is reused; a new one is inflated only when the grid offers none.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_item_expression, null);
			}

			// A fresh holder is made on every bind and not kept as a tag, so the image view is
			// looked up each time.
			HolderView holderView = new HolderView();
			holderView.mImageViewExpression = (ImageView) convertView
					.findViewById(R.id.imageview_item_expression);

			try {
				holderView.mImageViewExpression
						.setBackgroundResource(expressionIcon[mPosition]);
				// The listener is replaced on every bind and captures the final position, so a
				// recycled cell reports the code of the position it now shows.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (expressionCallBack != null) {
								expressionCallBack
										.callback(expressionStr[mPosition]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
	
	private class HolderView {
		private ImageView mImageViewExpression;
	}

	public interface IExpressionCallBack {

		public void callback(String str);

	}

	/**
	 * Each tab first resets all three tab colours, then darkens the chosen one and shows its grid
	 * while hiding the other two; resetting after the highlight would undo it.
	 */
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.textview_expression_default:
				resetTabBackground();
				mTextViewExpressionDefault.setBackgroundColor(Color.parseColor("#0066FF"));
				mGridViewExpressionDefault.setVisibility(View.VISIBLE);
				mGridViewExpressionMan.setVisibility(View.GONE);
				mGridViewExpressionMonkey.setVisibility(View.GONE);
				break;
			case R.id.textview_expression_monkey:
				resetTabBackground();
				mTextViewExpressionMonkey.setBackgroundColor(Color.parseColor("#0066FF"));
				mGridViewExpressionDefault.setVisibility(View.GONE);
				mGridViewExpressionMan.setVisibility(View.GONE);
				mGridViewExpressionMonkey.setVisibility(View.VISIBLE);
				break;
			case R.id.textview_expression_man:
				resetTabBackground();
				mTextViewExpressionMan.setBackgroundColor(Color.parseColor("#0066FF"));
				mGridViewExpressionDefault.setVisibility(View.GONE);
				mGridViewExpressionMan.setVisibility(View.VISIBLE);
				mGridViewExpressionMonkey.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives every tab the lighter unselected blue; onClick relies on calling this before setting
	 * the darker selected colour.
	 */
	private void resetTabBackground() {
		mTextViewExpressionDefault.setBackgroundColor(Color.parseColor("#0099FF"));
		mTextViewExpressionMonkey.setBackgroundColor(Color.parseColor("#0099FF"));
		mTextViewExpressionMan.setBackgroundColor(Color.parseColor("#0099FF"));
	}
	
}
