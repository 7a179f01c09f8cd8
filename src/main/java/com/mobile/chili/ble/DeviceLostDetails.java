/*
 * Shows a title-less screen that finishes with RESULT_OK when the positive button is tapped, and
 * with RESULT_CANCELED for the negative button or the back key.
 */
package com.mobile.chili.ble;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

public class DeviceLostDetails extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicelostdetails);
		
		findViewById(R.id.devicelostdetails_native).setOnClickListener(this);
		findViewById(R.id.devicelostdetails_posive).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.devicelostdetails_posive:
		    
			setResult(RESULT_OK);
			finish();
			
			break;
		case R.id.devicelostdetails_native:
		    setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	 /**
	  * Back is reported as a cancel, the same as the negative button, instead of using the default
	  * back behavior.
	  */
	 public void onBackPressed(){  
		    setResult(RESULT_CANCELED);
			finish();
		    return;     
		}  

	

}
