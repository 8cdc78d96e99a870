/*
 * Stores the modeler palette's layout, dock side, width and flyout state in a preference store,
 * one key per setting. The constructor registers defaults, and each getter and setter reads or
 * writes its own key directly.
 */
package com.privavik.eclipse.modeling.core;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.ui.palette.DefaultPaletteViewerPreferences;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Defines the modeler palette preferences
 * 
 */
public class ModelerPalettePreferences extends DefaultPaletteViewerPreferences implements FlyoutPreferences {

	private static final String PALETTE_LAYOUT = "Layout Setting"; //$NON-NLS-1$
	private static final String PALETTE_DOCK_LOCATION = "Dock location"; //$NON-NLS-1$
	/**
	 * Holds the palette width, returned by getPaletteWidth and written by setPaletteWidth.
	 */
	protected static final String PALETTE_SIZE = "Palette Size"; //$NON-NLS-1$
	protected static final String PALETTE_STATE = "Palette state"; //$NON-NLS-1$

	/**
	 * Creates new preferences instance
	 * 
	 * @param store underlying preference store
	 */
	public ModelerPalettePreferences(IPreferenceStore store) {
		super(store);

		// Defaults apply only while no value is stored: icon layout, docked on the west side,
		// width 24 and pinned open.
		store.setDefault(PALETTE_LAYOUT, LAYOUT_ICONS);
		store.setDefault(PALETTE_DOCK_LOCATION, PositionConstants.WEST);
		store.setDefault(PALETTE_SIZE, 24);
		store.setDefault(PALETTE_STATE, FlyoutPaletteComposite.STATE_PINNED_OPEN);
	}

	/**
	 * Set preference for specifying the layout.
	 * 
	 * @param layout the layout constant
	 */
	public void setLayoutSetting(int layout) {
		// The layout is kept under this class's own key, Layout Setting, and read back as an int
		// by getLayoutSetting.
		getPreferenceStore().setValue(PALETTE_LAYOUT, layout);
	}

	/**
	 * Returns the layout.
	 * 
	 * @return One of the layout constants
	 */
	public int getLayoutSetting() {
		return getPreferenceStore().getInt(PALETTE_LAYOUT);
	}

	/**
	 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#getDockLocation()
	 */
	public int getDockLocation() {
		// The int is one of the Draw2D position constants, WEST unless setDockLocation stored
		// another.
		return getPreferenceStore().getInt(PALETTE_DOCK_LOCATION);
	}

	/**
	 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#getPaletteState()
	 */
	public int getPaletteState() {
		// The state stays pinned open until setPaletteState stores another flyout state.
		return getPreferenceStore().getInt(PALETTE_STATE);
	}

	/**
	 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#getPaletteWidth()
	 */
	public int getPaletteWidth() {
		return getPreferenceStore().getInt(PALETTE_SIZE);
	}

	/**
	 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#setDockLocation(int)
	 */
	public void setDockLocation(int location) {
		getPreferenceStore().setValue(PALETTE_DOCK_LOCATION, location);
	}

	/**
	 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#setPaletteState(int)
	 */
	public void setPaletteState(int state) {
		getPreferenceStore().setValue(PALETTE_STATE, state);
	}

	/**
	 * @see org.eclipse.gef.ui.palette.FlyoutPaletteComposite.FlyoutPreferences#setPaletteWidth(int)
	 */
	public void setPaletteWidth(int width) {
		getPreferenceStore().setValue(PALETTE_SIZE, width);
	}

}
