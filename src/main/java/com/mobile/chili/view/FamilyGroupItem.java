/*
 * Builds one member row in code: a title text, a name text and an add icon laid out horizontally,
 * with every tap routed through a single onClick. A tap on the title opens a chooser dialog; the
 * pick is written back into the row and reported with the row's view id. Any other tap reports an
 * add request with that id. The format methods switch a row between the user's fixed row and the
 * add row by changing texts, clickability and the icon's visibility, so the owner must give each
 * row a distinct id to tell the callbacks apart.
 */
package com.mobile.chili.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.R;

/**
 * 创建家庭的成员行: the member's title (tap to pick another from R.array.title_strings), the
 * chosen member's name, and an add button that asks the owner to pick a member. The owner is told
 * the row's view id through the two listeners. meItemFormat makes the fixed row of the user,
 * addItemFormat the "add more" row.
 */
public class FamilyGroupItem extends LinearLayout implements View.OnClickListener {

	/**
	 * Called with the row's view id when the name, the icon or, for the add row, the whole row is
	 * tapped.
	 */
	public interface OnAddFamilyMemberListener {
		void onAddFamilyMemberClick(int itemID);
	}

	/**
	 * Called with the row's view id and the picked title after the title chooser has set it.
	 */
	public interface OnModifyTitleListener {
		void OnModifyTitleClick(int itemViewID, String title);
	}

	private TextView tvTitle;
	private TextView tvUserName;
	private ImageView ivAdd;
	private OnAddFamilyMemberListener onAddFamilyMemberListener;
	private OnModifyTitleListener onModifyTitleListener;

	public FamilyGroupItem(Context context) {
		this(context, null);
	}

	public FamilyGroupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Ten dp on every side, converted to pixels for the current screen density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);

		tvTitle = new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Through their layout weights, the title and the name share the width left over by the
		// icon in a 1:2 ratio.
		addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		tvUserName = new TextView(context);
		tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		addView(tvUserName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

		ivAdd = new ImageView(context);
		ivAdd.setImageResource(R.drawable.care_family_member_add);
		addView(ivAdd, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		tvTitle.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		tvUserName.setOnClickListener(this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public String getTitle() {
		return tvTitle.getText().toString();
	}

	public void setUserName(String userName) {
		tvUserName.setText(userName);
	}

	/**
	 * The user's own row: name only, no title to change and nothing to add.
	 */
	public void meItemFormat(String userName) {
		tvTitle.setText("");
		// Turning clickable off after the constructor set the listener stops taps here, so the
		// user's own row never opens the chooser or reports an add.
		tvTitle.setClickable(false);
		tvUserName.setText(userName);
		tvUserName.setClickable(false);
		ivAdd.setVisibility(View.GONE);
	}

	/**
	 * The "add more" row: only the text and the add button.
	 */
	public void addItemFormat(String text) {
		tvTitle.setText(text);
		tvTitle.setClickable(false);
		tvUserName.setText("");
		ivAdd.setVisibility(View.VISIBLE);
		// The whole row now reports add requests: its onClick takes the add branch because the row
		// is not tvTitle.
		setOnClickListener(this);
	}

	public void setOnAddFamilyMemberListener(OnAddFamilyMemberListener listener) {
		this.onAddFamilyMemberListener = listener;
	}

	public void setOnModifyTitleListener(OnModifyTitleListener listener) {
		this.onModifyTitleListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Every tap other than one on the title, including taps on the name and on the row itself,
		// counts as an add request; with no add listener it does nothing.
		if (v == tvTitle) {
			showTitleChooser();
		} else if (onAddFamilyMemberListener != null) {
			onAddFamilyMemberListener.onAddFamilyMemberClick(getId());
		}
	}

	private void showTitleChooser() {
		final String[] titles = getResources().getStringArray(R.array.title_strings);
		new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row shows the new title before the owner is told, so getTitle already
				// returns it inside the callback.
				setTitle(titles[which]);
				if (onModifyTitleListener != null) {
					onModifyTitleListener.OnModifyTitleClick(getId(), titles[which]);
				}
			}
		}).show();
	}
}
