package com.mobile.chili.run;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * 约跑规则: the rules for creating, joining, running and praising a group run. Opened from
 * VerificationInfoActivity with no extras; only shows text.
 */
public class RunRuleActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_rule);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		// Each section is a title followed by its text, in the order create, join, way, praise.
		((TextView) findViewById(R.id.tvRuleCreateTitle)).setText(R.string.run_rule_create_title);
		((TextView) findViewById(R.id.tvRuleCreate)).setText(R.string.run_rule_create);
		((TextView) findViewById(R.id.tvRuleAddTitle)).setText(R.string.run_rule_add_title);
		((TextView) findViewById(R.id.tvRuleAdd)).setText(R.string.run_rule_add);
		((TextView) findViewById(R.id.tvRuleFangshiTitle)).setText(R.string.run_rule_fangshi_title);
		((TextView) findViewById(R.id.tvRuleFangshi)).setText(R.string.run_rule_fangshi);
		((TextView) findViewById(R.id.tvRulePraiseTitle)).setText(R.string.run_rule_praise_title);
		((TextView) findViewById(R.id.tvRulePraise)).setText(R.string.run_rule_praise);
		((TextView) findViewById(R.id.tvRuleBottom)).setText(R.string.run_rule_bottom);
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
