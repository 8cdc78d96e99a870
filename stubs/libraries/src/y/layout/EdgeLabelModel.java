/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout;

import y.geom.YPoint;
import y.geom.YRectangle;

/**
 * Places an edge label centred on the middle of the edge's path.
 */
public class EdgeLabelModel {
	/**
	 * The upper-left corner of the label box.
	 */
	public YPoint getLabelPlacement(YRectangle labelBox, EdgeLayout edge, NodeLayout source, NodeLayout target, Object parameter) {
		YPoint middle = edge.path(source, target).middle();
		return new YPoint(middle.x - labelBox.width / 2, middle.y - labelBox.height / 2);
	}
}
