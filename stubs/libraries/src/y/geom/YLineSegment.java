/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.geom;

import java.awt.geom.Line2D;

public class YLineSegment {
	final YPoint p1, p2;

	public YLineSegment(YPoint p1, YPoint p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	/**
	 * True when any point of this segment lies inside or on the rectangle.
	 */
	public boolean intersects(YRectangle r) {
		return new Line2D.Double(p1.x, p1.y, p2.x, p2.y).intersects(r.x, r.y, r.width, r.height);
	}

	double length() {
		return Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
	}
}
