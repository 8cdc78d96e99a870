package com.privavik.eclipse.modeling.policy;

import org.eclipse.gef.requests.BendpointRequest;

/**
 * A bendpoint request that also carries whether Ctrl was held.
 */
public class ModelerBendpointRequest extends BendpointRequest {

	private boolean ctrlPressed;

	public void setCtrlPressed(boolean ctrlPressed) {
		this.ctrlPressed = ctrlPressed;
	}

	public boolean isCtrlPressed() {
		return ctrlPressed;
	}
}
