/*
 * Starts the plug-in through the host and checks three things: it becomes the default instance, it
 * has a resource bundle, and each palette icon key resolves to a 24 by 24 image read from a file
 * URL built from the key itself.
 */
package com.privavik.eclipse.modeling.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.privavik.eclipse.modeling.Viewers;

import host.Host;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.junit.Test;

public class PluginStartTest {

	@Test
	public void hostStartsThePluginWithItsResourcesAndPaletteIcons() throws Exception {
		// Creates the default display before the host starts the UI plug-in.
		Viewers.display();
		Object plugin = Host.start(new File("."));
		assertSame(plugin, ModelingCorePlugin.getDefault());
		assertNotNull(ModelingCorePlugin.getDefault().getResourceBundle());
		String[] keys = { ModelerImages.PALETTE_JSP_ICON24, ModelerImages.PALETTE_XML_ICON24, ModelerImages.PALETTE_HTML_ICON24, ModelerImages.PALETTE_FORWARD_ICON24 };
		for (int i = 0; i < keys.length; i++) {
			ImageDescriptor descriptor = ModelerImages.getImageDescriptor(keys[i]);
			// The key serves as a path relative to the working directory, so the descriptor must
			// equal one made from that file's URL.
			assertEquals(ImageDescriptor.createFromURL(new File(keys[i]).toURI().toURL()), descriptor);
			ImageData data = descriptor.getImageData();
			assertEquals(24, data.width);
			assertEquals(24, data.height);
		}
	}
}
