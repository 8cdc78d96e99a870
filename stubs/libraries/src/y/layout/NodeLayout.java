/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout;

/**
 * A node's box: upper-left corner and size.
 */
public class NodeLayout {
	private double x, y, width = 30, height = 30;

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getCenterX() {
		return x + width / 2;
	}

	public double getCenterY() {
		return y + height / 2;
	}
}
