/*
 * Adapts a structured-text undo manager so that a text editor page shares one undo history with
 * the rest of a multi-page editor. Public undo, redo, undoable and redoable go to the editor's
 * UnifiedUndoManager. The original* methods expose the inherited behaviour so that this manager
 * can drive the text history itself. The history lives in a UnifiedCommandStack built from the
 * same editor, which flush, flushRedo and the stamp getters reach by casting getCommandStack().
 * Text recording is switched on and off through listenToTextChanges, which attaches or detaches an
 * inner document listener on the editor's structured model.
 */
package com.privavik.eclipse.modeling.undo;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.events.IStructuredDocumentListener;
import org.eclipse.wst.sse.core.internal.provisional.events.NewDocumentEvent;
import org.eclipse.wst.sse.core.internal.provisional.events.NoChangeEvent;
import org.eclipse.wst.sse.core.internal.provisional.events.RegionChangedEvent;
import org.eclipse.wst.sse.core.internal.provisional.events.RegionsReplacedEvent;
import org.eclipse.wst.sse.core.internal.provisional.events.StructuredDocumentRegionsReplacedEvent;
import org.eclipse.wst.sse.core.internal.undo.IDocumentSelectionMediator;

public class StructuredSourceUnifiedUndoManager extends
		StructuredTextUndoManager implements IUndoManager {

	private UnifiedUndoMultiPageEditor editor;

	/**
	 * Forwards only content-changing events (node replacements, region changes and region
	 * replacements) to processStructuredDocumentEvent. New-model and no-change events are dropped
	 * so they never create undo entries.
	 */
	class UndoManagerStructuredDocumentListener implements
			IStructuredDocumentListener {
		public void newModel(NewDocumentEvent structuredDocumentEvent) {
			/** This is not a user-level event that should affect the undo stack * */
		}

		public void noChange(NoChangeEvent structuredDocumentEvent) {
			/** Again, we're not interested in those events * */
		}

		public void nodesReplaced(
				StructuredDocumentRegionsReplacedEvent structuredDocumentEvent) {
			processStructuredDocumentEvent(structuredDocumentEvent);
		}

		public void regionChanged(
				RegionChangedEvent structuredDocumentEvent) {
			processStructuredDocumentEvent(structuredDocumentEvent);
		}

		public void regionsReplaced(
				RegionsReplacedEvent structuredDocumentEvent) {
			processStructuredDocumentEvent(structuredDocumentEvent);
		}
	}

	private final IStructuredDocumentListener fStructuredDocumentListener = new UndoManagerStructuredDocumentListener();

	private IDocumentSelectionMediator structuredTextViewer;

	public StructuredSourceUnifiedUndoManager(UnifiedUndoMultiPageEditor editor) {
		super(new UnifiedCommandStack(editor));
		this.editor = editor;
	}

	/**
	 * Overridden as a no-op, so any undo limit requested for this manager has no effect.
	 */
	public void setMaximalUndoLevel(int undoLimit) {
		// The undo level is not limited here.
	}

	public void flush() {
		((UnifiedCommandStack) getCommandStack()).flush();
	}

	public void flushRedo() {
		
		((UnifiedCommandStack) getCommandStack()).flushRedo();
	}

	protected IStructuredDocumentListener getInternalStructuredDocumentListener() {
		return fStructuredDocumentListener;
	}

	public long getRedoStamp() {
		return ( (UnifiedCommandStack) getCommandStack() ).getRedoStamp();
	}

	public long getUndoStamp() {
		return ( (UnifiedCommandStack) getCommandStack() ).getUndoStamp();
	}
	
	public UnifiedUndoManager getUnifiedUndoManager(){
		return editor.getUnifiedUndoManager();
	}
	
	/**
	 * Does nothing when the editor supplies no structured model, and it adds or removes the same
	 * listener instance so the two calls stay matched.
	 */
	public void listenToTextChanges(boolean enable) {
		IStructuredModel model = getStructuredModel();
		if (enable) {
			if (model != null) {
				model.getStructuredDocument().addDocumentChangedListener(
						getInternalStructuredDocumentListener());
			}
		} else {
			if (model != null) {
				model.getStructuredDocument().removeDocumentChangedListener(
						getInternalStructuredDocumentListener());
			}
		}
	}

	private IStructuredModel getStructuredModel() {
		return (IStructuredModel) editor.getAdapter(IStructuredModel.class);
	}

	public boolean originalRedo() {
		super.redo();
		return true;
	}

	public boolean originalRedoable() {
		return super.redoable();
	}

	public void originalUndo( boolean activityPropertyCommand ) {
		super.undo( activityPropertyCommand );
	}

	public boolean originalUndoable() {
		return super.undoable();
	}
	
	public void redo(){
		editor.getUnifiedUndoManager().redo();
	}
	
	public boolean redoable(){
		return editor.getUnifiedUndoManager().canRedo();
	}
	
	public void undo(){
		editor.getUnifiedUndoManager().undo();
	}

	public boolean undoable(){
		return editor.getUnifiedUndoManager().canUndo();
	}
	
	/**
	 * The viewer must implement IDocumentSelectionMediator or the cast throws, and it is kept so
	 * that disconnect() can pass the same mediator back.
	 */
	public void connect( ITextViewer textViewer ){
		structuredTextViewer = (IDocumentSelectionMediator)textViewer; 
		connect( structuredTextViewer );
	}
	
	public void disconnect(){
		Assert.isNotNull( structuredTextViewer );
		disconnect( structuredTextViewer );
	}
	
	/**
	 * Model change notification brackets the recording: aboutToChangeModel comes before
	 * beginRecording and changedModel comes after endRecording, so the two calls must be paired.
	 */
	public void beginCompoundChange(){
		IStructuredModel model = getStructuredModel();
		if (model != null)
			model.aboutToChangeModel();
		beginRecording( this );
	}
	
	public void endCompoundChange(){
		endRecording( this );
		IStructuredModel model = getStructuredModel();
		if (model != null)
			model.changedModel();
	}
	
	/**
	 * Clears the whole history through flush, then clears the redo side again.
	 */
	public void reset(){
		flush();
		flushRedo();
	}
}
