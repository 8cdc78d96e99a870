/*
 * Checks how the yFiles-backed layout manager places a diagram's figures and routes its edges,
 * using test edit parts that record which callbacks the manager calls. Diagram wraps a
 * DefaultLayoutGraph and registers a node map and an edge map as the orthogonal router's selected
 * nodes and edges, and NodePart sizes each figure from its node's layout. Each test creates nodes
 * in the shared graph and opens a viewer through FACTORY, which runs a first pass; layout() can
 * run further passes. The tests then check figure bounds, edge bends, label boxes and the ordered
 * call list.
 */
package com.privavik.eclipse.modeling.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.modeling.Viewers;
import com.privavik.eclipse.modeling.core.Messages;
import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;
import com.privavik.eclipse.modeling.parts.IYFilesNodeEditPart;
import com.privavik.eclipse.modeling.parts.IYFilesNodeFigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.junit.After;
import org.junit.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLayout;
import y.layout.NodeLayout;
import y.layout.router.OrthogonalEdgeRouter;

public class YFilesLayoutManagerTest {

	/** The caller's diagram over a yFiles graph; it keeps the graph's nodes where the figures are. */
	static class Diagram extends AbstractGraphicalEditPart implements IYFilesDiagramEditPart {
		final DefaultLayoutGraph graph;
		final NodeMap nodes;
		final EdgeMap edges;
		/**
		 * Callback names in the order they were invoked, so tests can assert both which callbacks
		 * ran and in what order.
		 */
		final List calls = new ArrayList();
		/**
		 * Tests set 1 to ask for an automatic layout pass, and the test expects that pass to put
		 * it back to 0.
		 */
		int layoutMode;
		/**
		 * isNew answers newDiagram, and routingStored is what every NodePart's
		 * restoreAutoRoutingData returns, so a test can pick either branch before the layout runs.
		 */
		boolean isNew, routingStored;

		Diagram(DefaultLayoutGraph graph) {
			this.graph = graph;
			nodes = graph.createNodeMap();
			edges = graph.createEdgeMap();
			// The router's selection keys read these maps, and the moved-node test reads the same
			// maps to see which node and edges are marked for rerouting.
			graph.addDataProvider(OrthogonalEdgeRouter.SELECTED_NODES, nodes);
			graph.addDataProvider(OrthogonalEdgeRouter.SELECTED_EDGES, edges);
		}

		protected IFigure createFigure() {
			IFigure figure = new FreeformLayer();
			// The manager is given this part, so the callbacks below, which record into calls, are
			// invoked on it.
			figure.setLayoutManager(new YFilesLayoutManager(this));
			return figure;
		}

		protected void createEditPolicies() {
		}

		/**
		 * One child per graph node in cursor order, so figure(diagram, i) follows creation order:
		 * a, b, c, then any node added later.
		 */
		protected List getModelChildren() {
			List children = new ArrayList();
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
				children.add(nc.node());
			return children;
		}

		public int getLayoutMode() {
			return layoutMode;
		}

		public void setLayoutMode(int mode) {
			layoutMode = mode;
		}

		public boolean newDiagram() {
			return isNew;
		}

		public void resetRouting() {
			calls.add("resetRouting");
		}

		public void resetNodeSizes() {
			calls.add("resetNodeSizes");
		}

		public DefaultLayoutGraph getGraph() {
			return graph;
		}

		public void applyYFilesLayouterResults() {
			calls.add("applyYFilesLayouterResults");
		}

		public void applyYFilesRouterResults() {
			calls.add("applyYFilesRouterResults");
		}

		public void saveExtensionIfRequired() {
			calls.add("saveExtensionIfRequired");
		}

		/**
		 * Writes each placed figure's rectangle back into its node's layout, keyed by the figure's
		 * node. The routes are then worked out from these grid positions, which is how the first
		 * test's bend at x 200 comes from b's cell at 180 plus half its width of 40.
		 */
		public void applyGridLayouterResults(Map placed) {
			calls.add("applyGridLayouterResults");
			for (Iterator iter = placed.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				Rectangle r = (Rectangle) entry.getValue();
				NodeLayout layout = graph.getNodeLayout(((IYFilesNodeFigure) entry.getKey()).getNode());
				layout.setLocation(r.x, r.y);
				layout.setSize(r.width, r.height);
			}
		}

		public NodeMap getNodeMap() {
			return nodes;
		}

		public EdgeMap getEdgeMap() {
			return edges;
		}
	}

	static class NodeFigure extends Figure implements IYFilesNodeFigure {
		final Node node;

		NodeFigure(Node node) {
			this.node = node;
		}

		public Node getNode() {
			return node;
		}
	}

	static class NodePart extends AbstractGraphicalEditPart implements IYFilesNodeEditPart {
		protected IFigure createFigure() {
			// The figure's preferred size is the node's layout size cast to int, so b's figure
			// asks for 40 by 40.
			NodeLayout layout = ((Diagram) getParent()).graph.getNodeLayout((Node) getModel());
			IFigure figure = new NodeFigure((Node) getModel());
			figure.setPreferredSize(new Dimension((int) layout.getWidth(), (int) layout.getHeight()));
			return figure;
		}

		protected void createEditPolicies() {
		}

		public void resetRouting(ConnectionEditPart connection) {
		}

		public boolean restoreAutoRoutingData(DefaultLayoutGraph graph) {
			Diagram diagram = (Diagram) getParent();
			diagram.calls.add("restoreAutoRoutingData");
			return diagram.routingStored;
		}
	}

	static final EditPartFactory FACTORY = new EditPartFactory() {
		public EditPart createEditPart(EditPart context, Object model) {
			// The graph becomes the Diagram; any other model is taken to be a Node and gets a
			// NodePart.
			EditPart part = model instanceof DefaultLayoutGraph ? new Diagram((DefaultLayoutGraph) model) : (EditPart) new NodePart();
			part.setModel(model);
			return part;
		}
	};

	private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
	/**
	 * Created at field init in this order, so a, b and c are the first three nodes and children,
	 * sized 40x20, 40x40 and 40x20.
	 */
	private final Node a = node(40, 20), b = node(40, 40), c = node(40, 20);
	private GraphicalViewer viewer;

	@After
	public void close() {
		// Disposing the viewer's shell after each test keeps viewers from piling up across tests.
		viewer.getControl().getShell().dispose();
		Viewers.dispatch();
	}

	private Node node(int width, int height) {
		Node node = graph.createNode();
		graph.getNodeLayout(node).setSize(width, height);
		return node;
	}

	private Diagram open() {
		viewer = Viewers.open(FACTORY, graph);
		return (Diagram) viewer.getContents();
	}

	private void layout(Diagram diagram) {
		// Revalidating marks the figure invalid, so validating the viewer runs the layout manager
		// again.
		diagram.getFigure().revalidate();
		Viewers.validate(viewer);
	}

	private IFigure figure(Diagram diagram, int index) {
		return ((GraphicalEditPart) diagram.getChildren().get(index)).getFigure();
	}

	/**
	 * Copies the edge's bend points into draw2d points so that a whole list can be compared with
	 * equals.
	 */
	private static List bends(EdgeLayout layout) {
		List bends = new ArrayList();
		for (int i = 0; i < layout.pointCount(); i++)
			bends.add(new Point(layout.getPoint(i).x, layout.getPoint(i).y));
		return bends;
	}

	@Test
	public void firstGridPassPlacesOnCellsRoutesByDefaultAndPlacesLabels() {
		Edge ab = graph.createEdge(a, b);
		// The label is 20 by 10, so when it is centred on the middle of its path, its box corner
		// sits 10 left of that point and 5 above it.
		EdgeLabelLayout label = new EdgeLabelLayout(20, 10);
		graph.setLabelLayout(ab, new EdgeLabelLayout[] { label });
		Diagram diagram = open();

		// Cells step 150 across from 30: a at x 30, b at 180 and c at 330, all at y 30 and at
		// their own sizes.
		assertEquals(new Rectangle(30, 30, 40, 20), figure(diagram, 0).getBounds());
		assertEquals(new Rectangle(180, 30, 40, 40), figure(diagram, 1).getBounds());
		assertEquals(new Rectangle(330, 30, 40, 20), figure(diagram, 2).getBounds());
		// the first part has no stored routing, so the default orthogonal route is taken
		assertEquals(Arrays.asList(new Object[] { "applyGridLayouterResults", "restoreAutoRoutingData", "applyYFilesRouterResults" }), diagram.calls);
		// One bend: the route runs level with a's centre (50,40) across to b's centre x 200, then
		// down into b, whose centre is (200,50).
		assertEquals(Arrays.asList(new Object[] { new Point(200, 40) }), bends(graph.getEdgeLayout(ab)));
		// the path a(50,40) to (200,40) to b(200,50) is 160 long: its middle is (130,40)
		assertEquals(new Point(120, 35), new Point(label.getBox().x, label.getBox().y));
	}

	@Test
	public void storedRoutingIsKeptOnTheFirstPass() {
		Edge ab = graph.createEdge(a, b);
		// A stored bend at (1,2), which the default route would replace.
		graph.getEdgeLayout(ab).addPoint(1, 2);
		// Wraps FACTORY to flag stored routing before the viewer opens, because the first pass
		// runs while the viewer is opening.
		viewer = Viewers.open(new EditPartFactory() {
			public EditPart createEditPart(EditPart context, Object model) {
				EditPart part = FACTORY.createEditPart(context, model);
				if (part instanceof Diagram)
					((Diagram) part).routingStored = true;
				return part;
			}
		}, graph);
		assertEquals(Arrays.asList(new Object[] { new Point(1, 2) }), bends(graph.getEdgeLayout(ab)));
	}

	@Test
	public void automaticLayoutPutsAChainInLayersAndKeepsSizesWhenTheUserSaysNo() {
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		Diagram diagram = open();
		// Drops the calls of the opening grid pass so that only the automatic pass is checked.
		diagram.calls.clear();
		diagram.setLayoutMode(1);
		// The auto-layout question is answered No; asked[0] tells whether it was shown.
		boolean[] asked = Viewers.answer(Messages.YFilesLayoutManager_title_auto_layout, IDialogConstants.NO_LABEL);
		layout(diagram);

		assertTrue(asked[0]);
		NodeLayout la = graph.getNodeLayout(a), lb = graph.getNodeLayout(b), lc = graph.getNodeLayout(c);
		// The chain a to b to c is laid out top to bottom, with at least 75 between one node's
		// bottom and the next node's top.
		assertTrue(la.getY() + la.getHeight() + 75 <= lb.getY());
		assertTrue(lb.getY() + lb.getHeight() + 75 <= lc.getY());
		// No resetNodeSizes appears, because the answer was No.
		assertEquals(Arrays.asList(new Object[] { "resetRouting", "applyYFilesLayouterResults", "applyYFilesRouterResults", "saveExtensionIfRequired" }), diagram.calls);
		assertEquals(0, diagram.getLayoutMode());
	}

	@Test
	public void automaticLayoutOfANewDiagramResetsSizesWithoutAsking() {
		Diagram diagram = open();
		// A new diagram takes the other branch: no question is shown, and node sizes are reset.
		diagram.isNew = true;
		diagram.setLayoutMode(1);
		boolean[] asked = Viewers.answer(Messages.YFilesLayoutManager_title_auto_layout, IDialogConstants.NO_LABEL);
		layout(diagram);
		Viewers.dispatch();

		assertFalse(asked[0]);
		assertTrue(diagram.calls.contains("resetNodeSizes"));
	}

	@Test
	public void movedNodeReroutesTheEdgesItCrossesAndItsOwnOnly() {
		// d is the fourth node, so its grid cell is at x 480 and its figure is child 3.
		Node d = node(40, 20);
		Edge ab = graph.createEdge(a, b), bc = graph.createEdge(b, c), cd = graph.createEdge(c, d);
		Diagram diagram = open();
		// a to b dips below the row, b to c bends above it
		graph.getEdgeLayout(ab).clearPoints();
		// The path runs from a(50,40) down to (50,220), across to (200,220) and up into b, so
		// moving d to (180,200,40,40) puts this path through d's box.
		graph.getEdgeLayout(ab).addPoint(50, 220);
		graph.getEdgeLayout(ab).addPoint(200, 220);
		graph.getEdgeLayout(bc).clearPoints();
		graph.getEdgeLayout(bc).addPoint(275, 100);
		EdgeLabelLayout label = new EdgeLabelLayout(20, 10);
		graph.setLabelLayout(ab, new EdgeLabelLayout[] { label });

		IFigure fd = figure(diagram, 3);
		// Setting the constraint only marks: d's node and ab, the edge crossing the new box. bc
		// stays clear of the box, and cd, d's own edge, is not marked yet.
		fd.getParent().getLayoutManager().setConstraint(fd, new Rectangle(180, 200, 40, 40));
		assertTrue(diagram.getNodeMap().getBool(d));
		assertTrue(diagram.getEdgeMap().getBool(ab));
		assertFalse(diagram.getEdgeMap().getBool(bc));
		assertFalse(diagram.getEdgeMap().getBool(cd));
		layout(diagram);

		assertEquals(new Rectangle(180, 200, 40, 40), fd.getBounds());
		assertEquals(Arrays.asList(new Object[] { new Point(200, 40) }), bends(graph.getEdgeLayout(ab)));
		// cd is rerouted from c's centre (350,40) across to d's centre x 200 and down into d at y
		// 220, although it was unmarked before the pass.
		assertEquals(Arrays.asList(new Object[] { new Point(200, 40) }), bends(graph.getEdgeLayout(cd)));
		// bc was neither marked nor one of d's own edges, so its bend is kept.
		assertEquals(Arrays.asList(new Object[] { new Point(275, 100) }), bends(graph.getEdgeLayout(bc)));
		// The pass clears the marks it used.
		assertFalse(diagram.getNodeMap().getBool(d));
		assertFalse(diagram.getEdgeMap().getBool(ab));
		// ab's new route matches the first test's route, so its label lands at (120,35) again.
		assertEquals(new Point(120, 35), new Point(label.getBox().x, label.getBox().y));

		// nothing is marked any more, so the next pass places no label
		label.getBox().x = 0;
		layout(diagram);
		assertEquals(0, (int) label.getBox().x);
	}
}
