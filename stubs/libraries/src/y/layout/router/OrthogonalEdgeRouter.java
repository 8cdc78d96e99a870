/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout.router;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLayout;
import y.layout.Layouter;
import y.layout.NodeLayout;

/**
 * Routes edges between node centres with horizontal and vertical segments: first along the
 * source's row, then along the target's column.
 */
public class OrthogonalEdgeRouter implements Layouter {
	/** Keys of the data providers that mark the selected edges and nodes. */
	public static final Object SELECTED_EDGES = "OrthogonalEdgeRouter.SELECTED_EDGES";
	public static final Object SELECTED_NODES = "OrthogonalEdgeRouter.SELECTED_NODES";

	/** Spheres of action: every edge, the selected edges, the edges at selected nodes. */
	public static final byte ROUTE_ALL_EDGES = 0;
	public static final byte ROUTE_SELECTED_EDGES = 2;
	public static final byte ROUTE_EDGES_AT_SELECTED_NODES = 4;

	private byte sphereOfAction = ROUTE_ALL_EDGES;

	public void setSphereOfAction(byte sphereOfAction) {
		this.sphereOfAction = sphereOfAction;
	}

	/**
	 * Routes here run from centre to centre, so no distance is kept.
	 */
	public void setMinimumDistance(int distance) {
	}

	public void setMinimumDistanceToNode(int distance) {
	}

	public void doLayout(DefaultLayoutGraph graph) {
		DataProvider edges = graph.getDataProvider(SELECTED_EDGES);
		DataProvider nodes = graph.getDataProvider(SELECTED_NODES);
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			if (sphereOfAction == ROUTE_SELECTED_EDGES && !edges.getBool(edge))
				continue;
			if (sphereOfAction == ROUTE_EDGES_AT_SELECTED_NODES && !nodes.getBool(edge.source()) && !nodes.getBool(edge.target()))
				continue;
			NodeLayout source = graph.getNodeLayout(edge.source());
			NodeLayout target = graph.getNodeLayout(edge.target());
			EdgeLayout layout = graph.getEdgeLayout(edge);
			layout.clearPoints();
			if (source.getCenterX() != target.getCenterX() && source.getCenterY() != target.getCenterY())
				layout.addPoint(target.getCenterX(), source.getCenterY());
		}
	}
}
