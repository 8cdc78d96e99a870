package com.privavik.eclipse.modeling.command;

import org.eclipse.draw2d.Bendpoint;

/**
 * Removes the bendpoint at the index; undo puts it back.
 */
public class ModelerDeleteBendpointCommand extends ModelerBendpointCommand {

	private Bendpoint bendpoint;

	public void execute() {
		bendpoint = (Bendpoint) getConnection().getBendpoints().get(getIndex());
		getConnection().removeBendpoint(getIndex());
		super.execute();
	}

	public void undo() {
		super.undo();
		getConnection().insertBendpoint(getIndex(), bendpoint);
	}
}
