/*
 * Registers the palette icons shipped with the modeling plugin in its image registry and looks
 * their descriptors up again by name. Each icon path serves both as the location relative to the
 * plugin's root entry and as the registry key.
 */
package com.privavik.eclipse.modeling.core;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * Helper class holding references to image IDs
 * 
 */
public class ModelerImages {

	public static String PALETTE_JSP_ICON24 = "icons/palette_jsp24.gif"; //$NON-NLS-1$
	public static String PALETTE_XML_ICON24 = "icons/palette_xml24.gif"; //$NON-NLS-1$
	public static String PALETTE_HTML_ICON24 = "icons/palette_html24.gif"; //$NON-NLS-1$
	public static String PALETTE_FORWARD_ICON24 = "icons/palette_forward24.gif"; //$NON-NLS-1$

	/**
	 * Init image registry
	 * 
	 * @param registry
	 */
	static void initializeImageRegistry(ImageRegistry registry) {
		ImageDescriptor descriptor = null;

		// Icon paths are resolved against the bundle's root entry, so icons/palette_xml24.gif is
		// read from the icons folder inside the plugin.
		URL baseURL = ModelingCorePlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
		URL fullURL = null;
		try {
			fullURL = new URL(baseURL, PALETTE_JSP_ICON24);
			descriptor = ImageDescriptor.createFromURL(fullURL);
			registry.put(PALETTE_JSP_ICON24, descriptor);

			fullURL = new URL(baseURL, PALETTE_XML_ICON24);
			descriptor = ImageDescriptor.createFromURL(fullURL);
			registry.put(PALETTE_XML_ICON24, descriptor);

			fullURL = new URL(baseURL, PALETTE_HTML_ICON24);
			descriptor = ImageDescriptor.createFromURL(fullURL);
			registry.put(PALETTE_HTML_ICON24, descriptor);

			fullURL = new URL(baseURL, PALETTE_FORWARD_ICON24);
			descriptor = ImageDescriptor.createFromURL(fullURL);
			registry.put(PALETTE_FORWARD_ICON24, descriptor);
		} catch (MalformedURLException e) {
			// ignore
		}
	}

	protected static ImageRegistry getImageRegistry() {
		return ModelingCorePlugin.getDefault().getImageRegistry();
	}

	/**
	 * Gets image descriptor
	 * 
	 * @param name
	 * @return
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		// Takes one of the path constants above; a name that was never registered gives null.
		return getImageRegistry().getDescriptor(name);
	}
}
