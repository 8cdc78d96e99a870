/*
 * Workbench undo action that passes each run to a UnifiedUndoManager. It takes the standard undo
 * id, command id and shared icon, and its enabled state always mirrors the manager's undo state.
 */
package com.privavik.eclipse.modeling.undo;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class UndoAction extends Action {
	private final UnifiedUndoManager manager;

	public UndoAction(UnifiedUndoManager manager) {
		this.manager = manager;
		setId(ActionFactory.UNDO.getId());
		setActionDefinitionId("org.eclipse.ui.edit.undo");
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_UNDO));
	}

	public void run() {
		// Enablement is not refreshed here; it changes only when setEnabled is called.
		manager.undo();
	}
	
	// enablement always follows the manager's undo state, whatever value is passed
	public void setEnabled(boolean enabled) {
		super.setEnabled( manager.canUndo() );
	}
}
