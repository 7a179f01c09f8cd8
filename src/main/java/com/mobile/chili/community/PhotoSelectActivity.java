/*
 * Declares PhotoSelectActivity as an empty class with no members or behavior.
 */
package com.mobile.chili.community;

public class PhotoSelectActivity {}
