package com.privavik.eclipse.modeling.command;

/**
 * Marks a GEF command that is kept out of the design page's undo history.
 */
public interface IGEFSourceUndoCommand {
}
