package com.mobile.chili.steps;

/**
 * 手机计步的状态：isStart 为 true 时 StepService 计入步数，为 false 时暂停。
 */
public class StepDetector {

	public static boolean isStart = false;
}
