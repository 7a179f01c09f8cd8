package com.mobile.chili.user;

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

/**
 * 用户协议：显示 raw 资源中的协议全文。
 */
public class ProtocolActivity extends BaseActivity {
	private ImageView mBackImageView;
	private TextView mTextViewProtocol;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTextViewProtocol.setText((String) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol_activity);

		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mTextViewProtocol = (TextView) findViewById(R.id.protocol_tv);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProtocolActivity.this.finish();
			}
		});
		// 在子线程读取协议文本
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = readProtocol();
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private String readProtocol() {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources()
					.openRawResource(R.raw.protocol), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append("\n");
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
