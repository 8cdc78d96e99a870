/*
 * Holds the plug-in's user-facing texts as public static String fields, which NLS fills from the
 * messages properties bundle once, when the class is first loaded; callers such as
 * StructuredTextUndoManager read the fields directly.
 */
package com.privavik.eclipse.modeling.core;

import org.eclipse.osgi.util.NLS;

/**
 * The plug-in's texts, from messages.properties.
 */
public class Messages extends NLS {
	/**
	 * Base name of the bundle, looked up on the class path; it must match the properties file's
	 * package and name for the fields to be filled from it.
	 */
	private static final String BUNDLE_NAME = "com.privavik.eclipse.modeling.core.messages"; //$NON-NLS-1$

	/**
	 * Each field's name is its key in the bundle, so renaming a field needs the same change in the
	 * properties file.
	 */
	public static String ExportImageAction_error_exporting_image;
	public static String ExportImageAction_error_image_too_large;
	public static String ExportImageAction_error_message_reason;
	public static String ExportImageAction_error_title;
	public static String ExportImageAction_label_export_image;
	public static String ModelerRevertToSavedAction_warning;
	public static String ModelerRevertToSavedAction_warning_cannot_undo;
	public static String ResetRoutingAction_label_reset_routing;
	public static String StructuredTextUndoManager_label_text_change;
	public static String UnifiedUndoManager_button_ok;
	public static String UnifiedUndoManager_label_redo;
	public static String UnifiedUndoManager_label_redo_command;
	public static String UnifiedUndoManager_label_undo;
	public static String UnifiedUndoManager_label_undo_command;
	public static String UnifiedUndoManager_message_redo_in_modeler;
	public static String UnifiedUndoManager_message_redo_in_source;
	public static String UnifiedUndoManager_message_undo_in_modeler;
	public static String UnifiedUndoManager_message_undo_in_source;
	public static String UnifiedUndoManager_title_notice;
	public static String YFilesLayoutManager_question_reset_node_sizes;
	public static String YFilesLayoutManager_title_auto_layout;

	static {
		// Runs once on class load and assigns each field the bundle's text for its name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, since the class only holds static fields.
	 */
	private Messages() {
	}
}
