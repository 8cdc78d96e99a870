/*
 * Workbench redo action that delegates to a UnifiedUndoManager, running its redo and taking its
 * enablement from canRedo.
 */
package com.privavik.eclipse.modeling.undo;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class RedoAction extends Action {
	private final UnifiedUndoManager manager;

	public RedoAction(UnifiedUndoManager manager) {
		this.manager = manager;
		setId(ActionFactory.REDO.getId());
		setActionDefinitionId("org.eclipse.ui.edit.redo");
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_REDO));
	}

	public void run() {
		manager.redo();
	}

	/**
	 * The argument is ignored, so enablement reflects manager.canRedo() at the moment of the call.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(manager.canRedo());
	}

}
