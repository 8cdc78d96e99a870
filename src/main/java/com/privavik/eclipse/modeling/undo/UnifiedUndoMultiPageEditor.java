package com.privavik.eclipse.modeling.undo;

/**
 * The multi-page editor, with a design page and a source page, that shares one undo history
 * between them; the editors that use the plug-in implement it.
 */
public interface UnifiedUndoMultiPageEditor {

	/** Grows with each command; the stacks stamp their commands with it. */
	long getCommandCounter();

	UnifiedUndoManager getUnifiedUndoManager();

	Object getAdapter(Class adapter);

	/** Brings the design page up to date with the model. */
	void synchronizeGEFPage();

	/** Goes back to the saved state. */
	void revert();

	int getActivePage();
}
