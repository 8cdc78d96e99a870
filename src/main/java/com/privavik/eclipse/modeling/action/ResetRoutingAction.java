/*
 * Offers a selection-based action that resets the routing of each selected connection by handing
 * it to its source node's edit part.
 */
package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.modeling.core.Messages;
import com.privavik.eclipse.modeling.parts.IYFilesNodeEditPart;

import java.util.List;

import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ResetRoutingAction extends SelectionAction {
	public static final String ID = "com.privavik.eclipse.modeling.action.resetrouting"; //$NON-NLS-1$
	public static final String TEXT = Messages.ResetRoutingAction_label_reset_routing;

	/**
	 * Creates new action capable of doing reroute reseting
	 * 
	 * @param part
	 *            source editor part
	 */
	public ResetRoutingAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText(TEXT);
	}

	/**
	 * Returns true if a connection is selected
	 * 
	 * @return
	 */
	protected boolean calculateEnabled() {
		// Enabled once at least one selected object is a connection edit part; other selected
		// objects are ignored.
		List list = getSelectedObjects();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof AbstractConnectionEditPart)
				return true;
		}
		return false;
	}

	/**
	 * Reroutes selected connections
	 */
	public void run() {
		List list = getSelectedObjects();
		for (Object object : list) {
			if (object instanceof AbstractConnectionEditPart) {
				AbstractConnectionEditPart connection = (AbstractConnectionEditPart) object;
				// The source of each selected connection must be an IYFilesNodeEditPart or this
				// cast fails; the source part performs the actual reset.
				IYFilesNodeEditPart source = (IYFilesNodeEditPart) connection.getSource();
				source.resetRouting(connection);
			}
		}
	}
}
