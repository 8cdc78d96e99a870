/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.geom;

public class YPoint {
	public final double x, y;

	public YPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public static YPoint midPoint(YPoint p1, YPoint p2) {
		return new YPoint((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
	}
}
