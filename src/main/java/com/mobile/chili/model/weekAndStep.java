package com.mobile.chili.model;

/**
 * A week and its step count for the weekly record screen. The screen keeps a list of these but
 * reads no value from it.
 */
public class weekAndStep {
}
