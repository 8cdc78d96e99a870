/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.geom;

import java.util.List;

import y.base.YCursor;

public class YLineSegmentCursor extends YCursor {
	public YLineSegmentCursor(List segments) {
		super(segments);
	}

	public YLineSegment lineSegment() {
		return (YLineSegment) current();
	}
}
