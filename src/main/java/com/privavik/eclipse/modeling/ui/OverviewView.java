package com.privavik.eclipse.modeling.ui;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;

/**
 * Outline view whose pages come from parts that adapt to IContentOverviewPage.
 */
public class OverviewView extends ContentOutline {

	static Class contentOverviewPageClass;

	protected PageRec doCreatePage(IWorkbenchPart part) {
		Object obj;
		Class adapterType = contentOverviewPageClass;
		if (adapterType == null) {
			try {
				
				adapterType = Class.forName("com.privavik.eclipse.modeling.ui.IContentOverviewPage");
				
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
			contentOverviewPageClass = adapterType;
		}
		
		
		// Parts without that adapter return null, so the view falls back to its default page.
		obj = part.getAdapter(adapterType);
		if (obj instanceof IContentOverviewPage) {
			IContentOverviewPage page = (IContentOverviewPage)obj;
			if (page instanceof IPageBookViewPage) {
				// initPage must come before createControl so the page has its site when it builds
				// controls.
				initPage((IPageBookViewPage)page);
			}
			page.createControl(getPageBook());
			return new PageRec(part, page);
		}
		return null;
	}
}
