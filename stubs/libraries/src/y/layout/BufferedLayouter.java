/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout;

/**
 * Hands the layout on to its core layouter.
 */
public class BufferedLayouter implements Layouter {
	private final Layouter core;

	public BufferedLayouter(Layouter core) {
		this.core = core;
	}

	public void doLayout(DefaultLayoutGraph graph) {
		core.doLayout(graph);
	}
}
