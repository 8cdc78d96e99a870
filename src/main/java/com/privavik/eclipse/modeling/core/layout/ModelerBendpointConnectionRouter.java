package com.privavik.eclipse.modeling.core.layout;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

import y.base.Edge;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.layout.DefaultLayoutGraph;

/**
 * This class is a bendpoint connection router the uses the YFiles layout to route the
 * edges.
 * 
 */
public class ModelerBendpointConnectionRouter extends BendpointConnectionRouter
{
  /////////////////////////////////////////////////////////////////////////////////////
  //
  // Some Data Structures that we need to use to store the information
  //
  /////////////////////////////////////////////////////////////////////////////////////
  private static final PrecisionPoint A_POINT = new PrecisionPoint();
 
  /////////////////////////////////////////////////////////////////////////////////////
  //
  // Instance Variables
  //
  /////////////////////////////////////////////////////////////////////////////////////
  private DefaultLayoutGraph yGraph;
  private Edge yEdge;
  
  /////////////////////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  /////////////////////////////////////////////////////////////////////////////////////
  
  /**
   * Specifies the yEdges that were computed from the yGraph layouter along with the yGraph
   * 
   * @param yGraph A reference to the YGraph instance representing the edges from the graph
   * @param yEdge The YEdge instance that is associated with this connectino
   */
  public ModelerBendpointConnectionRouter(DefaultLayoutGraph yGraph, Edge yEdge)
  {
    this.yGraph = yGraph;
    this.yEdge = yEdge;
  }
  
  /////////////////////////////////////////////////////////////////////////////////////
  //
  // Methods
  //
  /////////////////////////////////////////////////////////////////////////////////////

  /**
   * Computes and sets the points of this connection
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
    //Gather the end points
    Point startPoint = null;
    Point endPoint = null;
    //Gather the points to work off of, check to see that
    //there are no bendpoints or anything 
    if (constraintList.isEmpty())
    {
      // With no bendpoints, both anchors aim at the midpoint of the first and last point of this
      // edge's path; for example, (0, 0) and (100, 40) give (50, 20).
      YPointPath path = yGraph.getPath(yEdge);
      YPoint sourcePt = path.getFirst();
      YPoint targetPt = path.getLast();
      //Now get the mid point of those two
      YPoint midPt = YPoint.midPoint(sourcePt, targetPt);
      // One Point serves as both references, so the single translation converts both.
      endPoint = startPoint = new Point(midPt.x, midPt.y);
      conn.translateToAbsolute(startPoint);
    }
    else
    {
      // The source anchor aims at the first bendpoint and the target anchor at the last, in
      // absolute coordinates as anchors take them.
      startPoint = new Point(((Bendpoint)constraintList.get(0)).getLocation());
      conn.translateToAbsolute(startPoint);
      endPoint = new Point(((Bendpoint)constraintList.get(constraintList.size() - 1)).getLocation());
      conn.translateToAbsolute(endPoint);
    }
    //Add the starting points of this connection
    A_POINT.setLocation(conn.getSourceAnchor().getLocation(startPoint));
    // A_POINT is one static scratch point shared by all instances; addPoint copies its
    // coordinates, so it can be reused for the target.
    conn.translateToRelative(A_POINT);
    newPoints.addPoint(A_POINT);
    //Add all the points in a simple straight line from the initial point to the last point
    int index;
    for (index = 0; index < constraintList.size(); index++)
    {
    	// Bendpoints are added as stored, without translation.
    	newPoints.addPoint(((Bendpoint)constraintList.get(index)).getLocation());
    }
    //Set the last Point
    A_POINT.setLocation(conn.getTargetAnchor().getLocation(endPoint));
    conn.translateToRelative(A_POINT);
    newPoints.addPoint(A_POINT);
    // n bendpoints give n + 2 points: the source anchor, the bendpoints, then the target anchor.
    conn.setPoints(newPoints);
  }
  
}
