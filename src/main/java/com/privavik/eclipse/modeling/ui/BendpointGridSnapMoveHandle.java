package com.privavik.eclipse.modeling.ui;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.BendpointMoveHandle;

/**
 * Move handle that drags an existing bendpoint through the grid-snapping tracker.
 */
public class BendpointGridSnapMoveHandle extends BendpointMoveHandle {

	/**
	 * Constructs a new BendpointGridSnapMoveHandle on the given owner,
	 * with the given index and locator index.
	 * 
	 * @param owner The ConnectionEditPart to which this handle is attached
	 * @param index The index of the handle
	 * @param locatorIndex The index passed on to the handle's locator
	 */
	public BendpointGridSnapMoveHandle(ConnectionEditPart owner, int index, int locatorIndex) {
		super(owner, index, locatorIndex);
	}

	/**
	 * @see BendpointMoveHandle#createDragTracker()
	 */
	protected DragTracker createDragTracker() {
		ConnectionGridSnapBendpointTracker dragTracker = new ConnectionGridSnapBendpointTracker(
				(ConnectionEditPart)getOwner(), getIndex());
		// The request type makes the tracker issue move requests, where the creation handle issues
		// create requests.
		dragTracker.setType(RequestConstants.REQ_MOVE_BENDPOINT);
		dragTracker.setDefaultCursor(getCursor());
		return dragTracker;
	}	
}
