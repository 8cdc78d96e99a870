package com.privavik.eclipse.core;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the maker's UI plug-ins. The descriptor is not passed on, since that needs the
 * host's compatibility layer: the host gives the plug-in its bundle through start(BundleContext).
 */
public class PrivavikPlugin extends AbstractUIPlugin {

	public PrivavikPlugin(IPluginDescriptor descriptor) {
		super();
	}
}
