/*
 * Merges two undo histories, an EMF command stack for the source and a GEF command stack for the
 * modeler, into one ordered history. Listeners on both stacks push the stack that took a new edit
 * onto undoStack, newest at index 0, and clear redoStack. undo and redo pop an entry and send the
 * call to the stack it names, then move the entry to the other list. While they do, the listeners
 * are suspended, so that call is not recorded again. updateModelerActions keeps the shared undo
 * and redo actions' state and labels in step with the heads of both lists.
 */
package com.privavik.eclipse.modeling.undo;

import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;
import com.privavik.eclipse.modeling.core.Messages;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;

public class UnifiedUndoManager {

	private CommandStack sourceUndoManager;
	private org.eclipse.gef.commands.CommandStack flowUndoManager;
	private UnifiedUndoMultiPageEditor editor;
	
	/**
	 * Entries are the stack objects themselves, newest first. For example, a source edit followed
	 * by a modeler edit gives [flow, source], so undo hits the modeler first.
	 */
	private List undoStack = new LinkedList();
	private List redoStack = new LinkedList();
	
	public UnifiedUndoManager(UnifiedUndoMultiPageEditor editor) {
		this.editor = editor;
	}
	
	private final CommandStackListener sourceListener = new CommandStackListener() {
		public void commandStackChanged(EventObject event) {
			// A flush leaves nothing to undo or redo, and its stack's entries leave the shared
			// history. Any other change that leaves nothing to undo is no new edit.
			if (!suspendListeners && !sourceUndoManager.canUndo() && !sourceUndoManager.canRedo()) {
				// event.getSource() is the stack that fired, so every entry naming it goes at
				// once, while the other stack's entries keep their order.
				undoStack.removeAll(Collections.singleton(event.getSource()));
				redoStack.removeAll(Collections.singleton(event.getSource()));
				updateModelerActions();
			} else if (!suspendListeners && sourceUndoManager.canUndo()) {
				redoStack.clear();
				// Any new edit, from either stack, ends the redo path across both stacks.
				undoStack.add(0, event.getSource());
				updateModelerActions();
			}
		};
	};
	
	/**
	 * The listener comes off the old stack before it goes on the new one, so only the current
	 * stack feeds the history. Passing null just detaches it.
	 */
	public void setSourceUndoManager(CommandStack sourceUndoManager) {
		if (this.sourceUndoManager != null)
			this.sourceUndoManager.removeCommandStackListener(sourceListener);
		this.sourceUndoManager = sourceUndoManager;
		if (sourceUndoManager != null)
			this.sourceUndoManager.addCommandStackListener(sourceListener);
	}
	
	/**
	 * The top of the GEF undo stack as last recorded. It is compared by identity to tell a new
	 * command from a repeat notification.
	 */
	private Object lastDesignCommand = null;
	private org.eclipse.gef.commands.CommandStackListener gefListener = new org.eclipse.gef.commands.CommandStackListener() {
		public void commandStackChanged(EventObject event) {
			if (!suspendListeners) {
				Command undoCommand = flowUndoManager.getUndoCommand();
				// As on the source side, a flush takes its stack's entries out of the shared history.
				if (undoCommand == null && flowUndoManager.getRedoCommand() == null) {
					undoStack.removeAll(Collections.singleton(event.getSource()));
					redoStack.removeAll(Collections.singleton(event.getSource()));
				}
				else if (!(undoCommand instanceof IGEFSourceUndoCommand)) {
					// A notification that leaves the same command on top adds no entry. undo, redo
					// and flush refresh lastDesignCommand, so their own notifications don't count
					// as edits.
					if (lastDesignCommand != undoCommand) {
						lastDesignCommand = undoCommand;
						redoStack.clear();
						undoStack.add(0, event.getSource());
					}
				} else {
					// A command of this type is undone at once and never enters the shared
					// history. The nested notification from that undo is ignored because the
					// listeners are suspended.
					suspendListeners = true;
					flowUndoManager.undo();
					suspendListeners = false;
				}

				updateModelerActions();
			}
		};
	};
	
	public void setModelerUndoManager(org.eclipse.gef.commands.CommandStack flowUndoManager) {
		if (this.flowUndoManager != null)
			this.flowUndoManager.removeCommandStackListener(gefListener);
		this.flowUndoManager = flowUndoManager;
		if (this.flowUndoManager != null)
			this.flowUndoManager.addCommandStackListener(gefListener);
	}
	
	public void flush() {
		flowUndoManager.flush();
		// After the flush the GEF undo command is null, so recording it lets the next real command
		// differ from lastDesignCommand. Each flush fires its stack's listener, which drops that
		// stack's entries.
		lastDesignCommand = flowUndoManager.getUndoCommand();
		sourceUndoManager.flush();
	}
	
	public boolean canUndo() {
		return !undoStack.isEmpty();
	}
	
	public boolean canRedo() {
		return !redoStack.isEmpty();
	}
	
	/**
	 * True only while this class drives a stack itself, so the notifications this causes are not
	 * taken as new edits.
	 */
	private boolean suspendListeners = false;
	public void undo() {
		if (canUndo()) {
			suspendListeners = true;
			// The finally block re-enables the listeners even if the stack's undo throws.
			try {
				Object entry = undoStack.remove(0);
				if (entry == sourceUndoManager)
					sourceUndoManager.undo();
				else { 
					((ModelerGEFCommandStack) flowUndoManager).originalUndo();
					this.lastDesignCommand = flowUndoManager.getUndoCommand();
				}
				// The entry moves to the redo head, so redo replays it on the same stack.
				redoStack.add(0, entry);
			} finally {
				suspendListeners = false;
			}
		}
		updateModelerActions();
		// Runs even when nothing was undone.
		editor.synchronizeGEFPage();
	}

	public void redo() {
		if (canRedo()) {
			suspendListeners = true;
			try {
				Object entry = redoStack.remove(0);
				if (entry == sourceUndoManager)
					sourceUndoManager.redo();
				else {
					((ModelerGEFCommandStack) flowUndoManager).originalRedo();
					this.lastDesignCommand = flowUndoManager.getUndoCommand();
				}
				undoStack.add(0, entry);
			} finally {
				suspendListeners = false;
			}
		}
		updateModelerActions();
		editor.synchronizeGEFPage();
	}

	
	public void updateModelerActions() {
		boolean canUndo = canUndo();
		undo.setEnabled(canUndo);
		if (canUndo) {
			String label = null;
			Object entry = undoStack.get(0);
			// An entry that matches neither stack leaves label null, which gives the plain undo
			// text.
			if (entry == sourceUndoManager)
				label = sourceUndoManager.getUndoCommand().getLabel();
			else if (entry == flowUndoManager)
				label = flowUndoManager.getUndoCommand().getLabel();
				
			undo.setText(label == null ? Messages.UnifiedUndoManager_label_undo: MessageFormat.format(Messages.UnifiedUndoManager_label_undo_command, label)); 
		}
		else
			undo.setText(Messages.UnifiedUndoManager_label_undo); 
		
		boolean canRedo = canRedo();
		redo.setEnabled(canRedo);
		if (canRedo) {
			String label;
			// Any entry other than the source stack is treated as the modeler stack.
			if (redoStack.get(0) == sourceUndoManager)
				label = sourceUndoManager.getRedoCommand().getLabel();
			else
				label = flowUndoManager.getRedoCommand().getLabel();
			redo.setText(label == null ? Messages.UnifiedUndoManager_label_redo : MessageFormat.format(Messages.UnifiedUndoManager_label_redo_command, label)); 
		}
		else
			redo.setText(Messages.UnifiedUndoManager_label_redo); 
	}
	
	/**
	 * The lists are cleared after the revert, so the history ends empty whatever notifications the
	 * revert fires.
	 */
	public void reset() {
		editor.revert();
		undoStack.clear();
		redoStack.clear();
		updateModelerActions();
	}
	
	/**
	 * These dialogs are static, so every instance shares them; they have no parent shell.
	 */
	private static MessageDialog mSourceUndo = new MessageDialog(null, Messages.UnifiedUndoManager_title_notice, null, Messages.UnifiedUndoManager_message_undo_in_source, MessageDialog.INFORMATION, new String[] { Messages.UnifiedUndoManager_button_ok }, 0);
	private static MessageDialog mModelerUndo = new MessageDialog(null, Messages.UnifiedUndoManager_title_notice, null, Messages.UnifiedUndoManager_message_undo_in_modeler, MessageDialog.INFORMATION, new String[] { Messages.UnifiedUndoManager_button_ok }, 0);
	private static MessageDialog mSourceRedo = new MessageDialog(null, Messages.UnifiedUndoManager_title_notice, null, Messages.UnifiedUndoManager_message_redo_in_source, MessageDialog.INFORMATION, new String[] { Messages.UnifiedUndoManager_button_ok }, 0);
	private static MessageDialog mModelerRedo = new MessageDialog(null, Messages.UnifiedUndoManager_title_notice, null, Messages.UnifiedUndoManager_message_redo_in_modeler, MessageDialog.INFORMATION, new String[] { Messages.UnifiedUndoManager_button_ok }, 0);
	static {
		// Non-blocking, so open() returns at once and the close can be queued right after it.
		mSourceUndo.setBlockOnOpen(false);
		mSourceRedo.setBlockOnOpen(false);
		mModelerUndo.setBlockOnOpen(false);
		mModelerRedo.setBlockOnOpen(false);
	}

	public void showUndoMessage(int page) {
		// No notice is shown when that page is already active. Page 1 selects the source message,
		// and any other page selects the modeler message.
		if (editor.getActivePage() == page)
			return;
		if (page == 1) {
			mSourceUndo.open();
    		// asyncExec runs the close on a later turn of the UI event loop, after the dialog has
    		// been opened.
    		mSourceUndo.getShell().getDisplay().asyncExec(new Runnable() {
    			public void run() {
    				mSourceUndo.close();
    			}
    		});
		}
		else {
			mModelerUndo.open();
    		mModelerUndo.getShell().getDisplay().asyncExec(new Runnable() {
    			public void run() {
    				mModelerUndo.close();
    			}
    		});
		}
	}
	
	public void showRedoMessage(int page) {
		if (editor.getActivePage() == page)
			return;
		if (page == 1) {
			mSourceRedo.open();
    		mSourceRedo.getShell().getDisplay().asyncExec(new Runnable() {
    			public void run() {
    				mSourceRedo.close();
    			}
    		});
		}
		else {
			mModelerRedo.open();
    		mModelerRedo.getShell().getDisplay().asyncExec(new Runnable() {
    			public void run() {
    				mModelerRedo.close();
    			}
    		});
		}
	}

	private final IAction undo = new UndoAction(this);
	public IAction getUndoAction() {
		return undo;
	}

	private final IAction redo = new RedoAction(this);
	public IAction getRedoAction() {
		return redo;
	}

	/**
	 * Clears only the redo list. The actions keep their current state until updateModelerActions
	 * runs.
	 */
	public void flushRedo() {
		redoStack.clear();
	}
	
	public void setTextListenerState(boolean state) {
	}
}
