/*
 * Stand-in (see README) for the Eclipse 3 host, which is not to be had here: it starts a plug-in
 * as the host would, and does nothing else of the host's work.
 */
package host;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Host {

	/**
	 * Creates the plug-in class that root/plugin.xml names, then starts it with a bundle context
	 * whose bundle serves the files under root as its entries.
	 */
	public static Plugin start(final File root) throws Exception {
		String className = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(root, "plugin.xml")).getDocumentElement().getAttribute("class");
		Plugin plugin = (Plugin) Class.forName(className).getConstructor(new Class[] { IPluginDescriptor.class })
				.newInstance(new Object[] { null });
		final Bundle bundle = (Bundle) new Plain() {
			protected Object answer(String name, Object[] args) throws Exception {
				if (!name.equals("getEntry"))
					return null;
				File entry = new File(root, (String) args[0]);
				return entry.exists() ? entry.toURI().toURL() : null;
			}
		}.as(Bundle.class);
		plugin.start((BundleContext) new Plain() {
			protected Object answer(String name, Object[] args) {
				return name.equals("getBundle") ? bundle : null;
			}
		}.as(BundleContext.class));
		return plugin;
	}
}
