package com.privavik.eclipse.modeling.core.layout;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A simple grid layout algorithm that places all the objects in a grid with a predetermined
 * Spacing.
 * 
 */
public class ModelerGridLayout 
{
	/////////////////////////////////////////////////////////////////////////////////////
	//
	// Instance Variables
	//
	/////////////////////////////////////////////////////////////////////////////////////

	private HashMap constraintMap = new HashMap();
	private XYLayout xyLayout;
	private int gridWidth;
	private int gridHeight;
	private int minSpacing;
	private int sideInset;
	private int numColumns;
	
	/////////////////////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 */
	public ModelerGridLayout(XYLayout xyLayout, 
			int minSpacing,
			int gridWidth, 
			int gridHeight, 
			int sideInset)
	{
		//Set the parent layout
		this.xyLayout = xyLayout;
		//Set the Grid Width and Height
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.minSpacing = minSpacing;
		this.sideInset = sideInset;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return HashMap
	 */
	public HashMap getConstraintMap()
	{
		// After gridLayout returns, the map holds each child's rectangle without the spacing
		// margin.
		return this.constraintMap;
	}
	
	/**
	 * Adds the input IFigure and its specified Rectangle intot the Constraint mapping
	 * 
	 * @param child
	 * @param rect
	 */
	private void addConstraint(IFigure child, Rectangle rect)
	{
		//Before we add the contraint, we expand the rectangle size
		rect = rect.getCopy();
		// A saved width or height of -1 is registered at the preferred size that the figure takes.
		Dimension dim = child.getPreferredSize(rect.width, rect.height);
		if (rect.width == -1)
			rect.width = dim.width;
		if (rect.height == -1)
			rect.height = dim.height;
		//Expand the rectangle into the minSpacing
		rect.expand(this.minSpacing, this.minSpacing);
		// Rectangles are grown by minSpacing on each side only while placing; gridLayout shrinks
		// them back at the end.
		constraintMap.put(child, rect);
	}
	
	/**
	 * This method lays out the children of the input parent figure
	 * 
	 * @param parent The parent figure that contains the child figures
	 */
	public void gridLayout(IFigure parent, boolean ignoreSavedLayout)
	{
		//Clear the constraint mapping
		this.constraintMap.clear();
		//Retreive and respect all the existing constraints
		Rectangle constraintRect;
		// Saved constraints are registered before placement, so free cells avoid them whatever the
		// child order.
		if (!ignoreSavedLayout)
		{
			for (Iterator iter = parent.getChildren().iterator(); iter.hasNext();) 
			{
				//Check to see that there exists a constraint
				IFigure child = (IFigure)iter.next();
				constraintRect = (Rectangle)this.xyLayout.getConstraint(child);
				if (constraintRect != null)
				{
					this.addConstraint(child, constraintRect);
				}
			}
		}
		Point origin = this.xyLayout.getOrigin(parent);
		//Compute the max number of columns we can allow first
		this.numColumns = (int)Math.sqrt(parent.getChildren().size());
		// Never fewer than 4 columns: up to 24 children give 4, and 25 to 35 give 5.
		if (numColumns < 4)
			numColumns = 4; //The min number of columns that we add initially
		
		//Default column is 0 and initial row is also 0
		int column = 0;
		int row = 0;
		//Laying out the rectangles now
		for (Iterator iter = parent.getChildren().iterator(); iter.hasNext();) 
		{
			IFigure child = (IFigure)iter.next();
			//Check to see if this is fixed
			constraintRect = (Rectangle)this.xyLayout.getConstraint(child);
			// With ignoreSavedLayout set, every child is placed on the grid and saved constraints
			// are left aside.
			if ((constraintRect == null) || (ignoreSavedLayout))
			{
				//Get the child's dimension preferrence
				Dimension childPrefSize = child.getPreferredSize(-1, -1);
				//Move the grid to an empty location as row and column might have been updated
				int[] rowHolder = new int[1];
				int[] columnHolder = new int[1];
				rowHolder[0] = row;
				columnHolder[0] = column;
				// One-element arrays let findGridLocation hand back both the row and the column.
				this.findGridLocation(rowHolder, columnHolder, child);
				row = rowHolder[0];
				column = columnHolder[0];
  			    // Example: with 300 by 100 cells and inset 50, column 2 and row 1 start at (650,
  			    // 150).
  			    Point loc = new Point(column * gridWidth + sideInset, 
  					row * gridHeight + sideInset);
  			    constraintRect = new Rectangle(loc, childPrefSize);
				// Registered at once so that later children are kept clear of this one.
				addConstraint(child, constraintRect);
			} 
			else
			{
				//Ensure that the preffered dimension are used if needed
				if ((constraintRect.width == -1) || (constraintRect.height == -1))
				{
					// A width or height of -1 means the preferred size, as addConstraint filled it
					// in the map.
					Dimension dim = child.getPreferredSize(constraintRect.width, constraintRect.height);
					constraintRect = constraintRect.getCopy();
					if (constraintRect.width == -1)
						constraintRect.width = dim.width;
					if (constraintRect.height == -1)
						constraintRect.height = dim.height;
				}
			}
			
			//set the child figure bounds
			child.setBounds(constraintRect.getTranslated(origin));

			//Go the next column
			column++;
			
			//Are we out of column space, then shift properly
			if (column == this.numColumns)
			{
				// The counter advances for every child, including ones with saved bounds, and the
				// next search starts from here.
				column = 0;
				row++;
			}
		}
		
		//Not one final step, we need to shink all the rects in the Contraint map
		Iterator iterator = this.constraintMap.values().iterator();
		// Shrinks every stored rectangle by minSpacing, so (0, 0, 200, 140) goes back to (50, 50,
		// 100, 40); these are the copies made by addConstraint, so saved constraints do not
		// change.
		while(iterator.hasNext())
		{
		   Rectangle rect = (Rectangle)iterator.next();
		   rect.expand(-minSpacing, -minSpacing);
		}
	}
	
	/**
	 * This method reconfigure the input row and column variables to point to an empty
	 * grid location for this child. This method does this by using the values of row and column
	 * as the initial guess and returns the resultant information back to the input parameters
	 * 
	 * @param row An input of the proposed row and a returned row value with free space
	 * @param column An input of the proposed column and a returned column value with free space
	 * @param child The child whose location will be aligned
	 */
	private void findGridLocation(int[] row, int[] column, IFigure child)
	{
		//Get the preferred layout dimensions of this child
		Dimension childDim = child.getPreferredSize(-1, -1);
		//Continue looping until we can find a free available space
		Point loc;
		Rectangle childRect;
		boolean freeSpace;
		// Scans cells row by row from the given cell; it ends once the rows pass every registered
		// rectangle.
		while (true)
		{
			//First compute the location
			loc = new Point(column[0] * this.gridWidth + this.sideInset, 
					row[0] * this.gridHeight + this.sideInset);
			//Compute the location rectangle for this potential candidate
			childRect = new Rectangle(loc, childDim);
			//Do this until we find a valid location
			freeSpace = true;
			for (Iterator iter = this.constraintMap.values().iterator(); iter.hasNext();) 
			{
				//Determine that the input rectangle does not intersect the rectangle
				Rectangle rect = (Rectangle)iter.next();
				// Intersecting a grown rectangle means the cell lies within minSpacing of a placed
				// figure.
				if (childRect.intersects(rect))
				{
					freeSpace = false;
					break;
				}
			}
			if (freeSpace)
			{
				break;
			}
			//Before we deem this inavlid, we need to increment the column and row if needed
			column[0]++;
			if (column[0] == this.numColumns)
			{
				//Go to the next row and reset the column
				column[0] = 0;
				row[0]++;
			}
		}
	}
}
