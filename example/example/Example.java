package example;

import com.privavik.eclipse.modeling.Viewers;
import com.privavik.eclipse.modeling.core.ModelerImages;
import com.privavik.eclipse.modeling.core.layout.DiagramLayoutManager;
import com.privavik.eclipse.modeling.parts.DiagramEditPart;
import com.privavik.eclipse.modeling.parts.GraphEdgeEditPart;
import com.privavik.eclipse.modeling.parts.GraphNodeEditPart;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;

/**
 * Does the host's part and no more: starts the plug-in through the host stand-in, prints the
 * palette icons' URLs, then shows three nodes joined by two connections, laid out by
 * DiagramLayoutManager on the grid and then automatically, and prints the nodes' bounds.
 */
public class Example {

	/** A node of the model, with the links that leave and reach it. */
	public static class Box {
		final String name;
		final List out = new ArrayList(), in = new ArrayList();

		public Box(String name) {
			this.name = name;
		}
	}

	/** A link of the model, from one box to another. */
	public static class Link {
		public Link(Box source, Box target) {
			source.out.add(this);
			target.in.add(this);
		}
	}

	public static class DiagramPart extends DiagramEditPart {
		protected IFigure createFigure() {
			IFigure figure = new FreeformLayer();
			figure.setLayoutManager(new DiagramLayoutManager(this));
			return figure;
		}

		protected void createEditPolicies() {
		}

		protected List getModelChildren() {
			return (List) getModel();
		}
	}

	public static class NodePart extends GraphNodeEditPart {
		protected IFigure createFigure() {
			Label label = new Label(((Box) getModel()).name);
			label.setBorder(new LineBorder());
			return label;
		}

		protected void createEditPolicies() {
		}

		protected List getModelSourceConnections() {
			return ((Box) getModel()).out;
		}

		protected List getModelTargetConnections() {
			return ((Box) getModel()).in;
		}
	}

	public static class LinkPart extends GraphEdgeEditPart {
		protected void createEditPolicies() {
		}
	}

	/** The diagram is a list of boxes. */
	public static final EditPartFactory FACTORY = new EditPartFactory() {
		public EditPart createEditPart(EditPart context, Object model) {
			EditPart part = model instanceof List ? new DiagramPart() : model instanceof Box ? (EditPart) new NodePart() : new LinkPart();
			part.setModel(model);
			return part;
		}
	};

	/** Three boxes, a to b to c. */
	public static List diagram() {
		Box a = new Box("a"), b = new Box("b"), c = new Box("c"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		new Link(a, b);
		new Link(b, c);
		return Arrays.asList(new Box[] { a, b, c });
	}

	public static void main(String[] args) throws Exception {
		Viewers.display();
		Host.start(new File(args.length > 0 ? args[0] : ".")); //$NON-NLS-1$
		String[] icons = { ModelerImages.PALETTE_JSP_ICON24, ModelerImages.PALETTE_XML_ICON24, ModelerImages.PALETTE_HTML_ICON24, ModelerImages.PALETTE_FORWARD_ICON24 };
		for (int i = 0; i < icons.length; i++)
			System.out.println(icons[i] + ": " + ModelerImages.getImageDescriptor(icons[i])); //$NON-NLS-1$
		GraphicalViewer viewer = Viewers.open(FACTORY, diagram());
		DiagramPart diagram = (DiagramPart) viewer.getContents();
		print("grid layout", diagram); //$NON-NLS-1$
		diagram.setLayoutMode(1);
		diagram.getFigure().revalidate();
		Viewers.validate(viewer);
		print("automatic layout", diagram); //$NON-NLS-1$
		viewer.getControl().getShell().dispose();
	}

	private static void print(String title, DiagramEditPart diagram) {
		System.out.println(title + ":"); //$NON-NLS-1$
		for (Iterator iter = diagram.getChildren().iterator(); iter.hasNext();) {
			GraphicalEditPart node = (GraphicalEditPart) iter.next();
			System.out.println("  " + ((Box) node.getModel()).name + " " + node.getFigure().getBounds()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
