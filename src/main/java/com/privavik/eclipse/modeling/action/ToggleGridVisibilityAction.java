/*
 * Provides a checkbox action whose checked state is read live from the viewer's grid visibility
 * property, and which flips that property when run.
 */
package com.privavik.eclipse.modeling.action;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Toggles grid visibility for given viewer
 * 
 */
public class ToggleGridVisibilityAction extends Action {

    private GraphicalViewer diagramViewer;

    /**
     * @param diagramViewer
     *            viewer this action applies to
     */
    public ToggleGridVisibilityAction(GraphicalViewer diagramViewer) {
        super(GEFMessages.ToggleGrid_Label, IAction.AS_CHECK_BOX);
        this.diagramViewer = diagramViewer;
        setToolTipText(GEFMessages.ToggleGrid_Tooltip);
        setId(GEFActionConstants.TOGGLE_GRID_VISIBILITY);
        setActionDefinitionId(GEFActionConstants.TOGGLE_GRID_VISIBILITY);
        // Copies the viewer's current grid state into the checkbox when the action is built.
        setChecked(isChecked()); 
    }

    /**
     * Checks if grid is currently visible in diagram
     * 
     * @see org.eclipse.jface.action.Action#isChecked()
     */
    public boolean isChecked() {
        // A viewer that never had the property set returns null, which counts as a hidden grid.
        Boolean visibility = (Boolean) diagramViewer.getProperty(SnapToGrid.PROPERTY_GRID_VISIBLE);
        if (visibility != null)
            return visibility.booleanValue();
        return false;
    }

    /**
     * Toggles grid visibility
     * 
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // Because isChecked reads the property each time, running twice from the hidden state
        // shows the grid and then hides it again.
        boolean visibility = !isChecked();
        diagramViewer.setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, new Boolean(visibility));
    }

}
