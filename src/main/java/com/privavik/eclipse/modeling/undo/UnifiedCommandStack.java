package com.privavik.eclipse.modeling.undo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.WrappedException;

/**
 * Command stack that keeps, next to each command, a command data
 * entry holding a timestamp and an activity property flag.
 */
public class UnifiedCommandStack extends BasicCommandStack implements IUnifiedCommandStack {
	/**
	 * Parallel to commandList: index i holds the data for command i, so every add or remove must
	 * be mirrored here.
	 */
	protected List commandDataList = new ArrayList();
	
	//need a reference to the editor to get the current timestamp
	private UnifiedUndoMultiPageEditor editor;

	private class CommandData {
		long stamp;
		boolean activityPropertyCommand;
		
		public CommandData(long stamp, boolean activityPropertyCommand) {
			this.stamp = stamp;
			this.activityPropertyCommand = activityPropertyCommand;
		}
		
		public long getStamp() {
			return stamp;
		}
		
		public void setAPCommand(boolean apCommand) {
			this.activityPropertyCommand = apCommand;
		}
		
		public boolean getAPCommand() {
			return activityPropertyCommand;
		}
		
	}
		
	/**
	 * Creates a command stack bound to the given editor.
	 * 
	 * @param editor
	 */
	public UnifiedCommandStack(UnifiedUndoMultiPageEditor editor) {
		super();
		this.editor = editor;
	}
	
	/**
	 * Executes the command, dropping any redoable commands first.
	 * Adds to commandDataList the current timestamp.
	 */
	public void execute(Command command) {
		if (command != null && command.canExecute()) {
			// Both iterators start at top + 1 and step together, discarding the redoable tail of
			// each list.
			ListIterator commands = commandList.listIterator(top + 1);
			ListIterator datas = commandDataList.listIterator(top + 1);
			while (commands.hasNext()) {
				((Command)commands.next()).dispose();
				datas.next();
				commands.remove();
				datas.remove();
			}
			try {
				command.execute();
				mostRecentCommand = command;
				commandList.add(command);
				// The stamp is the editor's counter at execution time. Undo and redo leave it
				// unchanged.
				commandDataList.add( new CommandData(editor.getCommandCounter(), false) );
				++top;
			} catch (RuntimeException exception) {
				CommonPlugin.INSTANCE.log
				  (new WrappedException
				    (CommonPlugin.INSTANCE.getString("_UI_IgnoreException_exception"), //$NON-NLS-1$
				     exception)
				    .fillInStackTrace());
				mostRecentCommand = null;
				command.dispose();
			}
			// A save point above the new top was in the discarded redo tail and can no longer be
			// reached. For example, with saveIndex 3, undo to top 1 and execute: top becomes 2 and
			// saveIndex becomes -2.
			if (saveIndex >= top) {
				saveIndex = -2;
			}
			notifyListeners();
		} else {
			if (command != null) {
				command.dispose();
			}
		}
	}
	
	/**
	 * Redoes the next command and returns the activityPropertyCommand
	 * flag held by its command data.
	 */
	public boolean newRedo() {
		boolean activityPropertyCommand = false;
		if (canRedo()) {
			Command command = (Command)commandList.get(++top);
			CommandData commandData = (CommandData) commandDataList.get(top);

			try {
				command.redo();
				mostRecentCommand = command;

				// The flag is read only after a successful redo. Otherwise the method returns
				// false.
				activityPropertyCommand = commandData.getAPCommand();
			} catch (RuntimeException exception) {
				CommonPlugin.INSTANCE.log
				  (new WrappedException
				    (CommonPlugin.INSTANCE.getString("_UI_IgnoreException_exception"), //$NON-NLS-1$
				     exception)
				    .fillInStackTrace());
				mostRecentCommand = null;
				ListIterator commands = commandList.listIterator(top);
				// The iterator starts at the failed command's index, then top steps back, so that
				// command and everything after it are dropped.
				ListIterator datas = commandDataList.listIterator(top--);
				while (commands.hasNext()) {
					((Command)commands.next()).dispose();
					datas.next();
					commands.remove();
					datas.remove();
				}
			}
			notifyListeners();
		}
		return activityPropertyCommand;
	}
	
	/**
	 * Undoes the top command and stores the given
	 * activityPropertyCommand flag in its command data.
	 */
	public void undo(boolean activityPropertyCommand) {
		if (canUndo()) {
			Command command = (Command) commandList.get(top);
			CommandData data = (CommandData) commandDataList.get(top);
			top--;
			try {
				command.undo();
				mostRecentCommand = command;

				// The flag is stored only if the undo succeeded. A failure flushes both lists
				// instead.
				data.setAPCommand(activityPropertyCommand);
				
			} catch (RuntimeException exception) {
				CommonPlugin.INSTANCE.log
				  (new WrappedException
				    (CommonPlugin.INSTANCE.getString("_UI_IgnoreException_exception"), //$NON-NLS-1$
				     exception)
				    .fillInStackTrace());
				mostRecentCommand = null;
				flush();
			}
			notifyListeners();
		}
	}
	
	/**
	 * Disposes and clears all commands.
	 * Additionally clears the commandDataList.
	 */
	public void flush() {
		ListIterator commands = commandList.listIterator();
		ListIterator datas = commandDataList.listIterator();
		while (commands.hasNext()) {
			((Command)commands.next()).dispose();
			datas.next();
			commands.remove();
			datas.remove();
		}
		commandList.clear();
		commandDataList.clear();
		top = -1;
		saveIndex = -1;
		notifyListeners();
		mostRecentCommand = null;
	}
	
	/**
	 * Disposes and removes all redoable commands and their data.
	 */
	public void flushRedo() {
		ListIterator commands = commandList.listIterator(top + 1);
		ListIterator datas = commandDataList.listIterator(top + 1);
		while (commands.hasNext()) {
			((Command) commands.next()).dispose();
			datas.next();
			commands.remove();
			datas.remove();
		}
	}
	
	/**
	 * Requires top >= 0, as when canUndo() is true. Otherwise get(-1) throws.
	 */
	public long getUndoStamp() {
		CommandData data = (CommandData) commandDataList.get(top);
		return data.getStamp();
	}
	
	/**
	 * Requires a redoable command at top + 1.
	 */
	public long getRedoStamp() {
		CommandData data = (CommandData) commandDataList.get(top+1);
		return data.getStamp();
	}

}
