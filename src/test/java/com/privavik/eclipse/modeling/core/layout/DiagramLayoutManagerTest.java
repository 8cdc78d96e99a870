/*
 * Opens the example diagram in a real viewer to test DiagramLayoutManager. The first test covers
 * the grid layout: where its cells lie, how saved constraints push free figures to later cells,
 * and how placed rectangles become constraints that stay. The second covers the automatic layout:
 * the order of the nodes, where the bends go and in which direction they run, and the switch of
 * the layout mode back to the grid afterwards. Each test opens its own shell and close disposes of
 * it, so every test must set viewer.
 */
package com.privavik.eclipse.modeling.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.modeling.Viewers;

import example.Example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.junit.After;
import org.junit.Test;

public class DiagramLayoutManagerTest {

	private GraphicalViewer viewer;

	@After
	public void close() {
		viewer.getControl().getShell().dispose();
	}

	/**
	 * Figures come in the order of the model list, which DiagramPart returns as its children.
	 */
	private IFigure figure(int index) {
		return ((GraphicalEditPart) viewer.getContents().getChildren().get(index)).getFigure();
	}

	@Test
	public void gridPlacesFreeFiguresOnCellsClearOfSavedOnesAndTheirPlacesStick() {
		// With no constraints saved, the three boxes fill cells 300 apart, starting at (50,50).
		viewer = Viewers.open(Example.FACTORY, Example.diagram());
		IFigure a = figure(0), b = figure(1), c = figure(2);
		assertEquals(new Point(50, 50), a.getBounds().getLocation());
		assertEquals(new Point(350, 50), b.getBounds().getLocation());
		assertEquals(new Point(650, 50), c.getBounds().getLocation());

		// c is saved on a's cell: it keeps its place, a and b go to the next cells clear of it
		IFigure pane = ((GraphicalEditPart) viewer.getContents()).getContentPane();
		XYLayout layout = (XYLayout) pane.getLayoutManager();
		// Removing the constraints of a and b frees them, so the grid places them again.
		layout.remove(a);
		layout.remove(b);
		layout.setConstraint(c, new Rectangle(60, 60, 40, 20));
		pane.revalidate();
		Viewers.validate(viewer);
		assertEquals(new Rectangle(60, 60, 40, 20), c.getBounds());
		assertEquals(new Point(350, 50), a.getBounds().getLocation());
		assertEquals(new Point(650, 50), b.getBounds().getLocation());

		// Placement stores the rectangle as a's constraint, so the second validation leaves a
		// where it is.
		Rectangle placed = a.getBounds().getCopy();
		assertEquals(placed, layout.getConstraint(a));
		pane.revalidate();
		Viewers.validate(viewer);
		assertEquals(placed, a.getBounds());

		// c saved at its preferred size within the spacing of the first cell: a goes to the next
		layout.remove(a);
		// A width and height of -1 ask for the preferred size, so the layout must get c's size
		// from its figure before it can see the overlap.
		layout.setConstraint(c, new Rectangle(0, 60, -1, -1));
		pane.revalidate();
		Viewers.validate(viewer);
		assertEquals(new Point(350, 50), a.getBounds().getLocation());
	}

	@Test
	public void automaticLayoutBendsEachConnectionFromSourceToTargetAndGoesBackToTheGrid() {
		// Copied into an ArrayList because Arrays.asList gives a fixed-size list, and d is added
		// below.
		List boxes = new ArrayList(Example.diagram());
		new Example.Link((Example.Box) boxes.get(0), (Example.Box) boxes.get(2));
		// a cycle: d to a is turned around and crosses two layers back
		Example.Box d = new Example.Box("d");
		new Example.Link((Example.Box) boxes.get(2), d);
		new Example.Link(d, (Example.Box) boxes.get(0));
		boxes.add(d);
		viewer = Viewers.open(Example.FACTORY, boxes);
		Example.DiagramPart diagram = (Example.DiagramPart) viewer.getContents();
		GraphicalEditPart a = (GraphicalEditPart) diagram.getChildren().get(0);
		Connection ab = (Connection) ((ConnectionEditPart) a.getSourceConnections().get(0)).getFigure();
		Connection ac = (Connection) ((ConnectionEditPart) a.getSourceConnections().get(1)).getFigure();
		// Gives a to b a bend far from the layout, to see whether the automatic layout replaces
		// the user's routing.
		ab.setRoutingConstraint(new ArrayList(Collections.singletonList(new AbsoluteBendpoint(5, 500))));

		// Any non-zero mode asks for the automatic layout; revalidating the diagram figure and
		// then validating runs it.
		diagram.setLayoutMode(1);
		diagram.getFigure().revalidate();
		Viewers.validate(viewer);

		// The mode reads 0 afterwards, so the automatic layout runs once and the next layout is
		// the grid again.
		assertEquals(0, diagram.getLayoutMode());
		IFigure fa = figure(0), fb = figure(1), fc = figure(2);
		// Layers run left to right, so a lies wholly left of b, and b wholly left of c.
		assertTrue(fa.getBounds().right() < fb.getBounds().x);
		assertTrue(fb.getBounds().right() < fc.getBounds().x);
		// Node bounds are also stored as constraints, so the grid keeps them where they are
		// afterwards.
		assertEquals(fb.getBounds(), diagram.getContentPane().getLayoutManager().getConstraint(fb));
		// a to b spans no layer: its old bend is gone; a to c bends between b's column edges
		assertTrue(((List) ab.getRoutingConstraint()).isEmpty());
		List bends = (List) ac.getRoutingConstraint();
		// a to c passes through b's layer as one virtual node, which yields two bends: one at its
		// left edge and one at its right.
		assertEquals(2, bends.size());
		for (int i = 0; i < bends.size(); i++) {
			int x = ((Bendpoint) bends.get(i)).getLocation().x;
			assertTrue(x > fa.getBounds().right() && x < fc.getBounds().x);
		}
		// each connection's bends run one way, from its source's centre to its target's
		for (int n = 0; n < boxes.size(); n++) {
			List links = ((GraphicalEditPart) diagram.getChildren().get(n)).getSourceConnections();
			for (int i = 0; i < links.size(); i++) {
				ConnectionEditPart link = (ConnectionEditPart) links.get(i);
				int x = ((GraphicalEditPart) link.getSource()).getFigure().getBounds().getCenter().x;
				int to = ((GraphicalEditPart) link.getTarget()).getFigure().getBounds().getCenter().x;
				// Adding the target's centre as the last point makes the check cover the final
				// step into the target too.
				List route = new ArrayList((List) ((Connection) link.getFigure()).getRoutingConstraint());
				route.add(new AbsoluteBendpoint(to, 0));
				for (int j = 0; j < route.size(); j++) {
					int next = ((Bendpoint) route.get(j)).getLocation().x;
					// Each step must move in the same x direction as source to target; for the
					// turned-around d to a link this only holds if the two bends at each virtual
					// node are inserted in reverse order.
					assertTrue((next - x) * (to - x) > 0);
					x = next;
				}
			}
		}
	}
}
