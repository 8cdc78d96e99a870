/*
 * A ContentOutline view whose pages come from each part's IContentOverviewPage adapter; a part
 * without one gets no page record.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public class OverviewView extends ContentOutline {

	protected PageRec doCreatePage(IWorkbenchPart part) {
		Object obj = part.getAdapter(IContentOverviewPage.class);
		if (obj instanceof IContentOverviewPage) {
			IContentOverviewPage page = (IContentOverviewPage)obj;
			if (page instanceof IPageBookViewPage) {
				// Only pages that are IPageBookViewPage get site initialization before their
				// control is built in the view's page book.
				initPage((IPageBookViewPage)page);
			}
			page.createControl(getPageBook());
			return new PageRec(part, page);
		}
		return null;
	}
}
