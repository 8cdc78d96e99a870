/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout.router;

import y.layout.BufferedLayouter;
import y.layout.Layouter;

/**
 * Hands the routing on to its router, which itself keeps to its sphere of action.
 */
public class ReducedSphereOfActionStage extends BufferedLayouter {
	public ReducedSphereOfActionStage(Layouter router) {
		super(router);
	}
}
