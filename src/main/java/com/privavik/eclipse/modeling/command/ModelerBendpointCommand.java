package com.privavik.eclipse.modeling.command;

import com.privavik.eclipse.modeling.model.IBendableConnection;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

/**
 * Command capable of modeling model changes (add, remove, change)
 */
public class ModelerBendpointCommand extends Command {

	/** Bendpoint position */
	protected Point firstPoint;
	/**
	 * Base for bendpoint commands. firstPoint is the position the move subclass writes, and index
	 * is the position in the connection's bendpoint list.
	 */
	protected Point location;
	protected int index;

	/**
	 * Connection whose bendpoints are changed
	 */
	private IBendableConnection connection;

	protected Point getLocation() {
		return location;
	}

	/**
	 * Sets the position where the bendpoint will be added
	 * 
	 * @param location position
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

	/**
	 * Gets index of bendpoint to add
	 * 
	 * @return index index in connection bendpoint array
	 */
	protected int getIndex() {
		return index;
	}

	/**
	 * Sets index of bendpoint
	 * 
	 * @param index index in connection bendpoint array
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets connection
	 * 
	 * @param connection connection to change bendpoint at
	 */
	public void setConnection(IBendableConnection connection) {
		this.connection = connection;
	}

	/**
	 * Gets connection
	 * 
	 * @return connection
	 */
	protected IBendableConnection getConnection() {
		return connection;
	}

	/**
	 * Marks the connection as touched
	 */
	public void execute() {
		// This only marks the connection touched. Subclasses change the bendpoints first and then
		// call this.
		getConnection().setTouched(true);
	}

	public void undo() {
	}

	public void setFirstPoint(Point firstPoint) {
		this.firstPoint = firstPoint;
	}

	public Point getFirstPoint() {
		return firstPoint;
	}

}
