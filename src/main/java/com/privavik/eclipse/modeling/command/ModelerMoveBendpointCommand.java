/*
 * Replaces the bendpoint at the set index with an absolute bendpoint at the first point,
 * remembering the old one so undo can put it back; execute must run before undo.
 */
package com.privavik.eclipse.modeling.command;

import com.privavik.eclipse.modeling.model.IBendableConnection;

import org.eclipse.draw2d.AbsoluteBendpoint;

public class ModelerMoveBendpointCommand extends ModelerBendpointCommand{

	private AbsoluteBendpoint oldBendpoint;
	
	public void execute() {
		AbsoluteBendpoint bendpoint = new AbsoluteBendpoint(getFirstPoint());
		int index = getIndex();
		IBendableConnection connection = getConnection();
		// The existing bendpoint at this index must be an AbsoluteBendpoint or this cast fails.
		oldBendpoint = (AbsoluteBendpoint) connection.getBendpoints().get(index);
		connection.setBendpoint(index, bendpoint);
		super.execute();
	}

	public void undo() {
		super.undo();
		getConnection().setBendpoint(getIndex(), oldBendpoint);
	}
	
}
