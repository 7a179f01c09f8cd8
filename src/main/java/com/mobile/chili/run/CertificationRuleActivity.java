package com.mobile.chili.run;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * 认证规则: explains which profile items (real name, verified phone, mail, sport level) a user
 * needs before creating a group run. Opened from VerificationInfoActivity with no extras.
 */
public class CertificationRuleActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_certification_rule);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		((TextView) findViewById(R.id.tvCertificationTitle)).setText(R.string.run_Certification_title);
		((TextView) findViewById(R.id.tvCertificationTitle1)).setText(R.string.run_Certification_title1);
		((TextView) findViewById(R.id.tvCertificationContent)).setText(R.string.run_Certification_content);
		((TextView) findViewById(R.id.tvCertificationBottom)).setText(R.string.run_Certification_bottom);
		((TextView) findViewById(R.id.tvCertificationBottom1)).setText(R.string.run_Certification_bottom1);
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
}
