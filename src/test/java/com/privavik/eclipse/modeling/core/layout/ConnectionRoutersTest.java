/*
 * Tests two connection routers and the label locator against one fixed setup. A source figure sits
 * at (0,0), 20x20, and a target figure at (200,0), 20x40, both with chopbox anchors, while the
 * yFiles graph puts the same nodes 100 lower. The bendpoint router must take the middle of an
 * unbent connection from the graph, not from the figures. The orthogonal router must use its
 * constraint's points as they stand. The locator must centre a label on the midpoint of the
 * graph's path.
 */
package com.privavik.eclipse.modeling.core.layout;

import static org.junit.Assert.assertEquals;

import com.privavik.eclipse.modeling.ui.YFilesConnectionLocator;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;

public class ConnectionRoutersTest {

	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	/**
	 * JUnit makes a new instance for each test method, so every test gets fresh nodes and a fresh
	 * edge; the point the locator test adds to the edge layout reaches no other test.
	 */
	private final Node source = graph.createNode(), target = graph.createNode();
	private final Edge edge = graph.createEdge(source, target);
	private final IFigure sourceFigure = new Figure(), targetFigure = new Figure();
	private final PolylineConnection connection = new PolylineConnection();

	public ConnectionRoutersTest() {
		sourceFigure.setBounds(new Rectangle(0, 0, 20, 20));
		targetFigure.setBounds(new Rectangle(200, 0, 20, 40));
		connection.setSourceAnchor(new ChopboxAnchor(sourceFigure));
		connection.setTargetAnchor(new ChopboxAnchor(targetFigure));
		// in the graph the nodes lie lower: their centres are (10,110) and (210,120)
		graph.getNodeLayout(source).setLocation(0, 100);
		graph.getNodeLayout(source).setSize(20, 20);
		graph.getNodeLayout(target).setLocation(200, 100);
		graph.getNodeLayout(target).setSize(20, 40);
	}

	@Test
	public void bendpointRouterAimsTheAnchorsAtThePathsMiddleOrAtTheBendpoints() {
		ModelerBendpointConnectionRouter router = new ModelerBendpointConnectionRouter(graph, edge);
		router.route(connection);
		// Halfway between the graph centres (10,110) and (210,120); each anchor point is where the
		// line toward this point leaves its figure.
		Point middle = new Point(110, 115);
		assertEquals(Arrays.asList(new Object[] { connection.getSourceAnchor().getLocation(middle), connection.getTargetAnchor().getLocation(middle) }),
				points(connection.getPoints()));

		Point bend = new Point(100, 60);
		router.setConstraint(connection, new ArrayList(Arrays.asList(new Object[] { new AbsoluteBendpoint(bend) })));
		router.route(connection);
		assertEquals(Arrays.asList(new Object[] { connection.getSourceAnchor().getLocation(bend), bend, connection.getTargetAnchor().getLocation(bend) }),
				points(connection.getPoints()));
	}

	@Test
	public void orthogonalRouterTakesTheBendpointsOrAFixedSegment() {
		// Built with null, so there is no graph; without a constraint the route is the fixed
		// segment from (0,0) to (0,10), whatever the figures' bounds.
		OrthogonalConnectionRouter router = new OrthogonalConnectionRouter(null);
		router.route(connection);
		assertEquals(Arrays.asList(new Object[] { new Point(0, 0), new Point(0, 10) }), points(connection.getPoints()));

		// With bendpoints set, the route is exactly their locations, with no anchor points added
		// at the ends.
		router.setConstraint(connection, Arrays.asList(new Object[] { new AbsoluteBendpoint(5, 6), new AbsoluteBendpoint(7, 8) }));
		router.route(connection);
		assertEquals(Arrays.asList(new Object[] { new Point(5, 6), new Point(7, 8) }), points(connection.getPoints()));
	}

	@Test
	public void locatorCentresTheLabelOnTheMiddleOfThePath() {
		// the path (10,110) (210,110) (210,120) is 210 long: its middle is (115,110)
		graph.getEdgeLayout(edge).addPoint(210, 110);
		IFigure label = new Figure();
		label.setPreferredSize(new Dimension(30, 10));
		// A 30x10 label centred on (115,110) has its top-left corner at (100,105).
		new YFilesConnectionLocator(connection, graph, edge, new EdgeLabelLayout(30, 10)).relocate(label);
		assertEquals(new Rectangle(100, 105, 30, 10), label.getBounds());
	}

	/**
	 * Copies the points into a list so they can be compared by value with an expected list.
	 */
	private static ArrayList points(PointList list) {
		ArrayList points = new ArrayList();
		for (int i = 0; i < list.size(); i++)
			points.add(list.getPoint(i));
		return points;
	}
}
