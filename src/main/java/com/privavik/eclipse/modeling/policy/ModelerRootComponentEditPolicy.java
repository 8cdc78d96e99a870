/*
 * Makes the host edit part the target of every request whose type equals the configured id, and
 * defers other request types to the standard root policy; it also maps a location into
 * content-pane coordinates.
 */
package com.privavik.eclipse.modeling.policy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

public class ModelerRootComponentEditPolicy extends RootComponentEditPolicy
{
	private String requestId;

	public ModelerRootComponentEditPolicy(String requestId)
	{
		this.requestId = requestId;
	}

	public EditPart getTargetEditPart(Request request)
	{
		if (requestId.equals(request.getType()))
		{
			return getHost();
		}
		else
		{
			return super.getTargetEditPart(request);
		}
	}

	protected Point getViewportTranslatedLocation(Point location)
	{
		IFigure contents = ((GraphicalEditPart) getHost()).getContentPane();
		// The caller's point is changed in place and returned, not copied.
		contents.translateToRelative(location);
		contents.translateFromParent(location);
		return location;
	}
}
