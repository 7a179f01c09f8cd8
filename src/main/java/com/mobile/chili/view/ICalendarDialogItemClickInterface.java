/*
 * Callback interface that passes a single tapped calendar day to its listener.
 */
package com.mobile.chili.view;

/**
 * Receives the day tapped in CalendarDialog, as the local midnight of that day in milliseconds.
 */
public interface ICalendarDialogItemClickInterface {
	void itemClick(long timeInMillis);
}
