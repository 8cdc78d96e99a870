/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout;

import java.util.ArrayList;
import java.util.List;

import y.geom.YPoint;
import y.geom.YPointPath;

/**
 * An edge's bends, from its source to its target.
 */
public class EdgeLayout {
	private final List points = new ArrayList();

	public void addPoint(double x, double y) {
		points.add(new YPoint(x, y));
	}

	public void clearPoints() {
		points.clear();
	}

	public int pointCount() {
		return points.size();
	}

	public YPoint getPoint(int index) {
		return (YPoint) points.get(index);
	}

	/**
	 * The edge's path: the source centre, the bends, the target centre.
	 */
	YPointPath path(NodeLayout source, NodeLayout target) {
		List path = new ArrayList();
		path.add(new YPoint(source.getCenterX(), source.getCenterY()));
		path.addAll(points);
		path.add(new YPoint(target.getCenterX(), target.getCenterY()));
		return new YPointPath(path);
	}
}
