/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.base;

/**
 * A directed edge; making it enters it at both of its nodes.
 */
public class Edge {
	private final Node source, target;

	public Edge(Node source, Node target) {
		this.source = source;
		this.target = target;
		source.edges.add(this);
		if (target != source)
			target.edges.add(this);
	}

	public Node source() {
		return source;
	}

	public Node target() {
		return target;
	}
}
