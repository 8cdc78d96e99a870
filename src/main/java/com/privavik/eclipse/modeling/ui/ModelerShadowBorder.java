/*
 * Paints a one-pixel black frame with a gray shadow line along its right and bottom edges, and
 * reserves insets of 1 pixel at the top and left and 2 pixels at the bottom and right to hold
 * them.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ModelerShadowBorder extends AbstractBorder {

	protected Insets insets = new Insets(1, 1, 2, 2);
	
	/**
	 * These colors are static, so every instance of this border shares them.
	 */
	private static final Color dropshadow1 = new Color(null, 153, 153, 153);
	private static final Color dropshadow2 = new Color(null, 223, 223, 223);

	/**
	 * @see org.eclipse.draw2d.Border#getInsets(IFigure)
	 */
	public Insets getInsets(IFigure figure) {
		return insets;
	}

	/**
	 * @see org.eclipse.draw2d.Border#isOpaque()
	 */
	public boolean isOpaque() {
		return true;
	}

	/**
	 * @see org.eclipse.draw2d.Border#paint(IFigure, Graphics, Insets)
	 */										
	public void paint(IFigure figure, Graphics g, Insets insets) {
				
		Rectangle r = getPaintRectangle(figure, insets);
		
		g.setLineWidth(1);
		
		// The rectangle shrinks by 2 so that the frame and the shadow fit. For example, a width of
		// 100 becomes 98, the frame's right edge lands at x+98, and after the one-pixel shift the
		// shadow lands at x+99.
		r.width -= 2;
		r.height -= 2;
		
		g.setForegroundColor(ColorConstants.black);
		g.drawRectangle(r);
		
		r.translate(1, 1);
		
		g.setForegroundColor(dropshadow1);
		g.drawLine(r.getTopRight(), r.getBottomRight());
		g.drawLine(r.getBottomLeft(), r.getBottomRight());
	}

}
