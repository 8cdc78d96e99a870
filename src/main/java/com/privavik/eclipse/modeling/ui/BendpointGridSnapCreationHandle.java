package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.BendpointCreationHandle;

/**
 * Creation handle whose drag tracker snaps new bendpoints to the grid; the orientation and
 * reference point are passed on to that tracker.
 */
public class BendpointGridSnapCreationHandle extends BendpointCreationHandle {

	private boolean verticalOrientation;

	/**
	 * Constructs a new BendpointGridSnapCreationHandle on the given owner,
	 * with the given index and locator index.
	 * 
	 * @param owner The ConnectionEditPart to which this handle is attached
	 * @param index The index of the handle
	 * @param locatorIndex The index passed on to the handle's locator
	 */
	public BendpointGridSnapCreationHandle(ConnectionEditPart owner, int index, int locatorIndex) {
		super(owner, index, locatorIndex);
	}

	/**
	 * @see BendpointCreationHandle#createDragTracker()
	 */
	protected DragTracker createDragTracker() {
		ConnectionGridSnapBendpointTracker dragTracker = new ConnectionGridSnapBendpointTracker(
			(ConnectionEditPart)getOwner(), getIndex());
		dragTracker.setType(RequestConstants.REQ_CREATE_BENDPOINT);
		dragTracker.setDefaultCursor(getCursor());
		return dragTracker;
	}

	/**
	 * Sets connection orientation to vertical (row of lines)
	 * @param value
	 */	
	public void setVerticalOrientation(boolean value) {
		verticalOrientation = value;
		
		if (verticalOrientation) {
			this.setCursor(Cursors.getDirectionalCursor(PositionConstants.NORTH_SOUTH));
		} else {
			this.setCursor(Cursors.getDirectionalCursor(PositionConstants.EAST_WEST));
		}	
		
		// The cast holds because createDragTracker always builds a
		// ConnectionGridSnapBendpointTracker.
		ConnectionGridSnapBendpointTracker dragTracker = (ConnectionGridSnapBendpointTracker)getDragTracker();
		dragTracker.setVerticalOrientation(verticalOrientation);		
	}
	
	/**
	 * Sets reference point
	 * @param point reference point in local coordinates
	 */	
	public void setReferencePoint(Point point) {
		// Copy first so translateToAbsolute does not move the caller's point. The tracker compares
		// it with mouse locations, which are absolute.
		Point translatedPoint = point.getCopy();
		getConnection().translateToAbsolute(translatedPoint);
		
		ConnectionGridSnapBendpointTracker dragTracker = (ConnectionGridSnapBendpointTracker)getDragTracker();
		dragTracker.setReferencePoint(translatedPoint);
	}
}
