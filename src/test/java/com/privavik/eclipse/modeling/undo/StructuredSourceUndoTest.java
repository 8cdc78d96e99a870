/*
 * Checks the source page's undo manager as Editor wires it into the unified history. Each test
 * gets a fresh Editor, an XML structured document holding "<root></root>" and a structured-model
 * proxy registered as the editor's adapter for IStructuredModel. Tests type by inserting at fixed
 * offsets, then run undo and redo and compare the document text. The model proxy records every
 * method name it receives, so the compound-change test can check which model notices were sent.
 */
package com.privavik.eclipse.modeling.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.modeling.Viewers;

import host.Plain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.wst.sse.core.internal.document.StructuredDocumentFactory;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.undo.IDocumentSelectionMediator;
import org.eclipse.wst.xml.core.internal.parser.XMLSourceParser;
import org.junit.Test;

public class StructuredSourceUndoTest {

	static {
		Viewers.display();
	}

	/**
	 * JUnit builds a new instance per test, so the editor's counter starts at zero and both
	 * histories start empty; undo and stack both come from this editor's source manager.
	 */
	private final Editor editor = new Editor();
	private final StructuredSourceUnifiedUndoManager undo = editor.source;
	private final CommandStack stack = undo.getCommandStack();
	private final IStructuredDocument document = StructuredDocumentFactory.getNewStructuredDocumentInstance(new XMLSourceParser());
	private final List modelCalls = new ArrayList();

	public StructuredSourceUndoTest() {
		document.set("<root></root>");
		// the caller's editor adapts to a structured model over the document
		editor.adapters.put(IStructuredModel.class, new Plain() {
			protected Object answer(String name, Object[] args) {
				modelCalls.add(name);
				return name.equals("getStructuredDocument") ? document : null;
			}
		}.as(IStructuredModel.class));
	}

	/**
	 * Most tests call this first so the manager follows this document through the mediator proxy;
	 * the last test skips it and turns listening on and off with listenToTextChanges.
	 */
	private void connect() {
		undo.connect((IDocumentSelectionMediator) new Plain() {
			protected Object answer(String name, Object[] args) {
				return name.equals("getDocument") ? document : null;
			}
		}.as(IDocumentSelectionMediator.class));
	}

	/**
	 * Inserts without replacing anything: in "<root></root>" offset 6 is just after "<root>", so
	 * type(6, "<a/>") gives "<root><a/></root>" and the next insertion goes at 10.
	 */
	private void type(int offset, String text) {
		document.replaceText(this, offset, 0, text);
	}

	@Test
	public void eachTextChangeIsOneStampedCommandInTheUnifiedHistory() {
		connect();
		type(6, "<a/>");
		// getCommandCounter raises the counter before returning it, so the stamp matching the
		// counter shows that the latest change drew the latest number.
		assertEquals(editor.counter, undo.getUndoStamp());
		type(10, "<b/>");
		assertEquals(editor.counter, undo.getUndoStamp());
		assertEquals("Undo Text Change", editor.manager.getUndoAction().getText());

		editor.manager.undo();
		assertEquals("<root><a/></root>", document.get());
	}

	@Test
	public void undoAndRedoRestoreTheTextAndRecordNothing() {
		connect();
		type(6, "<a/>");
		type(10, "<b/>");
		undo.undo();
		undo.undo();
		assertEquals("<root></root>", document.get());
		undo.redo();
		undo.redo();
		assertEquals("<root><a/><b/></root>", document.get());
		assertFalse(undo.redoable());
		// nothing new was recorded: two undos take it all back
		undo.undo();
		undo.undo();
		assertEquals("<root></root>", document.get());
		assertFalse(undo.undoable() || stack.canUndo());

		// the activity flag given to undo comes back from the redo
		undo.redo();
		undo.redo();
		undo.originalUndo(true);
		assertTrue(((IUnifiedCommandStack) stack).newRedo());
		undo.originalUndo(false);
		assertFalse(((IUnifiedCommandStack) stack).newRedo());
	}

	@Test
	public void aCompoundChangeUndoesAsOneStep() {
		connect();
		undo.beginCompoundChange();
		type(6, "<a/>");
		type(10, "<b/>");
		undo.endCompoundChange();
		// The two insertions inside one compound change produce exactly one aboutToChangeModel and
		// changedModel pair, and one undo then takes both back.
		assertEquals(Arrays.asList(new Object[] { "aboutToChangeModel", "changedModel" }), modelCalls);

		undo.undo();
		assertEquals("<root></root>", document.get());
		assertFalse(stack.canUndo());
	}

	@Test
	public void listeningCanStopAndStartResetEmptiesAndLevelsAreUnlimited() {
		// The maximal level is set to 1, yet both changes recorded below can still be undone.
		undo.setMaximalUndoLevel(1);
		undo.listenToTextChanges(true);
		type(6, "<a/>");
		undo.listenToTextChanges(false);
		type(10, "<b/>");
		undo.listenToTextChanges(true);
		type(14, "<c/>");

		undo.undo();
		undo.undo();
		// After typing, the text is "<root><a/><b/><c/></root>"; undo takes back <c/>, then <a/>,
		// and <b/> stays because it was typed while listening was off.
		assertEquals("<root><b/></root>", document.get());
		assertFalse(stack.canUndo());
		undo.reset();
		assertFalse(stack.canUndo() || stack.canRedo());
	}
}
