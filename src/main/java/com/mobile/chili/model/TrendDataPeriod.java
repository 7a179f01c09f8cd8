/*
 * Holds two numeric values and five flags for one chart point; the values can be set, while the
 * flags can only be read.
 */
package com.mobile.chili.model;

/**
 * One period (day, week or month) of the trend charts. data0 is the first series (steps, or the
 * sleep length), data1 the second (sleep). The flags tell how a point is drawn: before the user
 * registered, no data yet (pre data) for either series, and whether it is the latest maximum.
 */
public class TrendDataPeriod {

	/**
	 * data0 is a double and data1 a long, so only the first series can carry fractions. For
	 * example, setData1 given 7.5 needs a cast, which stores 7.
	 */
	private double data0;
	private long data1;
	/**
	 * None of the five flags has a setter, and all default to false, so every is-method returns
	 * false on a fresh point.
	 */
	private boolean beforeRegister;
	private boolean preData;
	private boolean preData1;
	private boolean latestMaxData1;
	private boolean latestMaxData2;

	public TrendDataPeriod() {
	}

	public double getData0() {
		return data0;
	}

	public void setData0(double data0) {
		this.data0 = data0;
	}

	public long getData1() {
		return data1;
	}

	public void setData1(long data1) {
		this.data1 = data1;
	}

	public boolean isBeforeRegister() {
		return beforeRegister;
	}

	public boolean isPreData() {
		return preData;
	}

	public boolean isPreData1() {
		return preData1;
	}

	public boolean isLatestMaxData1() {
		return latestMaxData1;
	}

	public boolean isLatestMaxData2() {
		return latestMaxData2;
	}
}
