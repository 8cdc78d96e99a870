package com.privavik.eclipse.modeling.undo;

import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * GEF command stack whose public undo, redo, canUndo and canRedo defer to the unified undo
 * manager; the "original" methods work on this stack's own undo and redo stacks.
 */
public class ModelerGEFCommandStack extends CommandStack {

	/** Keep these values around just for bookkeeping * */
	private int undoLimit = 0;
	private int saveLocation = 0;

	/** The stacks that hold the command stack * */
	private Stack undo = new Stack();
	private Stack redo = new Stack();
	
	/**
	 * Stamps run parallel to undo and redo: every push or pop on a command stack is mirrored here,
	 * so the top stamp always belongs to the top command.
	 */
	private Stack undoStamp = new Stack();
	private Stack redoStamp = new Stack();
	
	private UnifiedUndoManager unifiedUndoManager;
	private UnifiedUndoMultiPageEditor multiPageEditor;

	/** Holder for all the listeners for this stack */
	protected List listeners = new ArrayList();

	public void setUnifiedUndoManager(UnifiedUndoManager unifiedUndoManager){
		this.unifiedUndoManager = unifiedUndoManager; 
	}

	public void setMultiPageEditor(UnifiedUndoMultiPageEditor multiPageEditor){
		this.multiPageEditor = multiPageEditor; 
	}

	/**
	 * @see CommandStack#addCommandStackListener(CommandStackListener)
	 */
	public void addCommandStackListener(CommandStackListener listener) {
		listeners.add(listener);
	}

	/**
	 * @see CommandStack#canRedo()
	 */
	public boolean canRedo() {
		return unifiedUndoManager.canRedo();
	}
	
	public boolean originalCanRedo() {
		return !redo.isEmpty();
	}
	
	public boolean canUndo() {
		return unifiedUndoManager.canUndo();
	}

	/**
	 * @see CommandStack#canUndo()
	 */
	public boolean originalCanUndo() {
		if (undo.size() == 0)
			return false;
		return ((Command) undo.lastElement()).canUndo();
	}

	/**
	 * @see CommandStack#execute(Command)
	 */
	public void execute(final Command command) {
		if (command == null || !command.canExecute())
			return;
		// Goes through the unified manager, so clearing redo is not limited to this stack.
		flushRedo();
		command.execute();
		
		/** Limit the number of stored undo commands * */
		if (getUndoLimit() > 0) {
			// Makes room before the push, so the stack ends at the limit. With a limit of 3 and 3
			// stored, the oldest command and its stamp go and saveLocation drops from 2 to 1.
			while (undo.size() >= getUndoLimit()) {
				undo.remove(0);
				undoStamp.remove(0);
				if (saveLocation > -1)
					saveLocation--;
			}
		}
		// A save point above the current depth cannot be reached again; -1 never equals a size, so
		// isDirty stays true until the next markSaveLocation.
		if (saveLocation > undo.size())
			saveLocation = -1;
		
		/**
		 * Source undo commands are not kept on this stack; only the other
		 * commands are recorded together with their stamp.
		 */
		if (!isGEFSourceUndoCommand(command)) {
			undo.push(command);
			// The stamp is the editor's command counter at the moment of execution.
			undoStamp.push(new Long(multiPageEditor.getCommandCounter()));
		} 
		notifyListeners();
	}

	/**
	 * @see CommandStack#dispose()
	 */
	public void dispose() {
		flushUndo();
		originalFlushRedo();
	}

	/**
	 * @see CommandStack#flush()
	 */
	public void flush() {
		/** Dispose of the redo stack * */
		originalFlushRedo();
		/** Dispose of the undo stack * */
		flushUndo();
		/** reset * */
		saveLocation = 0;
		/** Inform all listeners that the stack has changed * */
		notifyListeners();
	}

	private void flushRedo() {
		unifiedUndoManager.flushRedo();
	}

	public void originalFlushRedo() {
		/** Get rid of the abandoned redos * */
		while (!redo.isEmpty()) {
			((Command) redo.pop()).dispose();
			redoStamp.pop();
		}
	}

	/**
	 * @see CommandStack#flushUndo()
	 */
	private void flushUndo() {
		/** Dispose of the undo stack * */
		while (!undo.isEmpty()) {
			((Command) undo.pop()).dispose();
			undoStamp.pop();
		}
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#getCommands()
	 */
	public Object[] getCommands() {
		// Undo entries oldest first, then redo entries from the next redo outward, which is the
		// order they would run if all were redone.
		List list = new ArrayList(undo);
		for (int i = redo.size() - 1; i >= 0; i--) {
			list.add(redo.get(i));
		}
		return list.toArray();
	}

	/**
	 * @see CommandStack#getRedoCommand()
	 */
	public Command getRedoCommand() {
		return redo.isEmpty() ? null : (Command) redo.peek();
	}

	/**
	 * @see CommandStack#getUndoCommand()
	 */
	public Command getUndoCommand() {
		return undo.isEmpty() ? null : (Command) undo.peek();
	}

	/**
	 * Returns the undoLimit.
	 * 
	 * @return int
	 */
	public int getUndoLimit() {
		return undoLimit;
	}

	/**
	 * @see CommandStack#isDirty()
	 */
	public boolean isDirty() {
		// Dirty whenever the depth differs from the save mark; -1 is always dirty.
		if (undo.size() != saveLocation) {
			return true;
		}
		return false;
	}

	/**
	 * @see CommandStack#markSaveLocation()
	 */
	public void markSaveLocation() {
		saveLocation = undo.size();
		notifyListeners();
	}

	/**
	 * @see CommandStack#notifyListeners()
	 */
	protected void notifyListeners() {
		EventObject event = new EventObject(this);
		for (int i = 0; i < listeners.size(); i++)
			((CommandStackListener) listeners.get(i)).commandStackChanged(event);
	}

	/**
	 * @see CommandStack#redo()
	 */
	public void originalRedo() {
		if (!originalCanRedo())
			return;
		Command cmd = (Command) redo.pop();
		Long stamp = (Long) redoStamp.pop();
		// Text listening is off while the command runs, so its own source edits are not recorded
		// again, and it is restored after.
		unifiedUndoManager.setTextListenerState(false);
		cmd.redo();
		unifiedUndoManager.setTextListenerState(true);
		undo.push(cmd);
		undoStamp.push(stamp);
		notifyListeners();
	}
	
	public void redo() {
		unifiedUndoManager.redo();
	}
	
	/**
	 * @see CommandStack#removeCommandStackListener(CommandStackListener)
	 */
	public void removeCommandStackListener(CommandStackListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @see CommandStack#setUndoLimit(int)
	 */
	public void setUndoLimit(int undoLimit) {
		this.undoLimit = undoLimit;
	}

	/**
	 * @see CommandStack#undo()
	 */
	public boolean originalUndo() {
		/**
		 * Pop off an Undo command and push it onto the redo stack
		 */
		Command cmd = (Command) undo.pop();
		// There is no empty check: callers must check originalCanUndo first, or pop throws
		// EmptyStackException.
		Long stamp = (Long) undoStamp.pop();
		boolean wasGEFSourceUndoCommand = cmd instanceof IGEFSourceUndoCommand; 
		unifiedUndoManager.setTextListenerState(false);
		cmd.undo();
		unifiedUndoManager.setTextListenerState(true);		
		/**
		 * Source undo commands are not re-added to the redo stack.
		 */
		if (!wasGEFSourceUndoCommand) {
			redo.push(cmd);
			redoStamp.push(stamp);
		}
		notifyListeners();
		// Tells the caller whether the command was a source undo command, which is never moved to
		// redo. Only the command itself is tested here, not its children.
		return wasGEFSourceUndoCommand;
	}

	public void undo() {
		unifiedUndoManager.undo();
	}

	public long getUndoStamp(){
		// Throws EmptyStackException when there is nothing to undo.
		return (Long)undoStamp.peek();
	}
	
	public long getRedoStamp(){
		return (Long)redoStamp.peek();
	}
	
	/**
	 * Simply checks if the command or any of the commands inside, if the
	 * command is a CompoundCommand, are of the IGEFSourceUndoCommand type.
	 */
	@SuppressWarnings("rawtypes")
	private boolean isGEFSourceUndoCommand(Command command) {
		// Only one level of a compound is inspected; nested compounds are not searched.
		if (command instanceof IGEFSourceUndoCommand)
			return true;
		if (command instanceof CompoundCommand) {
			CompoundCommand cc = (CompoundCommand) command;
			Iterator i = cc.getCommands().iterator();
			while (i.hasNext())
				if (i.next() instanceof IGEFSourceUndoCommand)
					return true;
		} 
		return false;
	}

}
