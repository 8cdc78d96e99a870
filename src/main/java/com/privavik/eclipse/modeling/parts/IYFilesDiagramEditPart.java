package com.privavik.eclipse.modeling.parts;

import java.util.Map;

import org.eclipse.gef.GraphicalEditPart;

import y.base.EdgeMap;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

/**
 * A diagram laid out and routed through yFiles; the editors that use the plug-in implement it.
 */
public interface IYFilesDiagramEditPart extends GraphicalEditPart {

	/** 1 asks for the automatic layout, anything else for the grid. */
	int getLayoutMode();

	void setLayoutMode(int mode);

	boolean newDiagram();

	/** Removes all user-defined routings. */
	void resetRouting();

	/** Restores the default sizes of the nodes. */
	void resetNodeSizes();

	DefaultLayoutGraph getGraph();

	void applyYFilesLayouterResults();

	void applyYFilesRouterResults();

	void saveExtensionIfRequired();

	/** Takes the placed rectangles of the grid layout, by figure. */
	void applyGridLayouterResults(Map constraints);

	/** The nodes marked for rerouting. */
	NodeMap getNodeMap();

	/** The edges marked for rerouting. */
	EdgeMap getEdgeMap();
}
