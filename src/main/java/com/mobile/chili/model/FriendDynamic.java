/*
 * Holds one feed entry: ids, author, text, timing and picture data are read through getters, and a
 * few counters and flags can be changed in place. Only mLove, isLoved, mComment, isCollect and
 * collect have setters, so these are the values that can move after the object is filled.
 * Everything else stays as first set.
 */
package com.mobile.chili.model;

/**
 * A post of the friend or club feed. mImageArray is a comma list of picture paths; mType tells
 * a post from a new-friend or run notice.
 */
public class FriendDynamic {

	/**
	 * An int, so a fresh instance reads 0 here, while the String fields read null.
	 */
	private int mDynamicId;
	private String mUID;
	private String mNickName;
	private String mAvatar;
	private String mContent;
	private int mType;
	private String mFrom;
	private String mTime;
	/**
	 * Kept as one string rather than a list, so splitting it into single paths is left to whoever
	 * calls getmImageArray.
	 */
	private String mImageArray;
	private String mImageUri;
	private int mLove;
	/**
	 * The changeable values mix types: isLoved and mLove are ints while isCollect and collect are
	 * strings, so each update must go through the setter of the matching type.
	 */
	private int isLoved;
	private int mComment;
	private String isCollect;
	private String collect;
	private int isOfficial;
	private String mDeclaration;
	private String mNewFriendUid;
	private String mNewFriendAvatar;
	private String mNewFriendNickname;
	private String awardUrl;

	public FriendDynamic() {
	}

	public int getmDynamicId() {
		return mDynamicId;
	}

	public String getmUID() {
		return mUID;
	}

	public String getmNickName() {
		return mNickName;
	}

	public String getmAvatar() {
		return mAvatar;
	}

	public String getmContent() {
		return mContent;
	}

	public int getmType() {
		return mType;
	}

	public String getmFrom() {
		return mFrom;
	}

	public String getmTime() {
		return mTime;
	}

	public String getmImageArray() {
		return mImageArray;
	}

	public String getmImageUri() {
		return mImageUri;
	}

	public int getmLove() {
		return mLove;
	}

	public void setmLove(int mLove) {
		this.mLove = mLove;
	}

	public int getIsLoved() {
		return isLoved;
	}

	public void setIsLoved(int isLoved) {
		this.isLoved = isLoved;
	}

	public int getmComment() {
		return mComment;
	}

	public void setmComment(int mComment) {
		this.mComment = mComment;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public int getIsOfficial() {
		return isOfficial;
	}

	public String getmDeclaration() {
		return mDeclaration;
	}

	public String getmNewFriendUid() {
		return mNewFriendUid;
	}

	public String getmNewFriendAvatar() {
		return mNewFriendAvatar;
	}

	public String getmNewFriendNickname() {
		return mNewFriendNickname;
	}

	public String getAwardUrl() {
		return awardUrl;
	}
}
