/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.base;

import java.util.List;

/**
 * Walks a list from its first element: ok() while an element is left, next() to move on.
 */
public class YCursor {
	private final List items;
	private int index;

	public YCursor(List items) {
		this.items = items;
	}

	public boolean ok() {
		return index < items.size();
	}

	public void next() {
		index++;
	}

	protected Object current() {
		return items.get(index);
	}
}
