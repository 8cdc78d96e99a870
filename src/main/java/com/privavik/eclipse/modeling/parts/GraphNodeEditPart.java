package com.privavik.eclipse.modeling.parts;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * A node of a diagram laid out by GEFGraphLayout.
 */
public abstract class GraphNodeEditPart extends AbstractGraphicalEditPart {
}
