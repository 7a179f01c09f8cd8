/*
 * Shares the run draft through static fields, so every screen sees the same values until something
 * overwrites them.
 */
package com.mobile.chili.model;

/**
 * The run being created, kept between the run creation screens.
 */
public class CreateRunPostData {
	public static String title;
	public static String content;
	public static String startDate;
	public static String endDate;
	/** steps needed for the award */
	public static String awardqualify;
}
