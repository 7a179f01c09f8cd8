/*
 * Holds one row of a run ranking as plain strings: rank number, avatar, nickname, degree and step
 * count. No parsing or validation happens here, and each field is set and read through its own
 * getter and setter.
 */
package com.mobile.chili.model;

public class RunRankList {

	private String mRankNum;
	private String mAvatar;
	private String mNickName;
	private String mDegree;
	private String mStep;
	
	public String getmRankNum() {
		return mRankNum;
	}
	public void setmRankNum(String mRankNum) {
		this.mRankNum = mRankNum;
	}
	public String getmAvatar() {
		return mAvatar;
	}
	public void setmAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}
	public String getmNickName() {
		return mNickName;
	}
	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}
	public String getmDegree() {
		return mDegree;
	}
	public void setmDegree(String mDegree) {
		this.mDegree = mDegree;
	}
	public String getmStep() {
		return mStep;
	}
	public void setmStep(String mStep) {
		this.mStep = mStep;
	}
	
	
}
