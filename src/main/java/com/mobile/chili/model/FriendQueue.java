/*
 * Bundles four request parameters into one mutable object in which every field has both a getter
 * and a setter.
 */
package com.mobile.chili.model;

/**
 * A queued friend-list request: day (ms as text), page, sort and hero sort.
 */
public class FriendQueue {

	private String currentTime;
	/**
	 * page, sort and herosort are ints that read 0 until set, while currentTime reads null.
	 */
	private int page;
	private int sort;
	private int herosort;

	public FriendQueue() {
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getHerosort() {
		return herosort;
	}

	public void setHerosort(int herosort) {
		this.herosort = herosort;
	}
}
