package com.privavik.eclipse.modeling.parts;

import java.util.ArrayList;

import org.eclipse.gef.editparts.AbstractConnectionEditPart;

/**
 * A connection of a diagram laid out by GEFGraphLayout.
 */
public abstract class GraphEdgeEditPart extends AbstractConnectionEditPart {

	/**
	 * Drops the connection's bends, so that it runs straight until routed again. The constraint
	 * stays a list, as the bendpoint edit policy reads it.
	 */
	public void resetRouting() {
		getConnectionFigure().setRoutingConstraint(new ArrayList());
	}
}
