package com.privavik.eclipse.modeling.undo;

import com.privavik.eclipse.modeling.core.Messages;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.wst.sse.core.internal.provisional.events.IStructuredDocumentListener;
import org.eclipse.wst.sse.core.internal.provisional.events.StructuredDocumentEvent;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.undo.IDocumentSelectionMediator;

/**
 * Records the text changes of a structured document as commands on a command stack: one command
 * a change, or one compound for all the changes between beginRecording and endRecording.
 */
public abstract class StructuredTextUndoManager {

	private CommandStack commandStack;
	private CompoundCommand compoundCommand;

	/**
	 * A text change that has already happened: executing it changes nothing, undo and redo
	 * replace the text again. The document events of its own replacements name it as their
	 * requester, so they are not recorded.
	 */
	private static class TextCommand extends AbstractCommand {
		private IStructuredDocument document;
		private int offset;
		private String deletedText, insertedText;

		TextCommand(IStructuredDocument document, int offset, String deletedText, String insertedText) {
			super(Messages.StructuredTextUndoManager_label_text_change);
			this.document = document;
			this.offset = offset;
			this.deletedText = deletedText == null ? "" : deletedText; //$NON-NLS-1$
			this.insertedText = insertedText == null ? "" : insertedText; //$NON-NLS-1$
		}

		protected boolean prepare() {
			return true;
		}

		public void execute() {
		}

		public void undo() {
			document.replaceText(this, offset, insertedText.length(), deletedText);
		}

		public void redo() {
			document.replaceText(this, offset, deletedText.length(), insertedText);
		}
	}

	public StructuredTextUndoManager(CommandStack commandStack) {
		this.commandStack = commandStack;
	}

	public CommandStack getCommandStack() {
		return commandStack;
	}

	public void connect(IDocumentSelectionMediator mediator) {
		((IStructuredDocument) mediator.getDocument()).addDocumentChangedListener(getInternalStructuredDocumentListener());
	}

	public void disconnect(IDocumentSelectionMediator mediator) {
		((IStructuredDocument) mediator.getDocument()).removeDocumentChangedListener(getInternalStructuredDocumentListener());
	}

	/**
	 * The listener that connect adds to the document; subclasses give it.
	 */
	protected abstract IStructuredDocumentListener getInternalStructuredDocumentListener();

	protected void processStructuredDocumentEvent(StructuredDocumentEvent event) {
		if (event.getOriginalRequester() instanceof TextCommand)
			return;
		TextCommand command = new TextCommand(event.getStructuredDocument(), event.getOffset(), event.getDeletedText(), event.getText());
		if (compoundCommand != null)
			compoundCommand.append(command);
		else
			commandStack.execute(command);
	}

	/**
	 * The changes from here to endRecording are recorded as one command.
	 */
	public void beginRecording(Object requester) {
		if (compoundCommand == null)
			compoundCommand = new CompoundCommand();
	}

	public void endRecording(Object requester) {
		CompoundCommand command = compoundCommand;
		compoundCommand = null;
		if (command != null)
			commandStack.execute(command);
	}

	public void undo(boolean activityPropertyCommand) {
		((IUnifiedCommandStack) commandStack).undo(activityPropertyCommand);
	}

	public void redo() {
		((IUnifiedCommandStack) commandStack).newRedo();
	}

	public boolean undoable() {
		return commandStack.canUndo();
	}

	public boolean redoable() {
		return commandStack.canRedo();
	}
}
