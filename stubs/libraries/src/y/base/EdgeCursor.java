/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.base;

import java.util.List;

public class EdgeCursor extends YCursor {
	public EdgeCursor(List edges) {
		super(edges);
	}

	public Edge edge() {
		return (Edge) current();
	}
}
