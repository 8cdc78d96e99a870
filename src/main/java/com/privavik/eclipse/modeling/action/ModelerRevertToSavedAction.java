/*
 * Reverts a text editor to its saved contents only after the user confirms that the step cannot be
 * undone, then clears the editor's unified undo history.
 */
package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.modeling.core.Messages;
import com.privavik.eclipse.modeling.undo.UnifiedUndoManager;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RevertToSavedAction;

/**
 * Does unified UNDO reseting
 * 
 */
public class ModelerRevertToSavedAction extends RevertToSavedAction {

	public ModelerRevertToSavedAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
	}

	public void run() {
		boolean yes = MessageDialog.openConfirm(null, Messages.ModelerRevertToSavedAction_warning,
				Messages.ModelerRevertToSavedAction_warning_cannot_undo);
		if (yes) {
			super.run();
			ITextEditor textEditor = getTextEditor();
			// The undo manager comes from the editor's adapter; if none is offered, the revert
			// still happens but no history is reset.
			UnifiedUndoManager undoManager = (UnifiedUndoManager) textEditor.getAdapter(UnifiedUndoManager.class);
			if (undoManager != null) {
				undoManager.reset();
			}
		}
	}
}
