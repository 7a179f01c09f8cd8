/*
 * Shows a run-certificate message through the inherited logic, supplying only its own layout
 * resource.
 */
package com.mobile.chili.more;

import com.mobile.chili.R;

/**
 * @ClassName: RunCertificateInfoActivity
 * @Description: 跑步证书消息详情（消息类型 24、27）：显示消息标题与时间。
 */
public class RunCertificateInfoActivity extends MsgDetalInfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.more_run_certificate_info;
	}
}
