package com.privavik.eclipse.modeling.core.layout;

import com.privavik.eclipse.modeling.parts.DiagramEditPart;
import com.privavik.eclipse.modeling.parts.GraphEdgeEditPart;
import com.privavik.eclipse.modeling.parts.GraphNodeEditPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.CompoundDirectedGraphLayout;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.Subgraph;

/**
 * This class takes a DiagramEditPart and automatically reorganizes all the nodes within
 * the diagram as well as routes all the edges. It uses the GEF layout algorithms to do
 * so.
 * 
 */
public class GEFGraphLayout
{
	static final Insets PADDING = new Insets(8, 6, 8, 6);
	static final Insets INNER_PADDING = new Insets(0);
	static final int MAX_NODE_WIDTH = 150;
	static final int LANE_SIZE = 75;
	private DiagramEditPart diagramPart;
	
	public GEFGraphLayout(DiagramEditPart diagramPart)
	{
		//Set the DiagramEditPart associated
		this.diagramPart = diagramPart;
	}
	
	/**
	 * Does an layouting of the graph using the CompoundDirectedGraphLayout
	 */
	public void graphLayout()
	{
	   //Create the graph
	   CompoundDirectedGraph directedGraph = new CompoundDirectedGraph();
	   //Contains objects mapped from the model EditParts to the graph instances
	   HashMap partsToGraph = new HashMap();
	   // A null parent makes the diagram subgraph a top-level node of the graph.
	   Subgraph parentGraph = null;
	   //Add all nodes and create a graph
	   this.contributeNodesToGraph(directedGraph, parentGraph, partsToGraph);
	   //Add all the edges to the graph
	   this.contributeEdgesToGraph(directedGraph, partsToGraph);
	   //Create a layout object
	   CompoundDirectedGraphLayout layout = new CompoundDirectedGraphLayout();
	   //Start the layouting
	   layout.visit(directedGraph);
	   //Apply the results back to the DiagramEditPart instance
	   diagramPart.applyGraphResults(directedGraph, partsToGraph);	   
	}
	
	/**
	 * 
	 * Extract all the Node objects from the diagram and contribute them to the input graph
	 * 
	 * @param graph
	 * @param master
	 * @param map
	 */
	private void contributeNodesToGraph(CompoundDirectedGraph graph, 
			Subgraph master, 
			Map map)
	{
	   // The diagram becomes the single enclosing subgraph; every child node is created inside it,
	   // and the diagram part maps to it.
	   Subgraph subgraph = new Subgraph(this, master);
	   subgraph.incomingOffset = 5;
	   subgraph.outgoingOffset = 5;
	   subgraph.innerPadding = INNER_PADDING;
	   subgraph.setPadding(PADDING);
	   map.put(diagramPart, subgraph);
	   graph.nodes.add(subgraph);

	   for (Iterator iter = diagramPart.getChildren().iterator(); iter.hasNext();) 
	   {
		   // Every child of the diagram must be a GraphNodeEditPart or this cast fails.
		   GraphNodeEditPart childPart = (GraphNodeEditPart) iter.next();
		   Node node = new Node(childPart, subgraph);
			  node.incomingOffset = 5;
			  node.outgoingOffset = 5;
			  //Give the width and height of X and Y swapped (as we need the 
			  //edges to flow left to right
			  Dimension dims = childPart.getFigure().getPreferredSize(MAX_NODE_WIDTH, -1);
			  // Example: a preferred size of 120 by 40 gives a node 40 wide and 120 high.
			  node.width = dims.height;
			  node.height = dims.width;
		   // Reserves 75 pixels of padding on every side of each node.
		   node.setPadding(new Insets(LANE_SIZE));
		   map.put(childPart, node);
		   graph.nodes.add(node);
	   }
	}
	   
	/**
	 * 
	 * Extract all the edges from the diagram and contribute them to the input graph
	 * 
	 * @param graph
	 * @param mapGraphObjects
	 */
	private void contributeEdgesToGraph(CompoundDirectedGraph graph, Map mapGraphObjects) 
	{
    // Each connection is visited once, from its source node's outgoing list.
    for (Iterator nodeParts = diagramPart.getChildren().iterator(); nodeParts.hasNext();)
    {
      GraphNodeEditPart nodePart = (GraphNodeEditPart) nodeParts.next();
      for (Iterator outgoingConnections = nodePart.getSourceConnections().iterator(); outgoingConnections.hasNext();) 
      {
	    GraphEdgeEditPart connPart = (GraphEdgeEditPart) outgoingConnections.next();
		//Reset the routing
		connPart.resetRouting();
		//Get the source and target object
		Node source = (Node) mapGraphObjects.get(connPart.getSource());
		Node target = (Node) mapGraphObjects.get(connPart.getTarget());
		//Self connections are left out of the graph
		if (source.equals(target))
			continue;
		Edge edge = new Edge(connPart, source, target);
		edge.weight = 2;
		graph.edges.add(edge);
		// Stored so the results can be applied per connection; skipped self connections get no
		// entry.
		mapGraphObjects.put(connPart, edge);
      }
    }
  }
}
