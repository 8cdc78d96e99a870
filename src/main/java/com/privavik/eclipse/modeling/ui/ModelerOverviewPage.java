/*
 * An outline page whose control is a PageBook that holds the outline viewer's control and a
 * canvas; the canvas is the page shown, and it draws a scrollable thumbnail of the graphical
 * editor. The graphical viewer, edit domain and key handler all come from the editor through
 * getAdapter. createControl must run before configureOutlineViewer, because the thumbnail is drawn
 * on the canvas that createControl makes. The thumbnail is deactivated when the page is disposed
 * or when the editor's canvas is disposed, whichever happens first; both paths null the field, so
 * it is deactivated once.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.PageBook;

public class ModelerOverviewPage extends ContentOutlinePage implements IAdaptable, IContentOverviewPage {
	
	private PageBook pageBook;
	private Control outline;
	private Canvas overview;
	private Thumbnail thumbnail;
	private DisposeListener disposeListener;
	
	private EditorPart graphicalEditor;
	
	/**
	 * Creates a new ModelerOverviewPage with the given viewer and
	 * graphical editor.
	 * @param viewer the viewer
	 * @param graphicalEditor the editor providing the graphical viewer
	 */
	public ModelerOverviewPage(EditPartViewer viewer, EditorPart graphicalEditor) {
		super(viewer);
		
		this.graphicalEditor = graphicalEditor;
	}
	
	/**
	 * @see org.eclipse.gef.ui.parts.ContentOutlinePage#configureOutlineViewer()
	 */
	protected void configureOutlineViewer() {
		
		EditPartViewer viewer = getViewer();

		// The casts assume the editor's adapters return an EditDomain and a KeyHandler, or null.
		viewer.setEditDomain((EditDomain)graphicalEditor.getAdapter(EditDomain.class));
		
		getViewer().setKeyHandler(
			( (KeyHandler)graphicalEditor.getAdapter(KeyHandler.class) ) );
		// The thumbnail is built only on the first call; later calls find it set and only make it
		// visible again.
		if (thumbnail == null) {
			initializeOverview();
		}
		// Only a scalable freeform root has a thumbnail.
		if (thumbnail != null)
			thumbnail.setVisible(true);
	}

	/**
	 * @see org.eclipse.ui.part.IPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		pageBook = new PageBook(parent, SWT.NONE);
		outline = getViewer().createControl(pageBook);
		overview = new Canvas(pageBook, SWT.NONE);
		// The outline control is created but kept hidden behind the overview canvas.
		pageBook.showPage(overview);
		configureOutlineViewer();
	}

	/**
	 * @see org.eclipse.gef.ui.parts.ContentOutlinePage#dispose()
	 */
	public void dispose() {

		// The listener is removed only if it was added and the canvas is still alive; a disposed
		// canvas has already fired it.
		if (disposeListener != null &&
				getEditor() != null &&
				!(getEditor().isDisposed())) {
			getEditor().removeDisposeListener(disposeListener);
			}
		if (thumbnail != null) {
			thumbnail.deactivate();
			thumbnail = null;
		}
		super.dispose();
	}

	/**
	 * @see com.privavik.eclipse.modeling.ui.IContentOverviewPage#getControl()
	 */
	public Control getControl() {
		// The page book is returned rather than the viewer's control, so the hosting view gets the
		// whole stack.
		return pageBook;
	}
	
	protected void initializeOverview() {

		LightweightSystem lws = new LightweightSystem(overview);
		RootEditPart rep = getGraphicalViewer().getRootEditPart();
		if (rep instanceof ScalableFreeformRootEditPart) {
			ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart)rep;

			// The thumbnail follows the root figure as a Viewport, which tracks the visible area,
			// while its contents come from the printable layers.
			thumbnail = new ScrollableThumbnail((Viewport)root.getFigure());
			thumbnail.setBorder(new MarginBorder(3));
			thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
			lws.setContents(thumbnail);

			// If the editor canvas goes away before this page does, this listener stops the
			// thumbnail early.
			disposeListener = new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (thumbnail != null) {
						thumbnail.deactivate();
						thumbnail = null;
					}
				}
			};
			
			getEditor().addDisposeListener(disposeListener);
		}
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class type) {
		// Only ZoomManager is supplied, and only for a scalable freeform root; every other request
		// gets null.
		if (type == ZoomManager.class && getGraphicalViewer().getRootEditPart() instanceof ScalableFreeformRootEditPart) {
			GraphicalViewer graphicalViewer = getGraphicalViewer();
			ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart)graphicalViewer.getRootEditPart();
			return root.getZoomManager();
		}
		return null;
	}

	/**
	 * The cast assumes the graphical viewer's control is a FigureCanvas.
	 */
	protected FigureCanvas getEditor() {
		GraphicalViewer graphicalViewer = getGraphicalViewer();
		return (FigureCanvas)graphicalViewer.getControl();
	}

	private GraphicalViewer getGraphicalViewer() {
		return (GraphicalViewer)graphicalEditor.getAdapter(GraphicalViewer.class);
	}
}
