/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout.labeling;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.YList;
import y.geom.YPoint;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;

/**
 * Places edge labels where their label model puts them.
 */
public class SALabeling {
	/**
	 * The graphs here carry no node labels, so there is nothing for this setting to switch.
	 */
	public void setPlaceNodeLabels(boolean placeNodeLabels) {
	}

	/**
	 * Places every edge label of the graph.
	 */
	public void label(DefaultLayoutGraph graph) {
		label(graph, null, null);
	}

	/**
	 * Places the given edge labels only; a null list stands for all of them.
	 */
	public void label(DefaultLayoutGraph graph, YList nodes, YList edgeLabels) {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			EdgeLabelLayout[] edgeLabelLayouts = graph.getEdgeLabelLayout(edge);
			for (int i = 0; edgeLabelLayouts != null && i < edgeLabelLayouts.length; i++) {
				EdgeLabelLayout label = edgeLabelLayouts[i];
				if (edgeLabels != null && !edgeLabels.contains(label))
					continue;
				YPoint corner = label.getLabelModel().getLabelPlacement(label.getBox(), graph.getEdgeLayout(edge),
						graph.getNodeLayout(edge.source()), graph.getNodeLayout(edge.target()), label.getModelParameter());
				label.getBox().x = corner.x;
				label.getBox().y = corner.y;
			}
		}
	}
}
