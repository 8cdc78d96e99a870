package com.privavik.eclipse.modeling.core.layout;

import com.privavik.eclipse.modeling.core.Messages;
import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;
import com.privavik.eclipse.modeling.parts.IYFilesNodeEditPart;
import com.privavik.eclipse.modeling.parts.IYFilesNodeFigure;

import java.util.Iterator;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.MessageDialog;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YLineSegment;
import y.geom.YLineSegmentCursor;
import y.geom.YRectangle;
import y.layout.BufferedLayouter;
import y.layout.CanonicMultiStageLayouter;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.labeling.SALabeling;
import y.layout.router.OrthogonalEdgeRouter;
import y.layout.router.ReducedSphereOfActionStage;

/**
 * Lays out the diagram's children either by the grid or by a yFiles hierarchic layout, and
 * reroutes edges through yFiles; node and edge selection marks set in setConstraint decide which
 * edges a routing pass touches.
 */
public class YFilesLayoutManager extends FreeformLayout
{
	public static final int MIN_SPACING = 50;
	private static final YList EMPTY_LIST = new YList();

	private IYFilesDiagramEditPart diagramPart;
	private boolean autoLayoutDone, forceOrthogonalReRouting;

	protected CanonicMultiStageLayouter layouter;
	private OrthogonalEdgeRouter router;

	private ModelerGridLayout gridLayout;

	protected boolean labelingEnabled = true;
	private YList labelLayoutList;	//List for narrowing down the labels which are to be layouted
	private SALabeling labeler;

	private boolean resetNodeSizes;	//whether to restore the default node sizes during autolayout?

	public YFilesLayoutManager(IYFilesDiagramEditPart diagramPart)
	{
		this.diagramPart = diagramPart;
		gridLayout = new ModelerGridLayout(this, MIN_SPACING, 150, 100, 30);

		// The field is still true here, so the labeler and its list are always created.
		if (labelingEnabled)
		{
			labelLayoutList = new YList();
			labeler = new SALabeling();
			labeler.setPlaceNodeLabels(false);
		}
	}

	/*
	 * @see LayoutManager#layout(IFigure)
	 */
	public void layout(IFigure parent)
	{
		switch (diagramPart.getLayoutMode())
		{
			case 1:
			{
				doAutoLayout();
				autoLayoutDone = true;
				break;
			}
			default:
			{
				doGridLayout(parent);
				// Routing runs after the grid pass so that it sees the node positions just
				// applied.
				doRouting();
				break;
			}
		}
		
		// Selection marks and gathered labels are cleared after every pass, so the next pass
		// reroutes only what later setConstraint calls mark.
		deselectEdges();
		deselectNodes();
	}

	/**
	 * Lays out the child figures on the grid
	 */
	private void doGridLayout(IFigure parent)
	{
		//now actually layout child figures by their constraint:
		gridLayout.gridLayout(parent, false);
		diagramPart.applyGridLayouterResults(gridLayout.getConstraintMap());
	}

	/**
	 * Performs the automatic layout of the whole diagram
	 */
	private void doAutoLayout()
	{
		CanonicMultiStageLayouter lay = getLayouter();
		boolean takeSizes = true;
		// Only a non-new diagram with children and no preset reset flag prompts the user; in every
		// other case node sizes are reset without asking.
		if (diagramPart.getChildren().size() > 0 && !diagramPart.newDiagram() && !resetNodeSizes)
		{
			//ask the user whether bounds of the nodes should be restored, too:
			takeSizes = MessageDialog.openQuestion(null, Messages.YFilesLayoutManager_title_auto_layout, Messages.YFilesLayoutManager_question_reset_node_sizes);
		}
		//if autolayout (not grid layout) is to be performed, remove all user-defined routings:
		diagramPart.resetRouting();
		if (takeSizes) 
		{
			//reset node sizes to their defaults:
			diagramPart.resetNodeSizes();
		}
		//perform the actual layout:
		lay.doLayout(diagramPart.getGraph());
		//apply the results to the diagram:
		diagramPart.applyYFilesLayouterResults();
		diagramPart.applyYFilesRouterResults();
		diagramPart.saveExtensionIfRequired();
		// Mode 0 makes the next layout call take the grid and routing path.
		diagramPart.setLayoutMode(0);
	}

	/**
	 * Routes the edges; once a router exists, only the selected edges and the edges at selected nodes are rerouted
	 */
	public void doRouting()
	{
		DefaultLayoutGraph graph = diagramPart.getGraph();
		
		if (router != null)
		{
			// getSelectedEdges also gathers the labels of marked edges, so it must run before
			// doLabelLayout below.
			if (getSelectedEdges() > 0)
			{
				// Each pass runs only if something of its kind is marked: this one when edges are
				// marked, the next when nodes are.
				router.setSphereOfAction(OrthogonalEdgeRouter.ROUTE_SELECTED_EDGES);
				new BufferedLayouter(new ReducedSphereOfActionStage(router)).doLayout(graph);
			}
			if (getSelectedNodes() > 0)
			{
				router.setSphereOfAction(OrthogonalEdgeRouter.ROUTE_EDGES_AT_SELECTED_NODES);
				new BufferedLayouter(new ReducedSphereOfActionStage(router)).doLayout(graph);
			}
		}
		else
		{
			router = createOrthogonalEdgeRouter();
			// After an auto layout the hierarchic routes are kept, unless re-routing is forced.
			if (!autoLayoutDone || forceOrthogonalReRouting)
			{
				doFirstTimeRouting();
				if (labelingEnabled)
				{
					labeler.label(diagramPart.getGraph());
				}
			}
		}
		if (labelingEnabled)
		{
			doLabelLayout();
		}
		diagramPart.applyYFilesRouterResults();
	}

	public void doLabelLayout()
	{
		if (labelLayoutList.size() == 0)	//nothing to do
		{
			return;
		}
		DefaultLayoutGraph graph = diagramPart.getGraph();
		// Only the edge labels gathered by selectLabels are placed; EMPTY_LIST means no node is
		// passed.
		labeler.label(graph, EMPTY_LIST, labelLayoutList);	//no nodes are passed, only the selected edge labels are placed
	}

	/**
	 * Builds the layouter once on first use and returns the same instance afterwards.
	 */
	public CanonicMultiStageLayouter getLayouter()
	{
		if (layouter != null)
		{
			return layouter;
		}
		HierarchicLayouter l = new HierarchicLayouter();
		// Edge distance is 50 * 0.6 = 30; layer and node distances are 1.5 * 50 = 75.
		l.setMinimalEdgeDistance(MIN_SPACING * 0.6);
		l.setMinimalLayerDistance(1.5 * MIN_SPACING);
		l.setMinimalNodeDistance(1.5 * MIN_SPACING);
		l.setRoutingStyle((byte) 1);
		if (labelingEnabled)
		{
			l.setLabelLayouterEnabled(true);
			l.setLabelLayouter(new SALabeling());
		}
		layouter = l;
		return l;
	}

	public OrthogonalEdgeRouter createOrthogonalEdgeRouter()
	{
		OrthogonalEdgeRouter r = new OrthogonalEdgeRouter();
		r.setMinimumDistance(15);
		r.setMinimumDistanceToNode(15);
		return r;
	}

	/**
	 * Restores the stored routing information of the nodes,
	 * or uses a default orthogonal routing as the fallback
	 */
	private void doFirstTimeRouting()
	{
		//if edge routings are stored:
		DefaultLayoutGraph graph = diagramPart.getGraph();
		boolean useDefaultRouting = false;
		for (Iterator it = diagramPart.getChildren().iterator(); it.hasNext();)
		{
			IYFilesNodeEditPart ch = (IYFilesNodeEditPart) it.next();
			// The loop stops at the first child without stored routing; then the whole graph gets
			// the default routing and the remaining children are not restored.
			if (!ch.restoreAutoRoutingData(graph))
			{
				useDefaultRouting = true;
				break;
			}
		}
		if (useDefaultRouting)
		{
			new BufferedLayouter(router).doLayout(graph);
		}
	}


	public void setConstraint(IFigure child, Object constraint)
	{
		// A null constraint is passed on without marking anything.
		if (constraint == null)
		{
			super.setConstraint(child, constraint);
			return;
		}
		
		// A non-null constraint must be a Rectangle and the child an IYFilesNodeFigure; otherwise
		// the casts throw.
		IYFilesNodeFigure node = (IYFilesNodeFigure) child;
		DefaultLayoutGraph graph = diagramPart.getGraph();
		diagramPart.getNodeMap().setBool(node.getNode(), true);
		if (labelingEnabled)
		{
			EdgeCursor ec = node.getNode().edges();
			for (; ec.ok(); ec.next())
			{
				selectLabels(graph, ec.edge());
			}
		}
		
		//now find all edges which intersect the given bounds:
		EdgeMap selEdgesMap = diagramPart.getEdgeMap();
		Rectangle rect = (Rectangle) constraint;
		EdgeCursor ec = graph.edges();
		for (; ec.ok(); ec.next())
		{
			Edge edge = ec.edge();
			// Every edge whose path crosses the new bounds is marked, so it is rerouted around the
			// moved node.
			if (intersects(graph, edge, rect))
			{
				selEdgesMap.setBool(edge, true);
			}
		}
		
		super.setConstraint(child, constraint);
	}

	private boolean intersects(DefaultLayoutGraph graph, Edge edge, Rectangle rect)
	{
		YRectangle bounds = new YRectangle(rect.x, rect.y, rect.width, rect.height);
		//check, whether one of the edge segments intersects the given rect:
		for (YLineSegmentCursor ysc = graph.getPath(edge).lineSegments(); ysc.ok(); ysc.next())
		{
			YLineSegment seg = ysc.lineSegment();
			if (seg.intersects(bounds))
			{
				return true;
			}
		}
		
		// An edge path with no segments never intersects.
		return false;
	}

	private void deselectNodes()
	{
		NodeMap selNodesMap = diagramPart.getNodeMap();
		NodeCursor nc = diagramPart.getGraph().nodes();
		for (; nc.ok(); nc.next())
		{
			selNodesMap.setBool(nc.node(), false);
		}
	}

	private void deselectEdges()
	{
		EdgeMap selEdgesMap = diagramPart.getEdgeMap();
		EdgeCursor ec = diagramPart.getGraph().edges();
		for (; ec.ok(); ec.next())
		{
			selEdgesMap.setBool(ec.edge(), false);
		}
		
		if (labelingEnabled)
		{
			labelLayoutList.clear();
		}
	}

	private int getSelectedNodes()
	{
		int count = 0;
		NodeMap selNodesMap = diagramPart.getNodeMap();
		for (NodeCursor nc = diagramPart.getGraph().nodes(); nc.ok(); nc.next())
		{
			if (selNodesMap.getBool(nc.node()))
			{
				count++;
			}
		}
		return count;
	}

	private int getSelectedEdges()
	{
		int count = 0;
		EdgeMap selEdgesMap = diagramPart.getEdgeMap();
		DefaultLayoutGraph graph = diagramPart.getGraph();
		
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
		{
			Edge edge = ec.edge();
			if (selEdgesMap.getBool(edge))
			{
				count++;
				if (labelingEnabled)
				{
					//if there is at least a single label at the edge, we'll have to re-layout label positions, too
					selectLabels(graph, edge);
				}
			}
		}
		
		return count;
	}

	private void selectLabels(DefaultLayoutGraph graph, Edge edge)
	{
		EdgeLabelLayout[] edgeLabelLayout = graph.getEdgeLabelLayout(edge);
		if (edgeLabelLayout != null && edgeLabelLayout.length > 0)
		{
			//only the first label is taken into account:
			EdgeLabelLayout label = edgeLabelLayout[0];
			if (!labelLayoutList.contains(label))
			{
				labelLayoutList.add(label);
			}
		}
		
	}
	

	public void setEnableLabeling(boolean b)
	{
		labelingEnabled = b;
	}

	public void setForceOrthogonalReRouting(boolean b)
	{
		forceOrthogonalReRouting = b;
	}

	public void setResetNodeSizes(boolean b)
	{
		resetNodeSizes = b;
	}
	
}
