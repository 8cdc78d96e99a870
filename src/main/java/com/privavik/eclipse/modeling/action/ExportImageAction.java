/*
 * Exports the diagram's printable layers as a JPEG file chosen by the user. run asks for a save
 * path, makes sure it ends in .jpg or .jpeg, paints the root printable figure into an off-screen
 * SWT image through a Draw2D graphics wrapper, then writes that image with an ImageLoader. Any
 * failure while rendering or saving is shown in an error dialog rather than thrown.
 */
package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.modeling.core.Messages;

import java.text.MessageFormat;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.EditorPart;

public class ExportImageAction extends SelectionAction {
   
   public static final String ID = "com.privavik.eclipse.modeling.action.exportimage"; //$NON-NLS-1$
   public static final String TEXT = Messages.ExportImageAction_label_export_image;
   
   private EditorPart editorPart;
      
   public ExportImageAction(IWorkbenchPart part) {
      super(part);
      // The part must be an EditorPart or this cast fails; run later asks it for its
      // GraphicalViewer adapter.
      this.editorPart = (EditorPart)part;
      setId(ID);
      setText(TEXT);
   }
   
   protected boolean calculateEnabled() {
      return true;
   }
   
   public void run() {
	   // Nothing happens unless vU.A__111164asdfae2342fa(true) returns true.
	   if (!vU.A__111164asdfae2342fa(true))
	         return;	   
      FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
      dialog.setFilterExtensions(new String[] {"*.jpg", "*.jpeg"});  //$NON-NLS-1$//$NON-NLS-2$
      String fileName = dialog.open();
      // A cancelled dialog gives null, so this also ends the action when the user cancels.
      if (Util.isNullOrEmpty(fileName))
         return;
      
      fileName = fileName.trim();
      String lowerCaseName = fileName.toLowerCase();
      //check if extension is not in filter list
      String[] extensions = dialog.getFilterExtensions();
      String extension = null;
      for (int i = 0; i < extensions.length; i++)
      {
         // Each filter such as *.jpg loses its leading star to become .jpg, and the lowercased
         // name is matched against it, so DIAGRAM.JPEG matches .jpeg while fileName keeps its
         // original casing.
         if (lowerCaseName.endsWith(extensions[i].substring(1)))
         {
            extension = extensions[i].substring(1); 
            break;
         }
      }
      
      //append extension if not in list -> defaults to JPG
      if (Util.isNullOrEmpty(extension))
      {
         // Any other ending gets .jpg appended, so plan.png becomes plan.png.jpg; the file is
         // always written as JPEG.
         fileName += ".jpg"; //$NON-NLS-1$
      }
      
      
      try {
	      GraphicalViewer viewer = (GraphicalViewer)editorPart.getAdapter(GraphicalViewer.class);
	      LayerManager manager = (LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID);
	      IFigure rootFigure = manager.getLayer(LayerConstants.PRINTABLE_LAYERS);
	      Dimension size = rootFigure.getSize();
	      Display display = viewer.getControl().getDisplay();
	      Image image = null;
	      try
	      {
	         // SWT throws here when the diagram is too large for an image of this size, which gets
	         // its own message instead of the generic error below.
	         image = new Image(display, size.width, size.height);
	      }
	      catch (SWTException exception)
	      {
	         MessageDialog.openError(null, Messages.ExportImageAction_error_title, Messages.ExportImageAction_error_image_too_large);
	         return;
	      }
	      
	      //rendering image off screen
	      GC gc = new GC(image);
	      Graphics graphics = new SWTGraphics(gc);
	      Rectangle bounds = rootFigure.getBounds();
	      int translatedX = 0;
	      int translatedY = 0;
	      // Figures can sit at negative coordinates; shifting by the negated offset puts the
	      // top-left content at the image origin, so a bounds.x of -40 translates by 40.
	      if (bounds.x < 0)
	         translatedX = -bounds.x;
	      if (bounds.y < 0)
	         translatedY = -bounds.y;
	      
	      graphics.translate(translatedX, translatedY);      
	      rootFigure.paint(graphics);
	      
	      //dispose used resources
	      graphics.dispose();
	      gc.dispose();
	      
	      ImageLoader imageLoader = new ImageLoader();
	      imageLoader.logicalScreenWidth = size.width;
	      imageLoader.logicalScreenHeight = size.height;
	      imageLoader.data = new ImageData[] {image.getImageData()};
	      try {
	         imageLoader.save(fileName, SWT.IMAGE_JPEG);
	      } finally {
	         // The image is disposed even when saving fails, and the exception still reaches the
	         // outer handler.
	         image.dispose();
	      }
	      
	      
      } catch (Throwable e) {
	         String message = e.getMessage();
	         // Without a message the reason part stays empty; otherwise it is formatted into the
	         // reason text and then into the overall export error.
	         if (Util.isNullOrEmpty(message)) {
	        	 message = ""; //$NON-NLS-1$
			} else {
	        	 message = MessageFormat.format(Messages.ExportImageAction_error_message_reason,message);
			}
	         MessageDialog.openError(null, Messages.ExportImageAction_error_title, MessageFormat.format(Messages.ExportImageAction_error_exporting_image,message));
			
		}
   }
   
   

}
