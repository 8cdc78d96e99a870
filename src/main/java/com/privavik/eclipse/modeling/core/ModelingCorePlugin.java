package com.privavik.eclipse.modeling.core;

import com.privavik.eclipse.core.PrivavikPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * The main plugin class
 * 
 */
public class ModelingCorePlugin extends PrivavikPlugin {
	private static ModelingCorePlugin plugin;
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public ModelingCorePlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// getDefault() returns null until this constructor runs, and afterwards returns the most
		// recently constructed instance.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.privavik.eclipse.modeling.core.ModelingCorePluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			// A missing bundle leaves null instead of failing plugin startup, so callers must
			// check for it.
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static ModelingCorePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the plugin's resource bundle, or null if it is missing.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * The plugin calls this when its image registry is first created, which registers the palette
	 * icons.
	 */
	protected void initializeImageRegistry(ImageRegistry registry) {
		ModelerImages.initializeImageRegistry(registry);
	}
}
