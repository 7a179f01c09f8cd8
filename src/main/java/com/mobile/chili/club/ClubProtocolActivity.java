/*
 * Shows a club protocol text read line by line from a raw resource. A background thread reads it
 * and posts it to a handler, which sets it on the TextView. Subclasses can override getLayoutId
 * and getProtocolId to reuse the screen for other texts.
 */
package com.mobile.chili.club;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ClubProtocolActivity extends BaseActivity {
	private ImageView mBackImageView;
	private TextView mTextViewProtocol;
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reader posts a new Message whose what stays at its default of 0, so this check
			// matches it.
			if (msg.what == 0) {
				String text = (String) msg.obj;
				mTextViewProtocol.setText(text);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mTextViewProtocol = (TextView) findViewById(R.id.protocol_tv);

		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClubProtocolActivity.this.finish();
			}
		});
		// Reads the resource off the main thread; the handler then applies the text on the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String text = getProtocolContext();
				Message msg = new Message();
				msg.obj = text;
				mHanlder.sendMessage(msg);
			}
		}.start();

	}

	/** The screen's layout; user/ProtocolActivity shows the user protocol in its own. */
	protected int getLayoutId() {
		return R.layout.club_protocol;
	}

	/** The raw resource holding the protocol text. */
	protected int getProtocolId() {
		return R.raw.club_protocol;
	}

	/**
	 * Returns the whole resource with each line ended by "\n", or the text "error read" if any
	 * exception happens while reading.
	 */
	private String getProtocolContext() {
		String mProtocolString = "";
		String temp = "";
		try {
			BufferedReader mBuffered = new BufferedReader(new InputStreamReader(getBaseContext().getResources().openRawResource(getProtocolId())));
			while ((temp = mBuffered.readLine()) != null) {
				// Example: the lines "A" and "B" give "A\nB\n". Each line adds a trailing newline,
				// including the last one.
				mProtocolString += (temp + "\n");
			}
			return mProtocolString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			return "error read";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
