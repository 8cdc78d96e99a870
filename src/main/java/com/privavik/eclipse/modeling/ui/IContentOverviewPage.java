package com.privavik.eclipse.modeling.ui;

import org.eclipse.ui.part.IPage;

/**
 * A page of the overview view; parts offer it as an adapter.
 */
public interface IContentOverviewPage extends IPage {
}
