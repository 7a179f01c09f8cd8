package com.mobile.chili;

/**
 * Primitive constants are inlined into the classes that read them, so those classes need
 * recompiling after a value changes.
 */
public class Constants {
	public static final int PICTURE_COUNT_PER_LOAD = 30;
	public static final int PICTURE_TOTAL_COUNT = 10000;
	public static final int COLUMN_COUNT = 3;
	public static final int HANDLER_WHAT = 1;
	public static final int MESSAGE_DELAY = 200;
}
