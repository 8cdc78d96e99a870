package com.privavik.eclipse.modeling.core.layout;

import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * This class routes all the connections orthogonally. It leaves
 * it up to the user to draw the appropriate bendpoints or to
 * associate a routing constraint.
 * 
 */
public class OrthogonalConnectionRouter extends BendpointConnectionRouter
{
  private IYFilesDiagramEditPart diagramPart;
  
  /////////////////////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  /////////////////////////////////////////////////////////////////////////////////////
  
  /**
   * Specifies the diagram part that can in turn give the list of connections
   */
  public OrthogonalConnectionRouter(IYFilesDiagramEditPart diagramPart)
  {
    this.diagramPart = diagramPart;
  }
  
  /////////////////////////////////////////////////////////////////////////////////////
  //
  // Methods
  //
  /////////////////////////////////////////////////////////////////////////////////////

  /**
   * Sets the points of this connection from its bendpoint constraints
   */
  public void route(Connection conn)
  {
    // The connection's own point list is cleared, refilled and set back.
    PointList newPoints = conn.getPoints();
    newPoints.removeAllPoints();
    //Get the bendpoint constraints given
    List constraintList = (List)getConstraint(conn);
    //Check to see that it is not null
    if (constraintList == null)
    	constraintList = Collections.EMPTY_LIST;
    int index;
    //Gather the list since we need this information
    for (index = 0; index < constraintList.size(); index++)
    {
    	// Only the bendpoint locations are used; no anchor points are added at either end.
    	newPoints.addPoint(((Bendpoint)constraintList.get(index)).getLocation());
    }
    //There needs to be an end point add the two if needed
    if (newPoints.size() == 0)
    {
    		// Without bendpoints, a fixed segment from (0, 0) to (0, 10) keeps two points in the
    		// list; a single bendpoint still yields only one point.
    		newPoints.addPoint(new Point(0, 0));
    		newPoints.addPoint(new Point(0, 10));
    }
    conn.setPoints(newPoints);
  }
}
