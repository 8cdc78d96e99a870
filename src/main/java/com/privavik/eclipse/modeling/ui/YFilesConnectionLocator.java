/*
 * Places a connection decoration where a yFiles edge label model would put a label. The placement
 * is computed from the label box, the edge layout and the layouts of the source and target nodes
 * held in the layout graph.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

import y.base.Edge;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;

public class YFilesConnectionLocator extends ConnectionLocator {

	private EdgeLabelLayout edgeLayout;
	private DefaultLayoutGraph yGraph;
	private Edge yEdge;

	public YFilesConnectionLocator(Connection connection, DefaultLayoutGraph yGraph, Edge yEdge, EdgeLabelLayout edgeLayout) {
		super(connection);
		this.yGraph = yGraph;
		this.yEdge = yEdge;
		this.edgeLayout = edgeLayout;
	}

	protected Point getLocation(PointList points) {
		YRectangle edgeBox = edgeLayout.getBox();

		YPoint location = edgeLayout.getLabelModel().getLabelPlacement(
				edgeBox,
				yGraph.getEdgeLayout(yEdge),
				yGraph.getNodeLayout(yEdge.source()),
				yGraph.getNodeLayout(yEdge.target()),
				edgeLayout.getModelParameter());
		
	    // The placement is treated as the corner of the box, and half its size is added to reach
	    // the centre. For example, placement (10,20) with a 40x10 box gives (30,25).
	    return new Point(location.x + edgeBox.width / 2.0, location.y + edgeBox.height / 2.0);
	}
}
