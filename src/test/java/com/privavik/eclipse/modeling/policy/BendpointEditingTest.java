/*
 * Checks bendpoint editing on a connection between two boxes in a diagram that snaps to a 12 pixel
 * grid. It covers the creation and move handles, the requests their trackers send, the commands
 * put on the stack, deletion of a point dropped back on a straight line, and the reset-routing
 * action. Wire holds the bendpoint list and refreshes its part after each change; WirePart shows a
 * copy of that list as its routing constraint, installs ModelerConnectionBendpointEditPolicy and
 * records the last request it is asked about. Tests press, move and release the mouse on handle
 * figures through drag(), then check the list, the command on top of the stack and what undo
 * restores.
 */
package com.privavik.eclipse.modeling.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.modeling.Viewers;
import com.privavik.eclipse.modeling.action.ResetRoutingAction;
import com.privavik.eclipse.modeling.command.ModelerCreateBendpointCommand;
import com.privavik.eclipse.modeling.command.ModelerDeleteBendpointCommand;
import com.privavik.eclipse.modeling.command.ModelerMoveBendpointCommand;
import com.privavik.eclipse.modeling.model.IBendableConnection;
import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;
import com.privavik.eclipse.modeling.parts.IYFilesNodeEditPart;
import com.privavik.eclipse.modeling.ui.BendpointGridSnapCreationHandle;
import com.privavik.eclipse.modeling.ui.BendpointGridSnapMoveHandle;

import example.Example;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

import y.base.EdgeMap;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

public class BendpointEditingTest {

	/** The caller's connection model; each change refreshes its part. */
	static class Wire extends Example.Link implements IBendableConnection {
		/**
		 * Tests add to this list directly only before open(); after that, changes go through the
		 * methods below so that the part refreshes.
		 */
		final List bendpoints = new ArrayList();
		/**
		 * The creation test expects the edit to set this to true.
		 */
		boolean touched;
		/**
		 * Set when the part activates; the methods below call part.refresh(), so the viewer must
		 * be open before they are used.
		 */
		EditPart part;

		Wire(Example.Box source, Example.Box target) {
			super(source, target);
		}

		public void setTouched(boolean touched) {
			this.touched = touched;
		}

		public List getBendpoints() {
			return bendpoints;
		}

		public void setBendpoint(int index, Bendpoint bendpoint) {
			bendpoints.set(index, bendpoint);
			part.refresh();
		}

		public void insertBendpoint(int index, Bendpoint bendpoint) {
			bendpoints.add(index, bendpoint);
			part.refresh();
		}

		public void removeBendpoint(int index) {
			bendpoints.remove(index);
			part.refresh();
		}
	}

	/** The caller's connection part; it also keeps the last request it was asked about. */
	static class WirePart extends Example.LinkPart {
		Request seen;

		protected void createEditPolicies() {
			installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new ModelerConnectionBendpointEditPolicy());
			// Returns no command, so it adds nothing to an edit; it only keeps each request the
			// part is asked about, which gives tests the location and Ctrl flag the tracker sent.
			installEditPolicy("seen", new GraphicalEditPolicy() {
				public Command getCommand(Request request) {
					seen = request;
					return null;
				}
			});
		}

		public void activate() {
			super.activate();
			((Wire) getModel()).part = this;
		}

		protected void refreshVisuals() {
			// A copy of the list, so the figure never holds the model's own list and shows a
			// change only after a refresh.
			getConnectionFigure().setRoutingConstraint(new ArrayList(((Wire) getModel()).bendpoints));
		}
	}

	static class NodePart extends Example.NodePart implements IYFilesNodeEditPart {
		/**
		 * Removes the first bendpoint until none is left; each removal refreshes the connection.
		 */
		public void resetRouting(ConnectionEditPart connection) {
			while (!((Wire) connection.getModel()).bendpoints.isEmpty())
				((Wire) connection.getModel()).removeBendpoint(0);
		}

		public boolean restoreAutoRoutingData(DefaultLayoutGraph graph) {
			return false;
		}
	}

	/** The caller's diagram, which snaps to a grid; its yFiles side is not used here. */
	static class Diagram extends Example.DiagramPart implements IYFilesDiagramEditPart {
		public Object getAdapter(Class type) {
			// The SnapToGrid helper makes drops snap unless Alt is held; requests for other
			// adapter types go to the superclass.
			return type == SnapToHelper.class ? new SnapToGrid(this) : super.getAdapter(type);
		}

		public boolean newDiagram() {
			return false;
		}

		public void resetRouting() {
		}

		public void resetNodeSizes() {
		}

		public DefaultLayoutGraph getGraph() {
			return null;
		}

		public void applyYFilesLayouterResults() {
		}

		public void applyYFilesRouterResults() {
		}

		public void saveExtensionIfRequired() {
		}

		public NodeMap getNodeMap() {
			return null;
		}

		public EdgeMap getEdgeMap() {
			return null;
		}
	}

	private final Example.Box a = new Example.Box("a"), b = new Example.Box("b");
	private final Wire wire = new Wire(a, b);
	private GraphicalViewer viewer;

	@After
	public void close() {
		viewer.getControl().getShell().dispose();
	}

	/**
	 * A List model becomes the Diagram, a Wire becomes a WirePart, and anything else becomes a
	 * NodePart. Selecting the wire after opening shows its handles, and validating lays them out.
	 */
	private void open() {
		viewer = Viewers.open(new EditPartFactory() {
			public EditPart createEditPart(EditPart context, Object model) {
				EditPart part = model instanceof List ? new Diagram() : model instanceof Wire ? (EditPart) new WirePart() : new NodePart();
				part.setModel(model);
				return part;
			}
		}, Arrays.asList(new Object[] { a, b }));
		viewer.select(wire.part);
		Viewers.validate(viewer);
	}

	private CommandStack stack() {
		return viewer.getEditDomain().getCommandStack();
	}

	/**
	 * Validates first so the handle layer is current, then keeps the handles of the given class in
	 * the layer's child order; returns null when fewer than index + 1 of them exist.
	 */
	private IFigure handle(Class type, int index) {
		Viewers.validate(viewer);
		List handles = new ArrayList();
		IFigure layer = ((LayerManager) viewer.getRootEditPart()).getLayer(LayerConstants.HANDLE_LAYER);
		for (Iterator iter = layer.getChildren().iterator(); iter.hasNext();) {
			Object handle = iter.next();
			if (type.isInstance(handle))
				handles.add(handle);
		}
		return index < handles.size() ? (IFigure) handles.get(index) : null;
	}

	/**
	 * The centre is made absolute because the mouse events carry viewer coordinates.
	 */
	private static Point centre(IFigure figure) {
		Point centre = figure.getBounds().getCenter();
		figure.translateToAbsolute(centre);
		return centre;
	}

	private void mouse(int type, Point at, int stateMask) {
		Event event = new Event();
		event.x = at.x;
		event.y = at.y;
		// Press and release carry button 1; moves carry no button and report the held button in
		// stateMask.
		event.button = type == SWT.MouseMove ? 0 : 1;
		event.stateMask = stateMask;
		viewer.getControl().notifyListeners(type, event);
	}

	private void drag(IFigure handle, Point to, int keys) {
		Point from = centre(handle);
		mouse(SWT.MouseDown, from, keys);
		// Two moves, one halfway and one at the target, with button 1 held, so the tracker sees a
		// drag that ends at the target.
		mouse(SWT.MouseMove, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), keys | SWT.BUTTON1);
		mouse(SWT.MouseMove, to, keys | SWT.BUTTON1);
		mouse(SWT.MouseUp, to, keys | SWT.BUTTON1);
	}

	@Test
	public void draggingTheCreationHandleAddsABendpointAtTheSnappedDropPoint() {
		open();
		// a connection with no routing constraint yet gets its handles too
		((Connection) ((ConnectionEditPart) wire.part).getFigure()).setRoutingConstraint(null);
		viewer.deselectAll();
		viewer.select(wire.part);
		// With no bendpoints the line has one segment, so there is only one creation handle.
		assertTrue(handle(BendpointGridSnapCreationHandle.class, 1) == null);
		// The drop at (200,146) snaps to the nearest grid point: 200/12 is about 16.7, which gives
		// 17 × 12 = 204, and 146/12 is about 12.2, which gives 12 × 12 = 144.
		drag(handle(BendpointGridSnapCreationHandle.class, 0), new Point(200, 146), 0);

		// the diagram snaps to a 12 pixel grid
		assertEquals(Arrays.asList(new Object[] { new AbsoluteBendpoint(204, 144) }), wire.bendpoints);
		assertTrue(wire.touched);
		assertTrue(stack().getUndoCommand() instanceof ModelerCreateBendpointCommand);
		// Undoing the creation empties the list again.
		stack().undo();
		assertTrue(wire.bendpoints.isEmpty());
	}

	@Test
	public void draggingTheMoveHandleMovesTheBendpoint() {
		wire.bendpoints.add(new AbsoluteBendpoint(200, 150));
		open();
		// One bendpoint splits the line into two segments, so a second creation handle exists.
		assertTrue(handle(BendpointGridSnapCreationHandle.class, 1) != null);
		// The drop at (260,200) snaps to (264,204), which is 22 × 12 and 17 × 12.
		drag(handle(BendpointGridSnapMoveHandle.class, 0), new Point(260, 200), 0);

		assertEquals(Arrays.asList(new Object[] { new AbsoluteBendpoint(264, 204) }), wire.bendpoints);
		assertTrue(stack().getUndoCommand() instanceof ModelerMoveBendpointCommand);
		stack().undo();
		assertEquals(Arrays.asList(new Object[] { new AbsoluteBendpoint(200, 150) }), wire.bendpoints);
	}

	@Test
	public void droppingTheBendpointOnTheLineBetweenItsNeighboursDeletesIt() throws Exception {
		wire.bendpoints.add(new AbsoluteBendpoint(200, 150));
		open();
		Connection connection = (Connection) ((ConnectionEditPart) wire.part).getFigure();
		// These are the connection's end points; the straight line between them is where the
		// dragged bendpoint counts as redundant.
		Point first = connection.getPoints().getFirstPoint(), last = connection.getPoints().getLastPoint();
		// 5 pixels off the straight line is within the 7 pixel tolerance; Alt keeps the point off the grid
		drag(handle(BendpointGridSnapMoveHandle.class, 0), new Point((first.x + last.x) / 2, (first.y + last.y) / 2 + 5), SWT.ALT);

		assertTrue(wire.bendpoints.isEmpty());
		assertTrue(stack().getUndoCommand() instanceof ModelerDeleteBendpointCommand);
		stack().undo();
		assertEquals(Arrays.asList(new Object[] { new AbsoluteBendpoint(200, 150) }), wire.bendpoints);

		// a second bendpoint on that old line, dragged along it, is moved: its own neighbours count
		Point on = new Point((first.x + 2 * last.x) / 3, (first.y + 2 * last.y) / 3);
		// Index 1 puts the new point after (200,150), so its neighbours are that point and the
		// end, and its drop is tested against the line between those two instead.
		wire.insertBendpoint(1, new AbsoluteBendpoint(on));
		drag(handle(BendpointGridSnapMoveHandle.class, 1), on.getTranslated(-12, 0), SWT.ALT);
		assertEquals(new AbsoluteBendpoint(on.x - 12, on.y), wire.bendpoints.get(1));

		// a point within a long diagonal line's bounds but far from it is not on it
		Method contains = ModelerConnectionBendpointEditPolicy.class.getDeclaredMethod("lineContainsPoint", new Class[] { Point.class, Point.class, Point.class });
		contains.setAccessible(true);
		// (1500,0) lies inside the box spanned by (0,0) and (1500,1500), but about 1061 pixels
		// from the diagonal between them, which is far beyond the tolerance.
		assertEquals(Boolean.FALSE, contains.invoke(new ModelerConnectionBendpointEditPolicy(), new Object[] { new Point(0, 0), new Point(1500, 1500), new Point(1500, 0) }));
	}

	@Test
	public void trackerSnapsOrNotWithAltLocksAnAxisToTheReferenceAndCarriesCtrl() {
		open();
		WirePart part = (WirePart) wire.part;
		drag(handle(BendpointGridSnapCreationHandle.class, 0), new Point(200, 146), 0);
		// Without keys, the request carries the snapped (204,144) and Ctrl is off.
		assertEquals(new Point(204, 144), ((ModelerBendpointRequest) part.seen).getLocation());
		assertFalse(((ModelerBendpointRequest) part.seen).isCtrlPressed());
		// Each undo removes the bendpoint just created, so the next drag starts from the same
		// straight line.
		stack().undo();

		drag(handle(BendpointGridSnapCreationHandle.class, 0), new Point(200, 146), SWT.ALT);
		// With Alt held, the request keeps the raw drop point.
		assertEquals(new Point(200, 146), ((ModelerBendpointRequest) part.seen).getLocation());
		stack().undo();

		BendpointGridSnapCreationHandle handle = (BendpointGridSnapCreationHandle) handle(BendpointGridSnapCreationHandle.class, 0);
		// With vertical orientation and reference (40,100), the request takes y 100 from the
		// reference and keeps x 73 from the drop; the Ctrl drag also sets the request's Ctrl flag.
		handle.setVerticalOrientation(true);
		handle.setReferencePoint(new Point(40, 100));
		drag(handle, new Point(73, 158), SWT.CTRL);
		assertEquals(new Point(73, 100), ((ModelerBendpointRequest) part.seen).getLocation());
		assertTrue(((ModelerBendpointRequest) part.seen).isCtrlPressed());
		stack().undo();

		handle = (BendpointGridSnapCreationHandle) handle(BendpointGridSnapCreationHandle.class, 0);
		// Horizontal orientation locks x instead: x is 40 from the reference and y is 158 from the
		// drop.
		handle.setVerticalOrientation(false);
		handle.setReferencePoint(new Point(40, 100));
		drag(handle, new Point(73, 158), 0);
		assertEquals(new Point(40, 158), ((ModelerBendpointRequest) part.seen).getLocation());
	}

	@Test
	public void resetRoutingIsEnabledForConnectionsAndClearsTheirBendpoints() {
		wire.bendpoints.add(new AbsoluteBendpoint(200, 150));
		open();
		ResetRoutingAction action = new ResetRoutingAction(null);
		action.setSelectionProvider(viewer);
		// Child 0 is a box; with it selected, the action is expected to stay disabled.
		viewer.select((EditPart) viewer.getContents().getChildren().get(0));
		action.update();
		assertFalse(action.isEnabled());

		viewer.select(wire.part);
		action.update();
		assertTrue(action.isEnabled());
		// In this test NodePart.resetRouting removes every bendpoint of the connection it is
		// given, and the list is expected to be empty after run.
		action.run();
		assertTrue(wire.bendpoints.isEmpty());
	}
}
