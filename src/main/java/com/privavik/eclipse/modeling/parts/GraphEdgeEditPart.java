package com.privavik.eclipse.modeling.parts;

import org.eclipse.gef.editparts.AbstractConnectionEditPart;

/**
 * A connection of a diagram laid out by GEFGraphLayout.
 */
public abstract class GraphEdgeEditPart extends AbstractConnectionEditPart {

	/**
	 * Drops the connection's bends, so that it runs straight until routed again.
	 */
	public void resetRouting() {
		getConnectionFigure().setRoutingConstraint(null);
	}
}
