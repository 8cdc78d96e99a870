package com.privavik.eclipse.core.util;

public class Util {

	/**
	 * True for null and for the empty string.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
