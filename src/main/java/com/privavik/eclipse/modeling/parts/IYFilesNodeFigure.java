package com.privavik.eclipse.modeling.parts;

import y.base.Node;

/**
 * The figure of a diagram node, which knows its yFiles node; the editors implement it.
 */
public interface IYFilesNodeFigure {

	Node getNode();
}
