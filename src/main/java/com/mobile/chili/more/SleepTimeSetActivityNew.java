package com.mobile.chili.more;

/**
 * @ClassName: SleepTimeSetActivityNew
 * @Description: 睡眠监测时段设置，即 SleepTimeSetActivity2（每日七个时段）。
 */
public class SleepTimeSetActivityNew extends SleepTimeSetActivity2 {
}
