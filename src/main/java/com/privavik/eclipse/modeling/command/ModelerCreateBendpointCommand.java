package com.privavik.eclipse.modeling.command;

import org.eclipse.draw2d.AbsoluteBendpoint;

/**
 * Adds a bendpoint at the location, at the index.
 */
public class ModelerCreateBendpointCommand extends ModelerBendpointCommand {

	public void execute() {
		getConnection().insertBendpoint(getIndex(), new AbsoluteBendpoint(getLocation()));
		super.execute();
	}

	public void undo() {
		super.undo();
		getConnection().removeBendpoint(getIndex());
	}
}
