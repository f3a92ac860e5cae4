/*
 * Lays out three kinds of UML targets, chosen by B from the runtime type. A ClassBox is placed by
 * hand: layoutCluster sizes the name label from the class box, places generalization and
 * realization groups with placeGroupColumns and association and dependency groups with
 * placeGroupRows, then grows box and label if the rows end past the box. A ClassDiagramGraph goes
 * to NodeRouterHolder and a PackageDiagram to EdgeRouterHolder, each driving its own J instance
 * with its own BucketLayout and a fresh comparator per call. The setters keep the holders' copies
 * of margin, padding and spacing in step with the outer fields.
 */
package app.layout;

import uml.node.ClassNode;
import uml.node.StyleConstants;
import uml.node.TitledNode;
import app.uml.ClassBox;
import app.uml.ClassDiagramGraph;
import app.uml.PackageDiagram;

import app.collect.EdgeEvent;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import lib.collect.EdgeCursor;
import lib.collect.EdgeMap;
import C.E.D_2;
import C.E.E.J;
import lib.layout.LayoutGraph;
import C.E.f;
import lib.view.ViewUpdate;
import lib.geom.UpdateType;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public class SectionLayout implements f {

	/**
	 * ZERO and UNIT are the dX factors passed to placeGroupRows: UNIT subtracts the label's B()
	 * from inX and keeps the edge sign at +1, while any other value leaves inX as is and makes the
	 * sign -1.
	 */
	private static final double ZERO = 0;
	private static final double UNIT = 1;
	/**
	 * Both holders copy the padding, margin and spacing values when constructed; only the setters
	 * below pass later changes on to them.
	 */
	private final NodeRouterHolder nodeRouter;
	private final EdgeRouterHolder edgeRouter;
	// layout parameters
	private double horizontalPadding = 10; // added to title widths to get minimum label widths
	private double margin = 8;
	private double groupGap = 30;
	private double edgeSpacing = 50;
	
	/**
	 * Field initialisers run before this body, so the holders start with the defaults 10, 8 and
	 * 50.
	 */
	public SectionLayout() {
		this.nodeRouter = new NodeRouterHolder(horizontalPadding, margin, edgeSpacing);
		this.edgeRouter = new EdgeRouterHolder(edgeSpacing, (byte) 0);
	}

	/**
	 * groupGap is read only by the placeGroup methods, so no holder needs a copy.
	 */
	public void setGroupGap(double groupGap) {
		this.groupGap = groupGap;
	}
	public void setMargin(double margin) {
		this.margin = margin;
		this.nodeRouter.setPadding(margin);
	}
	public void setHorizontalPadding(double horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		this.nodeRouter.setMinWidth(horizontalPadding);
	}
	public void setEdgeSpacing(double edgeSpacing) {
		this.edgeSpacing = edgeSpacing;
		this.nodeRouter.setGap(edgeSpacing);
		this.edgeRouter.setSpacing(edgeSpacing);
	}
	/**
	 * Both holders receive the same pair; each passes it to its own BucketLayout's B(double,
	 * double), whose ratio arrangeNodes uses as the tiling scale.
	 */
	public void setBendOffset(double spacingOffset, double angularOffset) {
		this.edgeRouter.setScale(spacingOffset, angularOffset);
		this.nodeRouter.setScale(spacingOffset, angularOffset);
	}
	/**
	 * The style is only stored here; routeBlocks hands it to the router on each call, so a change
	 * takes effect on the next package layout.
	 */
	public void setRouterStyle(byte aStyle) {
		this.edgeRouter.setStyle(aStyle);
	}
	public byte getRouterStyle() {
		return this.edgeRouter.getStyle();
	}

	/**
	 * Accepts exactly the three types that B dispatches on; B does nothing for any other target.
	 */
	public boolean A(LayoutGraph aTarget) {
		return aTarget instanceof ClassBox || aTarget instanceof ClassDiagramGraph || aTarget instanceof PackageDiagram;
	}
	public void B(LayoutGraph aTarget) {
		if (aTarget instanceof ClassBox) {
			layoutCluster((ClassBox) aTarget);
		} else if (aTarget instanceof ClassDiagramGraph) {
			routeGraph((ClassDiagramGraph) aTarget);
		} else if (aTarget instanceof PackageDiagram) {
			routeBlocks((PackageDiagram) aTarget);
		}
	}
	
	public void routeBlocks(PackageDiagram aTarget) {
		this.edgeRouter.routeBlocks(aTarget);
	}
	public void routeGraph(ClassDiagramGraph aTarget) {
		this.nodeRouter.routeSection(aTarget);
	}
	/**
	 * Works in a fixed order: the box first, then the name label sized from the box, then the
	 * column groups, then the row groups, and last the growth step when the larger row bottom
	 * exceeds box.A() + box.D().
	 */
	public void layoutCluster(ClassBox aTarget) {
		ClassNode box = aTarget.classBox;
		box.E(100, 100);
		box.layoutCompartments();

		TitledNode nameLabel = aTarget.nameLabel;
		double labelHeight = nameLabel.getPreferredHeight();
		double labelWidth = nameLabel.getPreferredWidth();

		// The label takes the wider of its title plus horizontalPadding and the box plus one
		// margin on each side; for example title 60, box 120 and margin 8 give max(70, 136) = 136.
		double labelFixedWidth = Math.max(labelWidth + this.horizontalPadding, box.B() + 2 * this.margin);
		nameLabel.F(labelFixedWidth);
		// Height covers the title row, the box and two margins; the position call then offsets the
		// label from box.C() and box.A() by one margin, and also by the title height vertically.
		nameLabel.D(labelHeight + box.D() + 2 * this.margin);
		nameLabel.A(box.C() - this.margin, box.A() - labelHeight - this.margin);

		double borderRight = -1;
		double borderBottom = box.A();
		// maxRowLength is the number of column edges sharing the slot band; when it is zero the
		// divisions below yield infinite or NaN steps, but placeGroupColumns then returns without
		// reading the Slot.
		int maxRowLength = aTarget.getGeneralizationCount() + aTarget.getRealizationCount();
		double rowHeight = labelHeight;
		// With the default edgeSpacing of 50, rowWidth is 20.
		double rowWidth = 2 * this.edgeSpacing / 5;
		borderBottom = borderBottom - 2 * rowWidth - this.margin;
		// The band spans 2 * rowWidth - rowHeight / 2 and is cut into maxRowLength steps, with the
		// first slot half a step in; for example rowWidth 20, rowHeight 16 and 4 edges give a band
		// of 32, a step of 8 and a first slot at borderBottom + 4.
		double edgeTop = borderBottom + 2 * rowWidth - rowHeight / 2; 
		double edgeHeight = (edgeTop - borderBottom) / maxRowLength;
		double edgeBottom = borderBottom + edgeHeight / 2;
		// Math.min keeps edgeLeft at or below box.C() + box.B(), so edgeWidth is never negative.
		double edgeLeft = Math.min(box.J() + rowWidth, box.C() + box.B());
		double edgeRight = box.C() + box.B();
		double edgeWidth = (edgeRight - edgeLeft) / maxRowLength;
		// One Slot is shared by both placeGroupColumns calls, so realization edges continue from
		// the position where generalization edges stopped.
		Slot edgePosition = new Slot(edgeLeft + edgeWidth / 2, edgeWidth, edgeBottom, edgeHeight);
		// borderRight starts at -1, which makes placeGroupColumns derive the first left edge
		// itself; the second call continues from the returned value, and realizations start their
		// edge index at the generalization count.
		borderRight = placeGroupColumns(aTarget.getGeneralizations(), borderRight, box.A(), box.J(), box.K(), edgePosition, rowHeight, 0);
		borderRight = placeGroupColumns(aTarget.getRealizations(), borderRight, box.A(), box.J(), box.K(), edgePosition, rowHeight, aTarget.getGeneralizationCount());

		// Associations start edgeSpacing before nameLabel.C() with UNIT, dependencies edgeSpacing
		// past nameLabel.C() + nameLabel.B() with ZERO; both start at the label's A() plus its
		// title height, and the larger returned bottom decides whether box and label must grow.
		double nameBottom = Math.max(placeGroupRows(aTarget.getAssociations(), nameLabel.C() - this.edgeSpacing, nameLabel.A() + nameLabel.getPreferredHeight(), box.K(), UNIT), 
				placeGroupRows(aTarget.getDependencies(), nameLabel.C() + nameLabel.B() + this.edgeSpacing, nameLabel.A() + nameLabel.getPreferredHeight(), box.K(), ZERO));
		if (nameBottom > box.A() + box.D()) {
			// delta is the overrun past box.A() + box.D(), minus one margin, plus one title
			// height; each D call below is followed by an E call given the A() value read before
			// it.
			double delta = nameBottom - box.A() - box.D() - this.margin + nameLabel.getPreferredHeight();
			double oldBoxTop = box.A();
			box.D(box.D() + delta);
			box.E(oldBoxTop);
			double oldNameLabelTop = nameLabel.A();
			nameLabel.D(nameLabel.D() + delta);
			nameLabel.E(oldNameLabelTop);
			// Every edge of the target has the label position read through Q moved by -delta / 2
			// in its second coordinate.
			for (EdgeCursor edges = aTarget.Ù(); edges.C(); edges.B()) {
				UpdateType edgeLabelPosition = aTarget.Q(edges.K());
				aTarget.B(edges.K(), new UpdateType(edgeLabelPosition.A(), edgeLabelPosition.B() - delta / 2));
			}
		}
	}

	/**
	 * Stacks each group's members inside its label and stacks the groups from inY with groupGap
	 * between them; returns the y cursor after the last group's members, or 0 when aGroups is
	 * empty.
	 */
	private double placeGroupRows(Collection aGroups, double inX, double inY, double inHeight, double dX) {
		int dXSign = 1;
		if (dX != UNIT) {
			dXSign = -1;
		}
		double boundingHeight = 0;
		if (!aGroups.isEmpty()) {
			double yPosition = inY;
			for (ClassBox.MemberGroup aGroup : (Collection<ClassBox.MemberGroup>) aGroups) {
				// This first pass only measures, taking the widest member and the sum of heights
				// plus a margin each, so the label can be sized before any member is placed.
				double boundingWidth = 0;
				boundingHeight = 0;
				for (Iterator aMembers = aGroup.entryIterator(); aMembers.hasNext();) {
					ClassBox.MemberEntry memberEntry = (ClassBox.MemberEntry) aMembers.next();
					ClassNode aMember = memberEntry.box;
					aMember.layoutCompartments();
					boundingWidth = Math.max(boundingWidth, aMember.B());
					boundingHeight += aMember.D() + this.margin;
				}
				TitledNode aGroupLabel = aGroup.label;
				double groupWidth = aGroupLabel.getPreferredWidth();
				double labelWidth = Math.max(groupWidth + this.horizontalPadding, boundingWidth + 2 * this.margin);
				aGroupLabel.F(labelWidth);
				aGroupLabel.D(aGroupLabel.getPreferredHeight() + boundingHeight + this.margin);
				// With dX equal to UNIT the label's B() is subtracted from inX; with ZERO the
				// label starts at inX.
				aGroupLabel.A(inX - dX * aGroupLabel.B(), yPosition);
				yPosition += aGroupLabel.D() + this.groupGap;

				double boundingMiddleX = aGroupLabel.C() + this.margin;
				// boundingHeight is reused as the y cursor for the second pass, starting one
				// margin past the label's title row.
				boundingHeight = aGroupLabel.A() + aGroupLabel.getPreferredHeight() + this.margin;
				for (Iterator aMembers = aGroup.entryIterator(); aMembers.hasNext();) {
					ClassBox.MemberEntry memberEntry = (ClassBox.MemberEntry) aMembers.next();
					ClassNode aMember = memberEntry.box;
					aMember.A(boundingMiddleX, boundingHeight);
					boundingHeight += aMember.D() + this.margin;
					ViewUpdate edgeLine = memberEntry.edge;
					edgeLine.B(new UpdateType(0, aMember.K() - inHeight));
					edgeLine.A(new UpdateType(dXSign * aMember.B() / 2 - 0.1, 0));
				}
			}
		}

		return boundingHeight;
	}

	/**
	 * Lays the members of all groups side by side, each group's label wrapping its members with
	 * groupGap between labels; returns the last label's C() + B() plus groupGap, or inX unchanged
	 * when aGroups is empty.
	 */
	private double placeGroupColumns(Collection aGroups, double inX, double inBottom, double inTopX, double inTopY, Slot aSlot, double aHeight, int anEdge) {
		double groupLeft;

		groupLeft = inX;
		if (!aGroups.isEmpty()) {
			ClassNode leadBox;
			double xPosition;
			double yPosition;
			
			// The first member of the first group fixes the shared y for every group, so it is
			// laid out before the loop; if that first group has no entries, this next() throws
			// NoSuchElementException.
			leadBox = ((ClassBox.MemberEntry)((ClassBox.MemberGroup) aGroups.iterator().next()).entryIterator().next()).box;
			leadBox.layoutCompartments();
			// With the defaults edgeSpacing 50 and margin 8 and an aHeight of 16, yPosition is
			// inBottom - 106 - leadBox.D().
			yPosition = inBottom - 2 * aHeight - this.edgeSpacing - 3 * this.margin - leadBox.D();
			// A negative inX, such as the -1 from layoutCluster, asks for a start derived from
			// inTopX, half the lead member's B() and one margin; otherwise the groups continue
			// from inX.
			if (groupLeft < 0) {
				groupLeft = inTopX - leadBox.B() / 2 - this.margin;
			}
			xPosition = groupLeft + this.margin;
			int anItem = anEdge;
			// the last placed member sizes the group label
			ClassNode aMember = leadBox;
			for (Iterator<ClassBox.MemberGroup> aGroupIterator = aGroups.iterator(); aGroupIterator.hasNext();) {
				ClassBox.MemberGroup aGroup = aGroupIterator.next();
				for (Iterator aMembers = aGroup.entryIterator(); aMembers.hasNext();) {
					ClassBox.MemberEntry memberEntry = (ClassBox.MemberEntry) aMembers.next();
					aMember = memberEntry.box;
					aMember.layoutCompartments();
					aMember.A(xPosition, yPosition + aHeight + this.margin);
					xPosition += aMember.B() + 2 * this.margin;
					// Edge index 0 gets no route; each later index takes the current Slot
					// position, which then advances by stepX and stepY.
					if (anItem > 0) {
						ViewUpdate edgeLine = memberEntry.edge;
						edgeLine.K();
						edgeLine.B(new UpdateType(aSlot.x - inTopX, inBottom - inTopY));
						edgeLine.C(aSlot.x, aSlot.y);
						edgeLine.C(aMember.J(), aSlot.y);
						aSlot.x += aSlot.stepX;
						aSlot.y += aSlot.stepY;
					}
					anItem++;
				}
				TitledNode aGroupLabel = aGroup.label;
				double groupWidth = aGroupLabel.getPreferredWidth();
				// For example title 50, padding 10, member C() 100 and B() 40, groupLeft 80 and
				// margin 8 give max(60, 68) = 68.
				aGroupLabel.B(Math.max(groupWidth + this.horizontalPadding, aMember.C() + aMember.B() + this.margin - groupLeft), 
							aMember.D() + aHeight + 2 * this.margin);
				aGroupLabel.A(groupLeft, yPosition);
				groupLeft = aGroupLabel.C() + aGroupLabel.B() + this.groupGap;
				xPosition = groupLeft + this.margin;
			}
		}

		return groupLeft;
	}

	/**
	 * Owns a J instance configured once with this holder's BucketLayout; routeSection sets the
	 * comparator and gap on every call, while minWidth and padding are used only to size the title
	 * label afterwards.
	 */
	private static final class NodeRouterHolder {

		private double minWidth;
		private final BucketLayout layout;
		private final J router;
		private double padding;
		private double gap;

		public NodeRouterHolder(double aMinWidth, double aPadding, double aGap) {
			this.minWidth = aMinWidth;
			this.padding = aPadding;
			this.gap = aGap;

			C.E.G edgeRouting = new C.E.G();
			edgeRouting.L((byte) 2);

			this.layout = new BucketLayout();
			this.router = new J();
			this.router.H(true);
			this.router.C(edgeRouting);
			this.router.E(this.layout);
			this.router.A(new C.E.E.U());
			this.router.E((byte)1);
			this.router.D((byte)1);
			C.E.E.P routerSettings = (C.E.E.P) this.router.o();
			routerSettings.I((byte) 0);
			routerSettings.U(true);
		}

		public void setMinWidth(double minWidth) {
			this.minWidth = minWidth;
		}
		public void setPadding(double padding) {
			this.padding = padding;
		}
		public void setGap(double gap) {
			this.gap = gap;
		}
		public void setScale(double spacingOffset, double angularOffset) {
			this.layout.B(spacingOffset, angularOffset);
		}

		/**
		 * The order matters: class and compartment layout first, then the two EdgeMaps are
		 * registered under D_2.c and D_2.d for the router run, and only after the run are they
		 * unregistered and passed back to A; the title label is sized last from the rectangle read
		 * from ó().
		 */
		public void routeSection(ClassDiagramGraph aTarget) {
			aTarget.layoutClass();

			for (ItemCursor nodes = aTarget.á(); nodes.C(); nodes.B()) {
				ClassNode aNode = (ClassNode) aTarget.Z(nodes.I());
				aNode.layoutCompartments();
			}

			// temporary edge maps
			EdgeMap source = aTarget.ò();
			EdgeMap target = aTarget.ò();
			aTarget.A(D_2.c, source);
			aTarget.A(D_2.d, target);
			// map each edge to an attached node
			for (ItemCursor nodes = aTarget.á(); nodes.C(); nodes.B()) {
				GraphObject aNode = nodes.I();
				for (EdgeCursor edges = aNode.X(); edges.C(); edges.B()) {
					EdgeEvent anEdge = edges.K();
					target.A(anEdge, nodes.I());
				}
			}

			// A new NodeOrder is bound to this graph on each call, because it resolves nodes
			// through aTarget.Z.
			NodeOrder comparator = new NodeOrder(aTarget);
			layout.setComparator(comparator);
			this.router.E(this.gap);
			this.router.G(this.gap);
			this.router.B(aTarget);

			// remove the temporary edge maps
			aTarget.F(D_2.d);
			aTarget.F(D_2.c);
			aTarget.A(target);
			aTarget.A(source);

			// straighten the edge ends at nodes of kind 2
			for (EdgeCursor e = aTarget.Ù(); e.C(); e.B()) {
				EdgeEvent anEdge = e.K();
				ViewUpdate realizer = aTarget.U(anEdge);
				ClassNode sourceNode = (ClassNode) aTarget.Z(anEdge.G());
				if (sourceNode.k() == 2) {
					realizer.B(new UpdateType(realizer.H().F(), 0));
				}
				ClassNode targetNode = (ClassNode) aTarget.Z(anEdge.E());
				if (targetNode.k() == 2) {
					realizer.A(new UpdateType(realizer.N().F(), 0));
				}
			}

			// fit the title label around the laid-out graph
			Rectangle view = aTarget.ó();
			aTarget.layoutEdges();

			TitledNode nameLabel = aTarget.nameLabel;
			double labelHeight = nameLabel.getPreferredHeight();

			// Width is the larger of title plus minWidth and view width plus padding on both
			// sides; for example title 80, minWidth 10, view 300 and padding 8 give max(90, 316) =
			// 316.
			double labelWidth = Math.max(nameLabel.getPreferredWidth() + this.minWidth, view.getWidth() + 2 * this.padding);
			nameLabel.F(labelWidth);
			nameLabel.D(view.getHeight() + 2 * this.padding + labelHeight);
			nameLabel.A(view.getX() - this.padding, view.getY() - this.padding - labelHeight);
		}
	}

	/**
	 * Orders buckets for tiling; compare uses compareNodesStrict, which puts visibility first,
	 * then larger node counts first, then the names of each bucket's findMinYNode node.
	 */
	private static final class NodeOrder implements Comparator {
		private final ClassDiagramGraph graph;

		public NodeOrder(ClassDiagramGraph aGraph) {
			this.graph = aGraph;
		}
		
		public int compare(Object o1, Object o2) {
			return this.compareNodesStrict(o1, o2);
		}
		
		/**
		 * Unlike the strict order, this ranks by node count first and looks at visibility only
		 * between equal counts.
		 */
		public int compareNodes(Object o1, Object o2) {
			GraphLayout aGroup1 = (GraphLayout) o1;
			GraphLayout aGroup2 = (GraphLayout) o2;
			int itemCount = aGroup1.nodeCount();
			int deltaCount = aGroup2.nodeCount() - itemCount;
			if (deltaCount == 0) {
				// compare names
				ClassNode theNode1 = (ClassNode) this.graph.Z(aGroup1.findMinYNode());
				ClassNode theNode2 = (ClassNode) this.graph.Z(aGroup2.findMinYNode());
				int visibility1 = theNode1.getVisibility();
				int visibility2 = theNode2.getVisibility();
				int deltaVisibility = visibility2 - visibility1;
				if (deltaVisibility == 0) {
					return theNode1.getName().compareTo(theNode2.getName());
				} else {
					// Kinds map to ranks KIND_ABSTRACT → 1, KIND_CLASS → 0 and any other → 2, and the
					// higher rank sorts first; equal ranks compare the names.
					if (visibility1 == StyleConstants.KIND_ABSTRACT) {
						visibility1 = 1;
					} else if (visibility1 == StyleConstants.KIND_CLASS) {
						visibility1 = 0;
					} else {
						visibility1 = 2;
					}
					if (visibility2 == StyleConstants.KIND_ABSTRACT) {
						visibility2 = 1;
					} else if (visibility2 == StyleConstants.KIND_CLASS) {
						visibility2 = 0;
					} else {
						visibility2 = 2;
					}
					if (visibility2 != visibility1) {
						return visibility2 - visibility1;
					}
					return theNode1.getName().compareTo(theNode2.getName());
				}
			} else {
				return deltaCount;
			}
		}
		
		public int compareNodesStrict(Object o1, Object o2) {
			GraphLayout aGroup1 = (GraphLayout) o1;
			GraphLayout aGroup2 = (GraphLayout) o2;
			ClassNode theNode1 = (ClassNode) this.graph.Z(aGroup1.findMinYNode());
			ClassNode theNode2 = (ClassNode) this.graph.Z(aGroup2.findMinYNode());
			int visibility1 = theNode1.getVisibility();
			int visibility2 = theNode2.getVisibility();
			int itemCount = aGroup1.nodeCount();
			int deltaCount = aGroup2.nodeCount() - itemCount;
			int deltaVisibility = visibility2 - visibility1;
			// Equal raw visibility skips the rank mapping; two different values that map to the
			// same rank, such as two kinds other than KIND_ABSTRACT and KIND_CLASS, fall through
			// to count and then name.
			if (deltaVisibility == 0) {
				if (deltaCount == 0) {
					return theNode1.getName().compareTo(theNode2.getName());
				} else {
					return deltaCount;
				}
			} else {
				if (visibility1 == StyleConstants.KIND_ABSTRACT) {
					visibility1 = 1;
				} else if (visibility1 == StyleConstants.KIND_CLASS) {
					visibility1 = 0;
				} else {
					visibility1 = 2;
				}
				if (visibility2 == StyleConstants.KIND_ABSTRACT) {
					visibility2 = 1;
				} else if (visibility2 == StyleConstants.KIND_CLASS) {
					visibility2 = 0;
				} else {
					visibility2 = 2;
				}
				if (visibility2 != visibility1) {
					return visibility2 - visibility1;
				}
				return deltaCount != 0 ? deltaCount : theNode1.getName().compareTo(theNode2.getName());
			}
		}
	}

	/**
	 * Orders package buckets by height truncated to int, taller first, then by the name of each
	 * bucket's findMinYNode node; heights of 40.2 and 40.9 therefore count as equal.
	 */
	private static final class BlockOrder implements Comparator {
		private final PackageDiagram graph;

		public BlockOrder(PackageDiagram aGraph) {
			this.graph = aGraph;
		}

		public int compare(Object o1, Object o2) {
			GraphLayout aGroup1 = (GraphLayout) o1;
			GraphLayout aGroup2 = (GraphLayout) o2;
			int height1 = (int) aGroup1.getHeight();
			int height2 = (int) aGroup2.getHeight();
			int deltaHeight = height2 - height1;
			if (deltaHeight == 0) {
				TitledNode theNode1 = (TitledNode) this.graph.Z(aGroup1
						.findMinYNode());
				TitledNode theNode2 = (TitledNode) this.graph
						.Z(aGroup2.findMinYNode());
				return theNode1.getName().compareTo(theNode2.getName());
			} else {
				return deltaHeight;
			}
		}
	}

	/**
	 * Holds the package router; the style and spacing are stored and handed to the router on each
	 * routeBlocks call, while the constructor's settings stay fixed.
	 */
	private static final class EdgeRouterHolder {
		private double spacing;
		private final J edgeRouter;
		private byte style;
		private final BucketLayout scaleLayout;

		public EdgeRouterHolder(double aSpacing, byte aStyle) {
			this.spacing = aSpacing;
			this.style = aStyle;
			C.E.G edgeRouting = new C.E.G();
			edgeRouting.L((byte) 2);

			this.scaleLayout = new BucketLayout();
			this.edgeRouter = new J();
			this.edgeRouter.H(true);
			this.edgeRouter.C(edgeRouting);
			this.edgeRouter.E(this.scaleLayout);
			this.edgeRouter.A(new C.E.E.U());
			this.edgeRouter.E((byte) 4);
			C.E.E.P routerSettings = (C.E.E.P) this.edgeRouter.o();
			routerSettings.I((byte) 1);
			routerSettings.U(true);
		}

		public void setSpacing(double spacing) {
			this.spacing = spacing;
		}

		public void setStyle(byte style) {
			this.style = style;
		}

		public byte getStyle() {
			return this.style;
		}

		public void setScale(double spacingOffset, double angularOffset) {
			this.scaleLayout.B(spacingOffset, angularOffset);
		}

		public void routeBlocks(PackageDiagram aTarget) {
			for (ItemCursor nodes = aTarget.á(); nodes.C(); nodes.B()) {
				TitledNode aNode = (TitledNode) aTarget.Z(nodes.I());
				aNode.D(2);
				// make the node at least as wide as its title and MIN_BODY_HEIGHT taller than it
				aNode.B(Math.max(aNode.getPreferredWidth(),
						aNode.B()), Math.max(aNode.getPreferredHeight() + TitledNode.MIN_BODY_HEIGHT, aNode
						.D()));
			}
			// The comparator goes to scaleLayout before the run, and through setComparator it
			// becomes that layout's TileLayout order.
			BlockOrder comparator = new BlockOrder(aTarget);
			this.scaleLayout.setComparator(comparator);
			this.edgeRouter.D(this.style);
			this.edgeRouter.E(this.spacing);
			this.edgeRouter.G(this.spacing);
			this.edgeRouter.B(aTarget);
		}
	}

	/**
	 * A moving cursor for column edges: x and y advance by stepX and stepY after each routed edge,
	 * so successive edges get evenly spaced positions.
	 */
	private static final class Slot {
		double x;
		double y;
		final double stepX;
		final double stepY;
		
		Slot(double aLeftX, double aStepX, double aBottomY, double aStepY) {
			this.x = aLeftX;
			this.stepX = aStepX;
			this.y = aBottomY;
			this.stepY = aStepY;
		}
	}
}
