package com.privavik.eclipse.modeling.model;

import java.util.List;

import org.eclipse.draw2d.Bendpoint;

/**
 * A connection model whose bendpoints the user edits; the editors' connection models implement it.
 */
public interface IBendableConnection {

	/** Marks the connection as changed by the user. */
	void setTouched(boolean touched);

	/** The bendpoints, from the source to the target. */
	List getBendpoints();

	void setBendpoint(int index, Bendpoint bendpoint);

	void insertBendpoint(int index, Bendpoint bendpoint);

	void removeBendpoint(int index);
}
