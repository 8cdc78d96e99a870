/*
 * Stand-in (see README): part of the small working replacement of yFiles, a commercial layout
 * library that no registry serves. Written from this project's callers; only what they call.
 */
package y.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPointPath;

/**
 * A graph with a layout for each node and edge, edge labels and data providers by key.
 */
public class DefaultLayoutGraph {
	private final List nodes = new ArrayList(), edges = new ArrayList();
	private final Map layouts = new HashMap(), labels = new HashMap(), dataProviders = new HashMap();

	public Node createNode() {
		Node node = new Node();
		nodes.add(node);
		layouts.put(node, new NodeLayout());
		return node;
	}

	public Edge createEdge(Node source, Node target) {
		Edge edge = new Edge(source, target);
		edges.add(edge);
		layouts.put(edge, new EdgeLayout());
		return edge;
	}

	public NodeCursor nodes() {
		return new NodeCursor(nodes);
	}

	public EdgeCursor edges() {
		return new EdgeCursor(edges);
	}

	public NodeLayout getNodeLayout(Node node) {
		return (NodeLayout) layouts.get(node);
	}

	public EdgeLayout getEdgeLayout(Edge edge) {
		return (EdgeLayout) layouts.get(edge);
	}

	/**
	 * The edge's path from the centre of its source over its bends to the centre of its target.
	 */
	public YPointPath getPath(Edge edge) {
		return getEdgeLayout(edge).path(getNodeLayout(edge.source()), getNodeLayout(edge.target()));
	}

	/**
	 * The edge's labels, or null when it has none.
	 */
	public EdgeLabelLayout[] getEdgeLabelLayout(Edge edge) {
		return (EdgeLabelLayout[]) labels.get(edge);
	}

	public void setLabelLayout(Edge edge, EdgeLabelLayout[] edgeLabels) {
		labels.put(edge, edgeLabels);
	}

	public NodeMap createNodeMap() {
		return new NodeMap();
	}

	public EdgeMap createEdgeMap() {
		return new EdgeMap();
	}

	public void addDataProvider(Object key, DataProvider provider) {
		dataProviders.put(key, provider);
	}

	public DataProvider getDataProvider(Object key) {
		return (DataProvider) dataProviders.get(key);
	}
}
