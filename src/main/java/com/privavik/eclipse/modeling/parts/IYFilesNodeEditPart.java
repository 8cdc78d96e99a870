package com.privavik.eclipse.modeling.parts;

import org.eclipse.gef.ConnectionEditPart;

import y.layout.DefaultLayoutGraph;

/**
 * A diagram node whose connections are routed through yFiles; the editors implement it.
 */
public interface IYFilesNodeEditPart {

	/** Removes the user-defined routing of one of this node's connections. */
	void resetRouting(ConnectionEditPart connection);

	/** Puts this node's stored routings into the graph; false when it has none. */
	boolean restoreAutoRoutingData(DefaultLayoutGraph graph);
}
