package com.privavik.eclipse.modeling.undo;

/**
 * A command stack whose commands carry an activity property flag through undo and redo.
 */
public interface IUnifiedCommandStack {

	/** Undoes the top command and keeps the flag with it. */
	void undo(boolean activityPropertyCommand);

	/** Redoes the next command and returns its flag. */
	boolean newRedo();
}
