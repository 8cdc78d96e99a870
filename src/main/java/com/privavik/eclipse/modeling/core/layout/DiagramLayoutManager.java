/*
 * Lays out a diagram's child figures in one of two modes, chosen by the diagram part's layout
 * mode. Mode 0 places children on a grid and hands the resulting constraint map back to the part.
 * Any other mode runs the graph layout once, then sets the mode back to 0.
 */
package com.privavik.eclipse.modeling.core.layout;

import com.privavik.eclipse.modeling.parts.DiagramEditPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;

public class DiagramLayoutManager extends XYLayout
{
	public static int MIN_SPACING = 50; //pixels
	private DiagramEditPart diagramPart;
	private ModelerGridLayout gridLayout;
	private GEFGraphLayout graphLayout;
	
	public DiagramLayoutManager(DiagramEditPart dPart)
	{
		super();
		this.diagramPart = dPart;
		// Cells are 300 wide and 100 high, with a 50 inset, and each placed rectangle is padded by
		// MIN_SPACING when checking for overlap.
		this.gridLayout = new ModelerGridLayout(this, MIN_SPACING, 300, 100, 50);
		this.graphLayout = new GEFGraphLayout(diagramPart);
	}
	
	public void layout(IFigure container)
	{
		//Layout mode 0 is the grid layout, anything else triggers an automatic layout
		if (diagramPart.getLayoutMode() == 0)
			this.doGridLayout(container);
		else
			this.doAutoLayout();
	}
	
	private void doGridLayout(IFigure firstLevelContainer)
	{
		// Passing false keeps children that already have XY constraints at those saved positions.
		gridLayout.gridLayout(firstLevelContainer, false);
		diagramPart.applyGridLayouterResults(gridLayout.getConstraintMap());
	}
	
	private void doAutoLayout()
	{
		graphLayout.graphLayout();
		// Resetting to 0 makes the automatic layout run only once, so every later layout pass uses
		// the grid.
		diagramPart.setLayoutMode(0);
	}	 
}
