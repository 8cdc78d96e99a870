/*
 * Checks UnifiedUndoManager as one history over the design page's GEF stack and the source page's
 * EMF stack, through a fresh Editor per test. Step and Edit are counting commands whose done field
 * shows how often each was applied, and SourceStep marks a design command as
 * IGEFSourceUndoCommand. Tests run commands on either stack, then call the manager's undo and redo
 * and read the labels and enablement of its undo and redo actions. Further tests cover flush, the
 * source page's reset, command stamps, the page notices and revert to saved with a scripted
 * confirmation dialog.
 */
package com.privavik.eclipse.modeling.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.modeling.Viewers;
import com.privavik.eclipse.modeling.action.ModelerRevertToSavedAction;
import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;
import com.privavik.eclipse.modeling.core.Messages;
import com.privavik.eclipse.modeling.core.ModelingCorePlugin;

import host.Host;
import host.Plain;

import java.io.File;
import java.util.Arrays;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class UnifiedUndoTest {

	/** A design page command that counts how often it is done. */
	static class Step extends Command {
		/**
		 * Rises on execute and falls on undo; redo is not overridden, and GEF's Command.redo calls
		 * execute, so a redone step reads 1.
		 */
		int done;

		Step(String label) {
			super(label);
		}

		public void execute() {
			done++;
		}

		public void undo() {
			done--;
		}
	}

	static class SourceStep extends Step implements IGEFSourceUndoCommand {
		SourceStep() {
			super("Source");
		}
	}

	/** A source page command that counts how often it is done. */
	static class Edit extends AbstractCommand {
		int done;

		Edit(String label) {
			super(label);
		}

		/**
		 * AbstractCommand runs prepare to decide whether the command can execute, so returning
		 * true lets every Edit run on the stack.
		 */
		protected boolean prepare() {
			return true;
		}

		public void execute() {
			done++;
		}

		public void undo() {
			done--;
		}

		public void redo() {
			done++;
		}
	}

	static {
		// the manager's notices are made when its class loads, on the display
		Viewers.display();
	}

	private final Editor editor = new Editor();
	private final UnifiedUndoManager manager = editor.manager;
	private final CommandStack source = editor.source.getCommandStack();
	private final IAction undo = manager.getUndoAction(), redo = manager.getRedoAction();

	/**
	 * A bare "Undo" or "Redo" label means that side is empty, so each action must be enabled
	 * exactly when its label names a command.
	 */
	private void assertActions(String undoText, String redoText) {
		assertEquals(undoText, undo.getText());
		assertEquals(!undoText.equals("Undo"), undo.isEnabled());
		assertEquals(redoText, redo.getText());
		assertEquals(!redoText.equals("Redo"), redo.isEnabled());
	}

	@Test
	public void oneHistoryUndoesAndRedoesBothPagesInTurn() {
		Step move = new Step("Move");
		Edit type = new Edit("Type");
		editor.gef.execute(move);
		source.execute(type);
		assertActions("Undo Type", "Redo");

		// The source edit ran last, so it is undone first, and the move comes next.
		manager.undo();
		assertEquals(0, type.done);
		assertActions("Undo Move", "Redo Type");
		manager.undo();
		assertEquals(0, move.done);
		assertActions("Undo", "Redo Move");
		manager.redo();
		assertEquals(1, move.done);
		assertActions("Undo Move", "Redo Type");
		manager.redo();
		assertEquals(1, type.done);
		assertActions("Undo Type", "Redo");
		// The four steps leave four calls on the editor, and the last of them, made by the source
		// redo, is synchronizeGEFPage.
		assertEquals(4, editor.calls.size());
		assertEquals("synchronizeGEFPage", editor.calls.get(3));
	}

	@Test
	public void theDesignPagesCommandIsRedoneWhenItIsTheLastToRedo() {
		Step move = new Step("Move");
		editor.gef.execute(move);
		manager.undo();
		manager.redo();
		assertEquals(1, move.done);
		assertActions("Undo Move", "Redo");
	}

	@Test
	public void aNewCommandOnEitherPageEndsTheRedoHistory() {
		Step move = new Step("Move");
		editor.gef.execute(move);
		manager.undo();
		// A source edit run after the move was undone ends the redo history, so the redo below
		// leaves move.done at 0.
		source.execute(new Edit("Type"));
		assertFalse(redo.isEnabled());
		manager.redo();
		assertEquals(0, move.done);

		manager.undo();
		assertTrue(redo.isEnabled());
		editor.gef.execute(new Step("Other"));
		assertFalse(redo.isEnabled());
	}

	@Test
	public void aFlushEmptiesTheHistoryAndASourceResetLeavesTheDesignPagesEntries() {
		Step move = new Step("Move"), turn = new Step("Turn");
		editor.gef.execute(move);
		editor.gef.execute(turn);
		source.execute(new Edit("Type"));
		// After flush, the manager's undo and redo change nothing: both steps stay done, 1 + 1 =
		// 2.
		manager.flush();
		assertActions("Undo", "Redo");
		manager.undo();
		manager.redo();
		assertEquals(2, move.done + turn.done);
		Step drag = new Step("Drag");
		editor.gef.execute(drag);
		assertActions("Undo Drag", "Redo");
		manager.undo();
		assertEquals(0, drag.done);

		// three source edits between two design commands; the last is undone before the reset
		move = new Step("Move");
		turn = new Step("Turn");
		source.execute(new Edit("Type"));
		editor.gef.execute(move);
		source.execute(new Edit("Type"));
		editor.gef.execute(turn);
		source.execute(new Edit("Type"));
		// Undoes the last Type; after the source reset, Turn is next to undo and nothing is left
		// to redo, so the reset drops the source entries and keeps Move and Turn.
		manager.undo();
		editor.source.reset();
		assertActions("Undo Turn", "Redo");
		manager.undo();
		manager.undo();
		// Two undos took back Turn and then Move, leaving their done counts at 0 + 0, with Move
		// next to redo.
		assertActions("Undo", "Redo Move");
		assertEquals(0, move.done + turn.done);
		manager.redo();
		assertActions("Undo Move", "Redo Turn");
		// A new source edit after the redo of Move ends the pending redo of Turn, and undoing that
		// edit makes Type the next redo.
		Edit type = new Edit("Type");
		source.execute(type);
		assertActions("Undo Type", "Redo");
		manager.undo();
		assertEquals(0, type.done);
		assertActions("Undo Move", "Redo Type");
	}

	@Test
	public void sourceUndoCommandsStayOutOfTheHistoryAndStampsAreTheCounter() {
		// SourceStep commands, alone or inside a CompoundCommand, run on the GEF stack but leave
		// no undo command there and nothing for the manager to undo.
		editor.gef.execute(new SourceStep());
		CompoundCommand compound = new CompoundCommand();
		compound.add(new SourceStep());
		editor.gef.execute(compound);
		assertNull(editor.gef.getUndoCommand());
		assertFalse(manager.canUndo());

		editor.gef.execute(new Step("Move"));
		// Each stamp equals the counter right after its command runs; after the undo, the source's
		// redo stamp matches the counter as it then stands.
		assertEquals(editor.counter, editor.gef.getUndoStamp());
		source.execute(new Edit("Type"));
		assertEquals(editor.counter, editor.source.getUndoStamp());
		manager.undo();
		assertEquals(editor.counter, editor.source.getRedoStamp());
	}

	/**
	 * Returns the first non-empty label text from a visible shell titled with the notice title, or
	 * null when no such shell shows.
	 */
	private static String notice() {
		Shell[] shells = Viewers.display().getShells();
		for (int i = 0; i < shells.length; i++) {
			if (shells[i].isVisible() && Messages.UnifiedUndoManager_title_notice.equals(shells[i].getText())) {
				Control[] children = shells[i].getChildren();
				for (int j = 0; j < children.length; j++)
					if (children[j] instanceof Label && ((Label) children[j]).getText().length() > 0)
						return ((Label) children[j]).getText();
			}
		}
		return null;
	}

	@Test
	public void noticesOpenForTheOtherPageOnlyAndCloseByThemselves() {
		// With the active page at 0, an undo on page 0 shows no notice, while one on page 1 opens
		// the source-undo notice, which is gone after Viewers.dispatch.
		manager.showUndoMessage(0);
		assertNull(notice());

		manager.showUndoMessage(1);
		assertEquals(Messages.UnifiedUndoManager_message_undo_in_source, notice());
		Viewers.dispatch();
		assertNull(notice());

		// With page 1 active, the case is reversed: a redo on page 0 opens the modeler redo
		// notice.
		editor.activePage = 1;
		manager.showRedoMessage(0);
		assertEquals(Messages.UnifiedUndoManager_message_redo_in_modeler, notice());
		Viewers.dispatch();
		assertNull(notice());
	}

	@Test
	public void revertToSavedRevertsAndEmptiesTheHistoryOnlyWhenConfirmed() throws Exception {
		// Reads plugin.xml in the working directory and starts the plug-in class it names before
		// ModelingCorePlugin.getDefault is called below.
		Host.start(new File("."));
		final StringBuffer reverted = new StringBuffer();
		// The text editor proxy records doRevertToSaved, and its only non-null answer is the
		// manager, returned for getAdapter(UnifiedUndoManager.class).
		ITextEditor textEditor = (ITextEditor) new Plain() {
			protected Object answer(String name, Object[] args) {
				if (name.equals("doRevertToSaved"))
					reverted.append(name);
				return name.equals("getAdapter") && args[0] == UnifiedUndoManager.class ? manager : null;
			}
		}.as(ITextEditor.class);
		ModelerRevertToSavedAction action = new ModelerRevertToSavedAction(ModelingCorePlugin.getDefault().getResourceBundle(), "RevertToSaved.", textEditor);
		assertEquals("Re&vert File", action.getText());
		editor.gef.execute(new Step("Move"));
		editor.gef.execute(new Step("Move"));
		// Two moves and one undo leave both actions enabled; clearing the editor's calls leaves
		// only those the revert makes.
		manager.undo();
		editor.calls.clear();

		// When the warning is answered with Cancel, nothing is reverted and both actions stay
		// enabled.
		Viewers.answer(Messages.ModelerRevertToSavedAction_warning, IDialogConstants.CANCEL_LABEL);
		action.run();
		assertEquals("", reverted.toString());
		assertTrue(undo.isEnabled() && redo.isEnabled());

		// When it is answered with OK, the text editor reverts, the editor gets exactly one revert
		// call and both actions are disabled.
		Viewers.answer(Messages.ModelerRevertToSavedAction_warning, IDialogConstants.OK_LABEL);
		action.run();
		assertEquals("doRevertToSaved", reverted.toString());
		assertEquals(Arrays.asList(new Object[] { "revert" }), editor.calls);
		assertFalse(undo.isEnabled() || redo.isEnabled());
	}
}
