/*
 * On creation, loads DeviceAlarm entries, reads the first start hour if present, saves one alarm
 * item twice with a changed end hour, then deletes it by _id.
 */
package com.mobile.chili.database.model;

import android.app.Activity;
import android.os.Bundle;

public class Test extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		DeviceAlarm alarm = new DeviceAlarm(this);		
		alarm.getAlarm();
		if(alarm.list.size() > 0){
			int h = alarm.list.get(0).mStartH;
		}
		AlarmItem item = new AlarmItem();
		item.mAid = 1;
		item.mStartH = 13;
		item.mStartM = 30;
		alarm.setAlarm(item);
		item.mEndH = 10;
		alarm.setAlarm(item);
		alarm.delete(item._id);
	}

}
