/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Boolean values kept per graph element; an element never set reads false.
 */
public class DataProvider {
	private final Map values = new HashMap();

	public void setBool(Object key, boolean value) {
		values.put(key, Boolean.valueOf(value));
	}

	public boolean getBool(Object key) {
		return Boolean.TRUE.equals(values.get(key));
	}
}
