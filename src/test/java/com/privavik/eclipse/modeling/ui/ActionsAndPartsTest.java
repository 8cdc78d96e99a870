/*
 * Exercises several UI pieces, each on its own: palette preferences kept in a PreferenceStore, the
 * export-image and grid-toggle actions, a chopbox anchor, a shadow border painted into an image,
 * the overview page and its thumbnail, the root component edit policy and a single-line radio
 * group field editor. Editor is a minimal EditorPart whose getAdapter answers from a map that the
 * test fills. A fresh shell serves as the parent for controls built in a test and is disposed
 * after that test, together with the viewer's shell when a test opened one.
 */
package com.privavik.eclipse.modeling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.modeling.Viewers;
import com.privavik.eclipse.modeling.action.ExportImageAction;
import com.privavik.eclipse.modeling.action.ToggleGridVisibilityAction;
import com.privavik.eclipse.modeling.core.Messages;
import com.privavik.eclipse.modeling.core.ModelerPalettePreferences;
import com.privavik.eclipse.modeling.policy.ModelerRootComponentEditPolicy;

import example.Example;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;
import org.junit.After;
import org.junit.Test;

public class ActionsAndPartsTest {

	/** The caller's editor, which adapts to its viewer, edit domain and key handler. */
	static class Editor extends EditorPart {
		/**
		 * getAdapter answers by exact Class key; any type not put here gives null.
		 */
		final Map adapters = new HashMap();

		public Object getAdapter(Class adapter) {
			return adapters.get(adapter);
		}

		public void doSave(IProgressMonitor monitor) {
		}

		public void doSaveAs() {
		}

		public void init(IEditorSite site, IEditorInput input) {
		}

		public boolean isDirty() {
			return false;
		}

		public boolean isSaveAsAllowed() {
			return false;
		}

		public void createPartControl(Composite parent) {
		}

		public void setFocus() {
		}
	}

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own shell.
	 */
	private final Shell shell = new Shell(Viewers.display());
	// the viewer's own shell, when a test opens one
	private GraphicalViewer viewer;

	@After
	public void close() {
		shell.dispose();
		// viewer stays null in tests that open none, and the overview test clears it after
		// disposing that shell itself.
		if (viewer != null)
			viewer.getControl().getShell().dispose();
	}

	@Test
	public void palettePreferencesHaveDefaultsAndKeepWhatIsSet() {
		PreferenceStore store = new PreferenceStore();
		ModelerPalettePreferences preferences = new ModelerPalettePreferences(store);
		// An empty store gives these defaults.
		assertEquals(2, preferences.getLayoutSetting());
		assertEquals(8, preferences.getDockLocation());
		assertEquals(4, preferences.getPaletteState());
		assertEquals(24, preferences.getPaletteWidth());

		preferences.setLayoutSetting(1);
		preferences.setDockLocation(16);
		preferences.setPaletteState(2);
		preferences.setPaletteWidth(120);
		// A new instance over the same store reads the set values back, so they are kept in the
		// store and not only in the object.
		preferences = new ModelerPalettePreferences(store);
		assertEquals(1, preferences.getLayoutSetting());
		assertEquals(16, preferences.getDockLocation());
		assertEquals(2, preferences.getPaletteState());
		assertEquals(120, preferences.getPaletteWidth());
	}

	@Test
	public void exportImageStopsAtTheLicenceCheck() {
		// The editor has no adapters here.
		ExportImageAction action = new ExportImageAction(new Editor());
		assertEquals(ExportImageAction.ID, action.getId());
		assertEquals(Messages.ExportImageAction_label_export_image, action.getText());
		assertTrue(action.isEnabled());
		// run is expected to leave the number of open shells unchanged, so it opens no dialog.
		int shells = Viewers.display().getShells().length;
		action.run();
		assertEquals(shells, Viewers.display().getShells().length);
	}

	@Test
	public void toggleGridShowsAndHidesTheGrid() {
		viewer = Viewers.open(Example.FACTORY, Example.diagram());
		ToggleGridVisibilityAction action = new ToggleGridVisibilityAction(viewer);
		IFigure grid = ((ScalableFreeformRootEditPart) viewer.getRootEditPart()).getLayer(LayerConstants.GRID_LAYER);
		// The grid starts hidden and the action unchecked; each run flips the viewer's
		// grid-visible property, the check state and the grid layer's visibility together.
		assertFalse(action.isChecked());
		action.run();
		assertEquals(Boolean.TRUE, viewer.getProperty(SnapToGrid.PROPERTY_GRID_VISIBLE));
		assertTrue(action.isChecked() && grid.isVisible());
		action.run();
		assertFalse(action.isChecked() || grid.isVisible());
	}

	@Test
	public void chopboxAnchorProjectsWithinTheBoxExtentsAndChopsOutside() {
		IFigure owner = new Figure();
		owner.setBounds(new Rectangle(10, 10, 50, 30));
		ModelerChopboxAnchor anchor = new ModelerChopboxAnchor(owner);
		// the box grows by one pixel at the top and left: 9..60 across, 9..40 down
		assertEquals(new Point(30, 40), anchor.getLocation(new Point(30, 100)));
		// A reference within the box's horizontal extent is projected straight onto the top or
		// bottom edge, keeping its x. Here (30,0) goes up to the grown top at y 9, and (30,100)
		// went down to y 40. The right and left cases keep y in the same way.
		assertEquals(new Point(30, 9), anchor.getLocation(new Point(30, 0)));
		assertEquals(new Point(60, 20), anchor.getLocation(new Point(100, 20)));
		assertEquals(new Point(9, 20), anchor.getLocation(new Point(0, 20)));
		// Outside both extents, the result matches a plain ChopboxAnchor's.
		assertEquals(new ChopboxAnchor(owner).getLocation(new Point(100, 100)), anchor.getLocation(new Point(100, 100)));
	}

	@Test
	public void shadowBorderDrawsTheOutlineAndTheShadowInsideTheBounds() {
		ModelerShadowBorder border = new ModelerShadowBorder();
		IFigure figure = new Figure();
		figure.setBounds(new Rectangle(0, 0, 20, 10));
		// One pixel on the top and left for the outline, and two on the bottom and right for the
		// outline plus the shadow.
		assertEquals(new Insets(1, 1, 2, 2), border.getInsets(figure));
		Image image = new Image(Viewers.display(), 20, 10);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		// Painted with no extra insets into an image of the figure's 20 by 10 size, so each pixel
		// maps to the figure's own coordinates.
		border.paint(figure, graphics, new Insets());
		graphics.dispose();
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();

		// the outline spans 0..18, the shadow lies at x 19 and y 9, one pixel in from the outline
		RGB black = new RGB(0, 0, 0), grey = new RGB(153, 153, 153);
		assertEquals(black, data.palette.getRGB(data.getPixel(0, 0)));
		assertEquals(black, data.palette.getRGB(data.getPixel(18, 8)));
		assertEquals(grey, data.palette.getRGB(data.getPixel(19, 5)));
		assertEquals(grey, data.palette.getRGB(data.getPixel(10, 9)));
		assertFalse(grey.equals(data.palette.getRGB(data.getPixel(19, 0))));
		assertFalse(grey.equals(data.palette.getRGB(data.getPixel(0, 9))));
	}

	@Test
	public void overviewPageShowsTheThumbnailAndReleasesItWithTheEditorsCanvas() throws Exception {
		viewer = Viewers.open(Example.FACTORY, Example.diagram());
		ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) viewer.getRootEditPart();
		Editor editor = new Editor();
		editor.adapters.put(GraphicalViewer.class, viewer);
		editor.adapters.put(EditDomain.class, viewer.getEditDomain());
		editor.adapters.put(KeyHandler.class, new KeyHandler());
		TreeViewer outline = new TreeViewer();
		ModelerOverviewPage page = new ModelerOverviewPage(outline, editor);
		page.createControl(shell);

		// the page book lays out only the page it shows
		page.getControl().setSize(100, 100);
		((Composite) page.getControl()).layout();
		// Only the shown canvas is laid out to the book's 100 by 100; the first page keeps size
		// (0,0).
		Control[] pages = ((Composite) page.getControl()).getChildren();
		assertEquals(new org.eclipse.swt.graphics.Point(0, 0), pages[0].getSize());
		assertTrue(pages[1] instanceof Canvas);
		assertEquals(new org.eclipse.swt.graphics.Point(100, 100), pages[1].getSize());
		// The outline tree viewer takes the edit domain and key handler that the editor adapts to.
		assertSame(viewer.getEditDomain(), outline.getEditDomain());
		assertSame(editor.adapters.get(KeyHandler.class), outline.getKeyHandler());
		assertSame(root.getZoomManager(), page.getAdapter(ZoomManager.class));
		// The thumbnail field and Thumbnail.getSource are private, so reflection reads them to
		// check that the thumbnail draws the root's printable layers.
		Field field = ModelerOverviewPage.class.getDeclaredField("thumbnail");
		field.setAccessible(true);
		Method source = Thumbnail.class.getDeclaredMethod("getSource", new Class[0]);
		source.setAccessible(true);
		assertSame(root.getLayer(LayerConstants.PRINTABLE_LAYERS), source.invoke(field.get(page), new Object[0]));

		// a root that is not scalable gets no thumbnail and has no zoom, and the page is still built
		viewer.setRootEditPart(new FreeformGraphicalRootEditPart());
		ModelerOverviewPage plain = new ModelerOverviewPage(new TreeViewer(), editor);
		// Building a page over a root that is not scalable must still succeed.
		plain.createControl(shell);
		assertNull(plain.getAdapter(ZoomManager.class));

		Shell editorShell = viewer.getControl().getShell();
		// Disposing the editor's control releases the first page's thumbnail, so the field becomes
		// null before the page itself is disposed.
		viewer.getControl().dispose();
		assertNull(field.get(page));
		page.dispose();
		editorShell.dispose();
		// Cleared so that close() does not dispose the shell a second time.
		viewer = null;
	}

	@Test
	public void rootPolicyTargetsItsHostForItsRequestTypeOnly() {
		EditPart host = new Example.DiagramPart();
		// Built for request type "target": getTargetEditPart returns the host for that type and
		// null for any other.
		ModelerRootComponentEditPolicy policy = new ModelerRootComponentEditPolicy("target");
		policy.setHost(host);
		assertSame(host, policy.getTargetEditPart(new Request("target")));
		assertNull(policy.getTargetEditPart(new Request("other")));
	}

	@Test
	public void singleLineRadioGroupSpansThePagesColumnsAndStoresTheChoice() {
		// One-element arrays let the anonymous page hand the field parent and the title editor
		// back to the test.
		final StringFieldEditor[] title = new StringFieldEditor[1];
		final Composite[] parent = new Composite[1];
		FieldEditorPreferencePage page = new FieldEditorPreferencePage(FieldEditorPreferencePage.GRID) {
			protected void createFieldEditors() {
				parent[0] = getFieldEditorParent();
				// Each entry pairs a radio's label with the value stored when that radio is
				// chosen.
				addField(new SingleLineRadioGroupFieldEditor("choice", "Choice:", 2,
						new String[][] { { "One", "1" }, { "Two", "2" } }, parent[0]));
				addField(title[0] = new StringFieldEditor("title", "Title:", parent[0]));
			}
		};
		PreferenceStore store = new PreferenceStore();
		// Set before the page reads the store, so the page opens with "Two" selected.
		store.setValue("choice", "2");
		page.setPreferenceStore(store);
		shell.setLayout(new FillLayout());
		page.createControl(shell);
		shell.setSize(600, 400);
		shell.layout(true, true);

		// the radio group's row spans both columns; the title's text field starts in the second
		Composite row = (Composite) parent[0].getChildren()[0];
		// The row spans both of the page's grid columns and holds a label followed by a composite
		// of radios.
		assertEquals(3, ((GridLayout) row.getLayout()).numColumns);
		assertEquals(2, ((GridData) row.getLayoutData()).horizontalSpan);
		assertTrue(row.getChildren()[0] instanceof Label);
		Rectangle label = new Rectangle(title[0].getLabelControl(parent[0]).getBounds());
		// The title's text starts one spacing to the right of its label, so the spanning row left
		// the page's two-column grid intact.
		assertEquals(label.right() + ((GridLayout) parent[0].getLayout()).horizontalSpacing, title[0].getTextControl(parent[0]).getBounds().x);
		Button[] radios = { (Button) ((Composite) row.getChildren()[1]).getChildren()[0], (Button) ((Composite) row.getChildren()[1]).getChildren()[1] };

		assertTrue(radios[1].getSelection() && !radios[0].getSelection());
		radios[1].setSelection(false);
		radios[0].setSelection(true);
		// setSelection fires no event in SWT, so the Selection event is sent by hand for the
		// editor to pick up the new choice; performOk then stores "1".
		radios[0].notifyListeners(SWT.Selection, new Event());
		page.performOk();
		assertEquals("1", store.getString("choice"));
	}
}
