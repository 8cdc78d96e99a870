/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout;

import y.geom.YRectangle;

/**
 * An edge label's box, placed by its label model.
 */
public class EdgeLabelLayout {
	private final YRectangle box;
	private final EdgeLabelModel model = new EdgeLabelModel();

	public EdgeLabelLayout(double width, double height) {
		box = new YRectangle(0, 0, width, height);
	}

	public YRectangle getBox() {
		return box;
	}

	public EdgeLabelModel getLabelModel() {
		return model;
	}

	public Object getModelParameter() {
		return null;
	}
}
