/*
 * Gives BaseRuleActivity the run_rule layout and nine view and string pairs: four title-and-text
 * sections and a closing line. It keeps no state.
 */
package com.mobile.chili.run;

import com.mobile.chili.R;

/**
 * 约跑规则: the rules for creating, joining, running and praising a group run. Opened from
 * VerificationInfoActivity with no extras; only shows text.
 */
public class RunRuleActivity extends BaseRuleActivity {

	@Override
	protected int getLayoutId() {
		// Every view id listed in getTexts must be present in this layout, or onCreate fails on a
		// null view.
		return R.layout.run_rule;
	}

	@Override
	protected int[][] getTexts() {
		// Each section is a title followed by its text, in the order create, join, way, praise.
		return new int[][] {
				{ R.id.tvRuleCreateTitle, R.string.run_rule_create_title },
				{ R.id.tvRuleCreate, R.string.run_rule_create },
				{ R.id.tvRuleAddTitle, R.string.run_rule_add_title },
				{ R.id.tvRuleAdd, R.string.run_rule_add },
				{ R.id.tvRuleFangshiTitle, R.string.run_rule_fangshi_title },
				{ R.id.tvRuleFangshi, R.string.run_rule_fangshi },
				{ R.id.tvRulePraiseTitle, R.string.run_rule_praise_title },
				{ R.id.tvRulePraise, R.string.run_rule_praise },
				{ R.id.tvRuleBottom, R.string.run_rule_bottom } };
	}
}
