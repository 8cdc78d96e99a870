/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout;

public interface Layouter {
	/**
	 * Computes the layout and writes it into the graph's node and edge layouts.
	 */
	void doLayout(DefaultLayoutGraph graph);
}
