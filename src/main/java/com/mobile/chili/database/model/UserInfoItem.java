/*
 * Serializable profile holder with the user's names, contact data, body measurements, time zone
 * and emergency contact. UserInformation loads it from the "info" table and writes it back. Fields
 * start empty or zero, which is also what a NULL column reads as.
 */
package com.mobile.chili.database.model;

import java.io.Serializable;

/**
 * The profile of the user, one row of the "info" table. Weight is kg x 10 as the table keeps
 * it. Sent to the sync services as the Serializable "persionalInfo" extra.
 */
public class UserInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mNickname = "";
	public String mRealname = "";
	/** gender */
	public int mSex = 0;
	public String mEmail = "";
	public String mPhone = "";
	public int mPhoneState = 0;
	/** yyyy-MM-dd */
	public String mBirthday = "";
	public int mAge = 0;
	public String mAvatar = "";
	/**
	 * In tenths of a kilogram. For example, 65.5 kg is stored as 655.
	 */
	public int mWeight = 0;
	public int mHeight = 0;
	/** wrist girth (腕围) in cm */
	public float mWanwei = 0;
	public String mDeclaration = "";
	public int mTimezone = 0;
	public String mEmergencyName = "";
	public String mEmergencyPhone = "";

	public void setmRealname(String realname) {
		this.mRealname = realname;
	}
}
