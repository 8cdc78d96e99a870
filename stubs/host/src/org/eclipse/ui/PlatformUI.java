/*
 * Stand-in (see README) for the workbench, which only a running Eclipse host has: it stands ahead
 * of the workbench jar on the test and example class paths, never in the plug-in. Its workbench
 * answers the shared images (as the missing-image descriptor) and nothing else.
 */
package org.eclipse.ui;

import host.Plain;

import org.eclipse.jface.resource.ImageDescriptor;

public final class PlatformUI {

	private static IWorkbench workbench;

	public static IWorkbench getWorkbench() {
		if (workbench == null) {
			final Object images = new Plain() {
				protected Object answer(String name, Object[] args) {
					return name.equals("getImageDescriptor") ? ImageDescriptor.getMissingImageDescriptor() : null;
				}
			}.as(ISharedImages.class);
			workbench = (IWorkbench) new Plain() {
				protected Object answer(String name, Object[] args) {
					return name.equals("getSharedImages") ? images : null;
				}
			}.as(IWorkbench.class);
		}
		return workbench;
	}

	/**
	 * No real workbench runs here.
	 */
	public static boolean isWorkbenchRunning() {
		return false;
	}
}
