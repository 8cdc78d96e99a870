package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Chopbox anchor that projects the reference point straight onto the box
 * edge when it lies within the box's horizontal or vertical extent.
 */
public class ModelerChopboxAnchor extends ChopboxAnchor {

	/**
	 * Creates a new ChopboxAnchor with an Owner.
	 * @param owner the Owner
	 */
	public ModelerChopboxAnchor(IFigure owner) {
		super(owner);
	}

	/**
	 * @see org.eclipse.draw2d.ChopboxAnchor#getLocation(Point)
	 */
	public Point getLocation(Point reference) {
	
	    // box is in coordinates relative to owner
		Rectangle box = Rectangle.SINGLETON;
		// SINGLETON is a shared rectangle, so box is only valid during this call. setBounds copies
		// the owner's bounds so the figure itself is not altered.
		box.setBounds(getBox());
		
		// move the top and left edges out by one pixel
		box.translate(-1, -1);
		// Bounds (10,10,50,30) become (9,9,51,31): top and left move out by one, while right (60)
		// and bottom (40) stay put.
		box.resize(1, 1);
		
		// The reference point is absolute, so the box must be too.
		getOwner().translateToAbsolute(box);
		
	    // reference point within the horizontal extent: project onto top or bottom edge
	    if (box.x <= reference.x && reference.x < box.right()) {
	        if (reference.y > box.y) {
	        	return new Point(reference.x, box.bottom());
	        } else {
	        	return new Point(reference.x, box.y);
	        }
	    }

	    // reference point within the vertical extent: project onto left or right edge
	    if (box.y <= reference.y && box.bottom() >= reference.y) {
	        if (reference.x > box.x) {
	        	return new Point(box.right(), reference.y);
	        } else {
	        	return new Point(box.x, reference.y);
	        }
	    }
	    
		// A reference outside both extents falls back to the chopbox intersection toward the
		// centre.
		return super.getLocation(reference);
	}
	
	protected Rectangle getBox() {
		return getOwner().getBounds();
	}
}
