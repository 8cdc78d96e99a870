/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout.hierarchic;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.CanonicMultiStageLayouter;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLayout;
import y.layout.NodeLayout;
import y.layout.labeling.SALabeling;

/**
 * Lays the nodes out top to bottom in layers, so that edges point downwards, by handing on to
 * draw2d's DirectedGraphLayout; then writes the node positions and edge bends back and places
 * the edge labels with the label layouter when one is enabled.
 */
public class HierarchicLayouter extends CanonicMultiStageLayouter {
	private double minimalEdgeDistance, minimalLayerDistance, minimalNodeDistance;
	private byte routingStyle;
	private boolean labelLayouterEnabled;
	private SALabeling labelLayouter;

	public void setMinimalEdgeDistance(double distance) {
		minimalEdgeDistance = distance;
	}

	public void setMinimalLayerDistance(double distance) {
		minimalLayerDistance = distance;
	}

	public void setMinimalNodeDistance(double distance) {
		minimalNodeDistance = distance;
	}

	/**
	 * Kept for the caller; the routes here are draw2d's.
	 */
	public void setRoutingStyle(byte routingStyle) {
		this.routingStyle = routingStyle;
	}

	public void setLabelLayouterEnabled(boolean enabled) {
		labelLayouterEnabled = enabled;
	}

	public void setLabelLayouter(SALabeling labelLayouter) {
		this.labelLayouter = labelLayouter;
	}

	public void doLayout(DefaultLayoutGraph graph) {
		DirectedGraph directedGraph = new DirectedGraph();
		// Half of each distance on either side of a node keeps neighbours the whole distance apart.
		int layer = (int) Math.ceil(minimalLayerDistance / 2), node = (int) Math.ceil(minimalNodeDistance / 2);
		directedGraph.setDefaultPadding(new Insets(layer, node, layer, node));
		Map nodes = new HashMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			NodeLayout layout = graph.getNodeLayout(nc.node());
			org.eclipse.draw2d.graph.Node n = new org.eclipse.draw2d.graph.Node(nc.node());
			n.width = (int) layout.getWidth();
			n.height = (int) layout.getHeight();
			directedGraph.nodes.add(n);
			nodes.put(nc.node(), n);
		}
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			if (edge.source() == edge.target())
				continue;
			org.eclipse.draw2d.graph.Edge e = new org.eclipse.draw2d.graph.Edge(edge,
					(org.eclipse.draw2d.graph.Node) nodes.get(edge.source()), (org.eclipse.draw2d.graph.Node) nodes.get(edge.target()));
			e.setPadding((int) minimalEdgeDistance);
			directedGraph.edges.add(e);
		}
		new DirectedGraphLayout().visit(directedGraph);
		for (int i = 0; i < directedGraph.nodes.size(); i++) {
			org.eclipse.draw2d.graph.Node n = directedGraph.nodes.getNode(i);
			if (n.data instanceof Node)
				graph.getNodeLayout((Node) n.data).setLocation(n.x, n.y);
		}
		for (int i = 0; i < directedGraph.edges.size(); i++) {
			org.eclipse.draw2d.graph.Edge e = directedGraph.edges.getEdge(i);
			if (!(e.data instanceof Edge))
				continue;
			EdgeLayout layout = graph.getEdgeLayout((Edge) e.data);
			layout.clearPoints();
			PointList points = e.getPoints();
			for (int p = 1; points != null && p < points.size() - 1; p++)
				layout.addPoint(points.getPoint(p).x, points.getPoint(p).y);
		}
		if (labelLayouterEnabled && labelLayouter != null)
			labelLayouter.label(graph);
	}
}
