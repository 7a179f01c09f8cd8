/*
 * Adapts a possibly null array to the row-count and row-text calls a wheel makes, with a null
 * array counting as zero rows.
 */
package com.mobile.chili.view;

/**
 * Supplies the rows of a WheelView from an array; each row shows the item's toString().
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/**
	 * Returns null for an index outside the array, so the wheel leaves that row empty.
	 */
	public String getItem(int index) {
		if (items != null && index >= 0 && index < items.length) {
			// A null element shows as an empty string, so only an out-of-range index yields null.
			return items[index] == null ? "" : items[index].toString();
		}
		return null;
	}
}
