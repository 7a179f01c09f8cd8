/*
 * Gives BaseRuleActivity the certification layout and five view and string pairs. It keeps no
 * state and reads no extras.
 */
package com.mobile.chili.run;

import com.mobile.chili.R;

/**
 * 认证规则: explains which profile items (real name, verified phone, mail, sport level) a user
 * needs before creating a group run. Opened from VerificationInfoActivity with no extras.
 */
public class CertificationRuleActivity extends BaseRuleActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.run_certification_rule;
	}

	@Override
	protected int[][] getTexts() {
		// BaseRuleActivity.onCreate applies the pairs top to bottom, so every view id here must
		// exist in run_certification_rule.
		return new int[][] {
				{ R.id.tvCertificationTitle, R.string.run_Certification_title },
				{ R.id.tvCertificationTitle1, R.string.run_Certification_title1 },
				{ R.id.tvCertificationContent, R.string.run_Certification_content },
				{ R.id.tvCertificationBottom, R.string.run_Certification_bottom },
				{ R.id.tvCertificationBottom1, R.string.run_Certification_bottom1 } };
	}
}
