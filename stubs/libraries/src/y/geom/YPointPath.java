/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline through its points, in order.
 */
public class YPointPath {
	private final List points;

	public YPointPath(List points) {
		this.points = points;
	}

	public YPoint getFirst() {
		return (YPoint) points.get(0);
	}

	public YPoint getLast() {
		return (YPoint) points.get(points.size() - 1);
	}

	public YLineSegmentCursor lineSegments() {
		List segments = new ArrayList();
		for (int i = 1; i < points.size(); i++)
			segments.add(new YLineSegment((YPoint) points.get(i - 1), (YPoint) points.get(i)));
		return new YLineSegmentCursor(segments);
	}

	/**
	 * The point halfway along the path, measured along its segments.
	 */
	public YPoint middle() {
		double length = 0;
		for (YLineSegmentCursor c = lineSegments(); c.ok(); c.next())
			length += c.lineSegment().length();
		double left = length / 2;
		for (YLineSegmentCursor c = lineSegments(); c.ok(); c.next()) {
			YLineSegment s = c.lineSegment();
			if (s.length() >= left && s.length() > 0) {
				double t = left / s.length();
				return new YPoint(s.p1.x + t * (s.p2.x - s.p1.x), s.p1.y + t * (s.p2.y - s.p1.y));
			}
			left -= s.length();
		}
		return getFirst();
	}
}
