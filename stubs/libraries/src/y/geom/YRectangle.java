/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.geom;

/**
 * A rectangle by its upper-left corner and its size.
 */
public class YRectangle {
	public double x, y, width, height;

	public YRectangle(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
