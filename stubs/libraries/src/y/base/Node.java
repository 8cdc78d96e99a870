/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph node; it knows the edges that start or end at it.
 */
public class Node {
	final List edges = new ArrayList();

	/**
	 * The edges at this node, incoming and outgoing, in the order they were made.
	 */
	public EdgeCursor edges() {
		return new EdgeCursor(edges);
	}
}
