package com.privavik.eclipse.modeling.undo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The caller's multi-page editor: it joins the design page's GEF stack and the source page's undo
 * manager under one unified undo manager, as the editors that use the plug-in do.
 */
class Editor implements UnifiedUndoMultiPageEditor {
	final UnifiedUndoManager manager = new UnifiedUndoManager(this);
	final ModelerGEFCommandStack gef = new ModelerGEFCommandStack();
	final StructuredSourceUnifiedUndoManager source = new StructuredSourceUnifiedUndoManager(this);
	final Map adapters = new HashMap();
	final List calls = new ArrayList();
	long counter;
	int activePage;

	Editor() {
		gef.setUnifiedUndoManager(manager);
		gef.setMultiPageEditor(this);
		manager.setModelerUndoManager(gef);
		manager.setSourceUndoManager(source.getCommandStack());
	}

	public long getCommandCounter() {
		return ++counter;
	}

	public UnifiedUndoManager getUnifiedUndoManager() {
		return manager;
	}

	public Object getAdapter(Class adapter) {
		return adapters.get(adapter);
	}

	public void synchronizeGEFPage() {
		calls.add("synchronizeGEFPage");
	}

	public void revert() {
		calls.add("revert");
	}

	public int getActivePage() {
		return activePage;
	}
}
