package com.privavik.eclipse.modeling;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * The display and a GEF viewer in a shell, for the tests and the example.
 */
public class Viewers {

	public static Display display() {
		return Display.getDefault();
	}

	/**
	 * Opens a shell with a viewer whose connections follow their bendpoints, showing the parts
	 * that the factory makes for the contents, laid out.
	 */
	public static ScrollingGraphicalViewer open(EditPartFactory factory, Object contents) {
		Shell shell = new Shell(display());
		shell.setLayout(new FillLayout());
		ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
		viewer.createControl(shell);
		ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
		viewer.setRootEditPart(root);
		((ConnectionLayer) root.getLayer(LayerConstants.CONNECTION_LAYER)).setConnectionRouter(new BendpointConnectionRouter());
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setEditPartFactory(factory);
		viewer.setContents(contents);
		shell.setSize(900, 600);
		shell.open();
		validate(viewer);
		return viewer;
	}

	/**
	 * Runs the layouts that are due.
	 */
	public static void validate(GraphicalViewer viewer) {
		((FigureCanvas) viewer.getControl()).getLightweightSystem().getUpdateManager().performValidation();
	}

	/**
	 * Answers the dialog with the given title once it is open, by pressing the button with the
	 * given label; the flag tells whether it came.
	 */
	public static boolean[] answer(final String title, final String button) {
		final boolean[] asked = new boolean[1];
		display().asyncExec(new Runnable() {
			public void run() {
				Shell[] shells = display().getShells();
				for (int i = 0; i < shells.length; i++) {
					if (title.equals(shells[i].getText()))
						asked[0] = press(shells[i], button);
				}
			}
		});
		return asked;
	}

	private static boolean press(Composite composite, String label) {
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Button && label.equals(((Button) children[i]).getText())) {
				children[i].notifyListeners(SWT.Selection, new Event());
				return true;
			}
			if (children[i] instanceof Composite && press((Composite) children[i], label))
				return true;
		}
		return false;
	}

	/**
	 * Runs the events that are waiting.
	 */
	public static void dispatch() {
		while (display().readAndDispatch()) {
		}
	}
}
