package com.privavik.eclipse.modeling.parts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * A diagram laid out by DiagramLayoutManager: on the grid, or automatically by GEFGraphLayout.
 */
public abstract class DiagramEditPart extends AbstractGraphicalEditPart {

	private int layoutMode;

	/**
	 * 0 is the grid layout; anything else asks for the automatic layout.
	 */
	public int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}

	/**
	 * Makes each placed rectangle its figure's constraint, so that the figure keeps its grid
	 * place. The layout manager's setConstraint is used, because the figure's own would
	 * revalidate and so start the layout again.
	 */
	public void applyGridLayouterResults(Map constraints) {
		for (Iterator iter = constraints.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			getContentPane().getLayoutManager().setConstraint((IFigure) entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Applies the automatic layout. GEFGraphLayout swaps x and y, width and height, so that edges
	 * flow left to right; they are swapped back here. Node figures get their bounds and keep them
	 * as constraint; connections get the bends at their edges' virtual nodes.
	 */
	public void applyGraphResults(CompoundDirectedGraph graph, Map partsToGraph) {
		for (Iterator iter = partsToGraph.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (entry.getKey() instanceof GraphNodeEditPart) {
				Node node = (Node) entry.getValue();
				IFigure figure = ((GraphNodeEditPart) entry.getKey()).getFigure();
				Rectangle bounds = new Rectangle(node.y, node.x, node.height, node.width);
				figure.setBounds(bounds);
				getContentPane().getLayoutManager().setConstraint(figure, bounds);
			} else if (entry.getKey() instanceof GraphEdgeEditPart) {
				Edge edge = (Edge) entry.getValue();
				List bends = new ArrayList();
				for (int i = 0; edge.vNodes != null && i < edge.vNodes.size(); i++) {
					Node virtual = edge.vNodes.getNode(i);
					// The virtual nodes come from the connection's source on; a reversed (feedback) edge
					// crosses each one against the layout, so its two bends there go in backwards.
					bends.add(new AbsoluteBendpoint(virtual.y, virtual.x));
					bends.add(edge.isFeedback ? bends.size() - 1 : bends.size(), new AbsoluteBendpoint(virtual.y + virtual.height, virtual.x));
				}
				((GraphEdgeEditPart) entry.getKey()).getConnectionFigure().setRoutingConstraint(bends);
			}
		}
	}
}
