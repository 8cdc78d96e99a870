package com.privavik.eclipse.modeling.policy;

import com.privavik.eclipse.modeling.command.ModelerCreateBendpointCommand;
import com.privavik.eclipse.modeling.command.ModelerDeleteBendpointCommand;
import com.privavik.eclipse.modeling.command.ModelerMoveBendpointCommand;
import com.privavik.eclipse.modeling.model.IBendableConnection;
import com.privavik.eclipse.modeling.ui.BendpointGridSnapCreationHandle;
import com.privavik.eclipse.modeling.ui.BendpointGridSnapMoveHandle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

/**
 * Bendpoint edit policy, providing custom bendpoint handles feedback.
 */
public class ModelerConnectionBendpointEditPolicy extends BendpointEditPolicy
{
	private boolean isDeleting = false;
	private List originalConstraint;	//the routing constraint before the operation
	private static final List NULL_CONSTRAINT = new ArrayList();
	private static final Point ref1 = new Point(), ref2 = new Point();	//The two endpoints, between which the connection in question is
	private boolean vertical;
	private Object connectionLocator;

	/**
	 * Automatic routes get only creation handles, all with bendpoint index 0, one per segment.
	 */
	private List createHandlesForAutomaticBendpoints()
	{
		List list = new ArrayList();

		ConnectionEditPart connection = (ConnectionEditPart) getHost();
		PointList points = getConnection().getPoints();

		// one creation handle per segment of the connection
		for (int i = 0; i < points.size() - 1; i++)
		{
			list.add(new BendpointGridSnapCreationHandle(connection, 0, i));
		}
		return list;
	}

	private List createHandlesForUserBendpoints()
	{
		List list = new ArrayList();

		ConnectionEditPart connection = (ConnectionEditPart) getHost();
		Connection connectionFigure = getConnection();
		PointList points = connectionFigure.getPoints();
		List constraint = (List) connectionFigure.getRoutingConstraint();
		// A connection whose bendpoints were never set has a null constraint.
		if (constraint == null)
			constraint = NULL_CONSTRAINT;

		int bendpointIndex = 0;
		Point p = null;
		if (!constraint.isEmpty())
		{
			p = ((Bendpoint) constraint.get(0)).getLocation();
		}

		// one creation handle per segment, plus a move handle at each user bendpoint
		for (int i = 0; i < points.size() - 1; i++)
		{
			list.add(new BendpointGridSnapCreationHandle(connection, bendpointIndex, i));

			// User bendpoints are matched in order against the connection points; once
			// bendpointIndex reaches constraint.size(), the check stops before p is used, so p may
			// stay null for an empty constraint.
			if (i < points.size() - 1 && bendpointIndex < constraint.size() && p.equals(points.getPoint(i + 1)))
			{
				list.add(new BendpointGridSnapMoveHandle(connection, bendpointIndex, i + 1));
				++bendpointIndex;

				if (bendpointIndex < constraint.size())
				{
					p = ((Bendpoint) constraint.get(bendpointIndex)).getLocation();
				}
			}
		}
		return list;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.SelectionHandlesEditPolicy#createSelectionHandles()
	 */
	protected List createSelectionHandles()
	{
		List list;

		if (isAutomaticallyBending())
		{
			list = createHandlesForAutomaticBendpoints();
		}
		else
		{
			list = createHandlesForUserBendpoints();
		}
		return list;
	}

	protected void eraseConnectionFeedback(BendpointRequest request)
	{
		restoreOriginalConstraint();
		// Clearing the saved constraint and the delete state makes the next feedback start afresh.
		originalConstraint = null;
		isDeleting = false;
	}

	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request)
	{
		Object type = request.getType();

		if (REQ_MOVE_BENDPOINT.equals(type))
		{
			// A move becomes a delete when the move feedback dropped the bendpoint onto the
			// straight line between its neighbours.
			if (isDeleting)
				return getDeleteBendpointCommand((BendpointRequest) request);
			else
				return getMoveBendpointCommand((BendpointRequest) request);
		}
		else if (REQ_CREATE_BENDPOINT.equals(type))
			return getCreateBendpointCommand((BendpointRequest) request);
		return null;
	}

	/**
	 * Returns a command which creates a bendpoint. The new bendpoint's location
	 * is determined using information from the request. The command being
	 * returned is a {@link ModelerCreateBendpointCommand}.
	 * 
	 * @param request
	 *            the request for this operation.
	 * @return a command to add a bendpoint.
	 */
	protected Command getCreateBendpointCommand(BendpointRequest request)
	{
		ModelerCreateBendpointCommand command = new ModelerCreateBendpointCommand();
		Point p = request.getLocation();
		getConnection().translateToRelative(p);
		command.setLocation(p);

		command.setFirstPoint(p);
		command.setConnection((IBendableConnection) request.getSource().getModel());
		command.setIndex(request.getIndex());
		return command;
	}

	/**
	 * Returns a command which moves a bendpoint. The new bendpoint's location
	 * is determined using information from the request. The command being
	 * returned is a {@link ModelerMoveBendpointCommand}.
	 * 
	 * @param request
	 *            the request for this operation.
	 * @return a command to move a bendpoint.
	 */
	protected Command getMoveBendpointCommand(BendpointRequest request)
	{
		ModelerMoveBendpointCommand command = new ModelerMoveBendpointCommand();
		Point p = request.getLocation();
		getConnection().translateToRelative(p);
		command.setLocation(p);

		command.setFirstPoint(p);

		command.setConnection((IBendableConnection) request.getSource().getModel());
		command.setIndex(request.getIndex());
		((ModelerBendpointRequest)request).isCtrlPressed();
		return command;
	}

	/**
	 * Returns a command which deletes a bendpoint. The command being returned is
	 * a {@link ModelerDeleteBendpointCommand}.
	 */
	protected Command getDeleteBendpointCommand(BendpointRequest request)
	{
		ModelerDeleteBendpointCommand command = new ModelerDeleteBendpointCommand();
		command.setLocation(request.getLocation());
		command.setConnection((IBendableConnection) request.getSource().getModel());
		command.setIndex(request.getIndex());
		return command;
	}

	private boolean isAutomaticallyBending()
	{
		List constraint = (List) getConnection().getRoutingConstraint();
		// More than two points with no user bendpoints means the bends come from the router.
		if (getConnection().getPoints().size() > 2 && (constraint == null || constraint.isEmpty()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Verifies whether the point 'p' is contained in the segment described by
	 * the endpoints 'p1' and 'p2'.
	 * 
	 * @param p1
	 *            first endpoint of the line segment.
	 * @param p2
	 *            second endpoint of the line segment.
	 * @param p
	 *            the point being tested.
	 * @return <code>true</code> if the given point is contained in the line
	 *         segment defined by <code>p1</code> and <code>p2</code>.
	 */
	private boolean lineContainsPoint(Point p1, Point p2, Point p)
	{
		final int TOLERANCE = 7;

		// A shared scratch rectangle; the size is reset to zero first so the union covers only p1
		// and p2.
		Rectangle lineRec = Rectangle.SINGLETON;
		lineRec.setSize(0, 0);
		lineRec.setLocation(p1.x, p1.y);
		lineRec.union(p2.x, p2.y);
		lineRec.expand(TOLERANCE, TOLERANCE);
		if (!lineRec.contains(p.x, p.y))
			return false;

		double distance = 0.0;

		if ((p1.x == p2.x) || (p1.y == p2.y))
		{
			// Horizontal or vertical line segment: the bounds check
			// above is sufficient
		}
		else
		{
			int dx = p2.x - p1.x;
			int dy = p2.y - p1.y;
			int u = ((p.x - p1.x) * dy) - (dx * (p.y - p1.y));
			// Squared perpendicular distance u*u/(dx*dx+dy*dy) in integer math, with the shifts
			// keeping ten fractional bits. Example: p1=(0,0), p2=(10,10), p=(5,0) gives u=50 and
			// (51200/200*50)>>10 = 12, within 7*7.
			distance = (((long) u << 10) / ((dx * dx) + (dy * dy)) * u) >> 10;
		}
		if (distance <= (TOLERANCE * TOLERANCE))
			return true;
		return false;
	}

	protected void restoreOriginalConstraint()
	{
		if (originalConstraint != null)
		{
			if (originalConstraint == NULL_CONSTRAINT)
				getConnection().setRoutingConstraint(null);
			else
				getConnection().setRoutingConstraint(originalConstraint);
		}
	}

	protected void saveOriginalConstraint()
	{
		originalConstraint = (List) getConnection().getRoutingConstraint();
		// NULL_CONSTRAINT marks a null constraint, so restore can set null again rather than an
		// empty list.
		if (originalConstraint == null)
			originalConstraint = NULL_CONSTRAINT;
		// Feedback edits a copy, so the saved list stays unchanged until restored.
		getConnection().setRoutingConstraint(new ArrayList(originalConstraint));

	}

	/**
	 * <code>ref1</code> is previous to the bendpoint being operated on; <code>ref2</code> is the
	 * next point after bendpoint
	 */
	private void setReferencePoints(BendpointRequest request)
	{
		PointList pLst = getConnection().getPoints();
		int index = -1;
		Point test = ((Bendpoint) ((List) getConnection().getRoutingConstraint()).get(request.getIndex())).getLocation();

		int smallest = -1;
		for (int i = 0; i < pLst.size(); i++)
		{
			// Finds the connection point nearest the bendpoint, stopping at an exact hit.
			if ((smallest == -1) || (pLst.getPoint(i).getDistance2(test) < smallest))
			{
				index = i;
				smallest = pLst.getPoint(i).getDistance2(test);
				if (smallest == 0)
					break;
			}
		}

		// When the nearest point is the first or last point, ref1 and ref2 keep their previous
		// values.
		if ((index - 1 >= 0) && (index + 1 < pLst.size()))
		{
			pLst.getPoint(ref1, index - 1);
			getConnection().translateToAbsolute(ref1);
			pLst.getPoint(ref2, index + 1);
			getConnection().translateToAbsolute(ref2);
		}
	}

	protected void showCreateBendpointFeedback(BendpointRequest request)
	{
		Point p = new Point(request.getLocation());
		getConnection().translateToRelative(p);
		AbsoluteBendpoint currentBendpoint = new AbsoluteBendpoint(p);

		List routingConstraint;
		// The first feedback call inserts the new bendpoint; later calls only replace it at the
		// same index.
		if (originalConstraint == null)
		{
			saveOriginalConstraint();
			routingConstraint = (List) getConnection().getRoutingConstraint();
			routingConstraint.add(request.getIndex(), currentBendpoint);
		}
		else
		{
			routingConstraint = (List) getConnection().getRoutingConstraint();
		}

		routingConstraint.set(request.getIndex(), currentBendpoint);
		getConnection().setRoutingConstraint(routingConstraint);
		
		adjustLabelLocator();
	}

	protected void showMoveBendpointFeedback(BendpointRequest request)
	{
		Point p = new Point(request.getLocation());

		// While deleting, the bendpoint is not in the constraint, so the reference points from
		// before are kept.
		if (!isDeleting)
			setReferencePoints(request);

		if ((lineContainsPoint(ref1, ref2, p)))
		{
			if (!isDeleting)
			{
				// Erasing restores the original constraint before the delete feedback is shown.
				eraseSourceFeedback(request);
				isDeleting = true;
				showDeleteBendpointFeedback(request);
			}
			return;
		}
		else if (isDeleting)
		{
			isDeleting = false;
			eraseSourceFeedback(request);
		}

		if (originalConstraint == null)
		{
			saveOriginalConstraint();
		}

		List routingConstraint = (List) getConnection().getRoutingConstraint();

		getConnection().translateToRelative(p);
		AbsoluteBendpoint currentBendpoint = new AbsoluteBendpoint(p);

		routingConstraint.set(request.getIndex(), currentBendpoint);
		getConnection().setRoutingConstraint(routingConstraint);

		adjustLabelLocator();
	}

	private boolean isVertical(Point p1, Point p2)
	{
		int dy = p2.y - p1.y;
		int dx = p2.x - p1.x;

		if (dx == 0)
			return true;
		double angle = Math.atan(((double) dy) / dx);

		if (Math.abs(Math.toDegrees(angle)) >= 45)
			return true;
		else
			return false;
	}

	/**
	 * Keeps the edge label at the middle of the connection
	 */
	private void adjustLabelLocator()
	{
		Connection cnn = getConnection();
		// The child at index 1 is taken as the label; the locator is created once and reused.
		if (cnn.getChildren().size() > 1)
		{
			Figure label = (Figure) cnn.getChildren().get(1);
			if (connectionLocator == null)
			{
				connectionLocator = new ConnectionLocator(cnn, ConnectionLocator.MIDDLE);
			}
			cnn.setConstraint(label, connectionLocator);
		}
	}

}
