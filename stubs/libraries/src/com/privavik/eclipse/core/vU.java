/*
 * Stand-in (see README) for the maker's licence check, which is not part of this project. It
 * always refuses: no licence is ever granted here.
 */
package com.privavik.eclipse.core;

public class vU {
	public static boolean A__111164asdfae2342fa(boolean b) {
		return false;
	}
}
