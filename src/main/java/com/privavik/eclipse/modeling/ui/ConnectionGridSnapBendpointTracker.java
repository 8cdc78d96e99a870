/*
 * Drag tracker for connection bendpoints that builds a ModelerBendpointRequest and fills in its
 * location from the mouse in one of three ways: locked to one axis of a reference point, taken as
 * is, or snapped to the grid through the diagram part's SnapToHelper. activate looks the helper up
 * and deactivate clears it, so grid snapping can only happen between those two calls. The
 * orientation and reference point come in through the two setters and decide which branch
 * updateSourceRequest takes.
 */
package com.privavik.eclipse.modeling.ui;

import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;
import com.privavik.eclipse.modeling.policy.ModelerBendpointRequest;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.tools.ConnectionBendpointTracker;

public class ConnectionGridSnapBendpointTracker extends ConnectionBendpointTracker {

	private SnapToHelper snapToHelper;
	boolean verticalOrientation;
	private Point referencePoint;

	public ConnectionGridSnapBendpointTracker(ConnectionEditPart connectionEditPart, int index) {
		super(connectionEditPart, index);
	}
	
	/**
	 * @see ConnectionBendpointTracker#activate()
	 */
	public void activate() {
		super.activate();
		if (getConnectionEditPart() != null) {
			// The cast assumes the parent of the target's edit part is an IYFilesDiagramEditPart.
			// Its adapter may give no helper, and then updates use the raw mouse location.
			IYFilesDiagramEditPart part = (IYFilesDiagramEditPart)getConnectionEditPart().getTarget().getParent();
			
			if (part != null) {
				snapToHelper = (SnapToHelper)part.getAdapter(SnapToHelper.class);
			}
		}
	}

	/**
	 * @see ConnectionBendpointTracker#deactivate()
	 */
	public void deactivate() {
		snapToHelper = null;
		super.deactivate();
	}
	
	/**
	 * @see AbstractTool#createSourceRequest()
	 */
	protected Request createSourceRequest() {
		ModelerBendpointRequest request = new ModelerBendpointRequest();
		request.setType(getType());
		request.setIndex(getIndex());
		request.setSource(getConnectionEditPart());
		return request;
	}

	/**
	 * @see AbstractTool#updateSourceRequest()
	 */
	protected void updateSourceRequest() {
		ModelerBendpointRequest request = (ModelerBendpointRequest)getSourceRequest();
		Point location;
		
		// With a reference point, one coordinate is locked to it. In vertical orientation, mouse
		// (40,90) with reference (10,50) gives (40,50); otherwise the result is (10,90). This
		// branch ignores both the Alt key and the grid.
		if (referencePoint != null)
		{
			if (verticalOrientation)
				location = new Point(getLocation().x, referencePoint.y);
			else
				location = new Point(referencePoint.x, getLocation().y);
				
		} else if (getCurrentInput().isAltKeyDown() || snapToHelper == null) {
			location = getLocation();
		} else {
			PrecisionPoint snapped = new PrecisionPoint(getLocation());
			PrecisionPoint mouse = new PrecisionPoint(getLocation());
			
			// snapped starts as a copy of the mouse point, and the helper writes the snapped
			// position for both axes into it.
			snapToHelper.snapPoint(request, PositionConstants.HORIZONTAL | PositionConstants.VERTICAL, mouse, snapped);
			
			location = new Point(snapped.x, snapped.y);
		}
		
		// The Ctrl state is read again on each update, so the request reflects the keys held at
		// the latest move.
		request.setCtrlPressed(getCurrentInput().isControlKeyDown());
		request.setLocation(location);
	}

	/**
	 * Sets connection orientation to vertical (row of lines)
	 * @param value
	 */	
	public void setVerticalOrientation(boolean value) {
		verticalOrientation = value;
	}

	/**
	 * Sets reference point
	 * @param point reference point in absolute coordinates
	 */	
	public void setReferencePoint(Point point) {
		referencePoint = point;
	}
}
