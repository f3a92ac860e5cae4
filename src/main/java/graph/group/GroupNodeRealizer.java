/*
 * Realizes a group node whose bounds follow its children while open and fall back to a stored size
 * while closed. Open bounds are built in layers: the children's combined bounds, grown by the base
 * insets plus any label space, then grown by the margins. A boundsDirty flag defers that
 * recomputation; the geometry getters, hit tests and painting call updateBounds first whenever the
 * flag is set. The group manager for the node's graph supplies children, nesting level and closed
 * state. The nested listener switches realizers or their closed state when the manager reports a
 * group toggle.
 */
package graph.group;

import app.graph.CompositeNode;
import lib.view.Graph;
import app.graph.Node;
import app.graph.NodeImageRenderer;
import app.graph.NodeLabel;
import app.graph.NodeRealizer;
import app.graph.RenderHints;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import app.io.InvalidTypeException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class GroupNodeRealizer extends NodeRealizer implements GroupGeometry {
	
	//! Static default node icons
	public static final Icon DEFAULT_CLOSED_ICON = 
		new ImageIcon(GroupGeometry.class.getResource("resource/default_closed_group_icon.gif"));
	public static final Icon DEFAULT_OPEN_ICON =
		new ImageIcon(GroupGeometry.class.getResource("resource/default_open_group_icon.gif"));

	
	//! Open/closed state of this node
	private boolean closed = false;	
	//! Closed dimensions of this node
	private double closedWidth	= 100;
	private double closedHeight	= 80;
	//! Supporting bounds data.
	private double offsetX = 0.0d;
	private double offsetY = 0.0d;
	/**
	 * Set by setClosed(false), setBounds and addBounds on an open node. Cleared only when
	 * updateBounds actually recomputes, so it stays set while the node is closed, empty or not
	 * auto-sized.
	 */
	private boolean boundsDirty;
	//! Delegated group geometry
	private boolean autoBoundsEnabled = true;
	/**
	 * Base insets pad the children's bounds; getInsets adds label space on top of them.
	 */
	private double topInset = 15.0d;
	private double bottomInset = 15.0d;
	private double leftInset = 15.0d;
	private double rightInset = 15.0d;
	/**
	 * Margins are extra space outside the inset frame, applied last in getMarginBounds.
	 */
	private double topMargin = 0.0d;
	private double bottomMargin = 0.0d;
	private double leftMargin = 0.0d;
	private double rightMargin = 0.0d;
	private int labelPosition;
	//! Node label of this node
	private NodeLabel nodeLabel;
	//! Closed/open node icon
	private Icon closedIcon;
	private Icon openIcon;
	//! Frame drawing mode
	private boolean drawClosedFrame = false;
	private boolean shadedBackground = true;
		
			
 	public GroupNodeRealizer() {
		super();
		initDefaults(); 
	}

	/**
	 * A GroupNodeRealizer source has its group settings copied; any other node gets the default
	 * label style and icons.
	 */
	public GroupNodeRealizer(Node node) {
		super(node);
		if (node instanceof GroupNodeRealizer)	
			copyFrom((GroupNodeRealizer) node);	
		else	
			initDefaults();	
	}
	
	private void copyFrom(GroupNodeRealizer gnr) {
		closedWidth = gnr.closedWidth;
		closedHeight = gnr.closedHeight;
		closedIcon = gnr.closedIcon;
		openIcon = gnr.openIcon;
		closed = gnr.closed;
		nodeLabel = gnr.nodeLabel;
		topInset = gnr.topInset;
		bottomInset = gnr.bottomInset;
		leftInset = gnr.leftInset;
		rightInset = gnr.rightInset;	
		topMargin = gnr.topMargin;
		bottomMargin = gnr.bottomMargin;
		leftMargin = gnr.leftMargin;
		rightMargin = gnr.rightMargin;
		
		// The label is cloned and re-owned so the copy and its source never paint or edit the same
		// label object.
		if (nodeLabel != null) {
			nodeLabel = (NodeLabel) nodeLabel.clone();
			nodeLabel.setOwner(this);
		}
		drawClosedFrame = gnr.drawClosedFrame;
		shadedBackground = gnr.shadedBackground;
	}

	private void initDefaults() {
		// This styles the label returned by getLabel(), whose position 102 getInsets counts among
		// the positions that add top space.
		NodeLabel nodeLabel = getLabel();
		nodeLabel.setPosition((byte) 102);
		nodeLabel.setFontSize(16);
		nodeLabel.setTextColor(Color.darkGray);
		nodeLabel.setBackgroundColor(Color.white);
		nodeLabel.setStyle((byte) 2);
		nodeLabel.setAlignment((byte) 1);
		nodeLabel.setBorderWidth(0.0d);
		closedIcon = DEFAULT_CLOSED_ICON;
		openIcon = DEFAULT_OPEN_ICON;
	}
	
	public Node newInstance(Node base) {
		GroupNodeRealizer gnr = new GroupNodeRealizer(base);
		// For a non-group base, this realizer acts as the template whose group settings are copied
		// into the new one.
		if(!(base instanceof GroupNodeRealizer))
			gnr.copyFrom(this);
		return gnr;
	}

	/**
	 * Retrieves the insets of this group node, including the space taken by a visible label.
	 * @return the insets of this group node
	 */
	public Insets getInsets() {
		NodeLabel nl = getLabel();
		
		// Additional insets
		double addTop = 0.0d;
		double addBottom = 0.0d;
		double addLeft = 0.0d;
		double addRight = 0.0d;
		
		// The extra space is only added when the label's size model is not the excluded value for
		// that side. Example: topInset 15 and label vertical space 20.4 give a top inset of
		// rint(35.4) = 35.
		if (nl.isVisible()) {
			switch(nl.getPosition()) {
				// positions that take space at the top
				case 102:
				case 117:
				case 118: 
					if (nl.getSizeModel() != 2)
						addTop = nl.getVerticalSpace();
				break;	
				// positions that take space at the bottom
				case 101:
				case 119:
				case 120: 
					if (nl.getSizeModel() != 2)
						addBottom  = nl.getVerticalSpace();
				break;				
				// position that takes space at the left
				case 115:
					if (nl.getSizeModel() != 1)
						addLeft  = nl.getHorizontalSpace();
				break;				
				// position that takes space at the right
				case 116:
					if (nl.getSizeModel() != 1)
						addRight  = nl.getHorizontalSpace();
				break;				
			}
		}
		
		return new Insets(
			(int) Math.rint(topInset + addTop),
			(int) Math.rint(leftInset + addLeft),
			(int) Math.rint(bottomInset + addBottom),
			(int) Math.rint(rightInset + addRight));
	}

	/**
	 * Sets the insets of this group node. This implementation stores them as the margins.
	 * @param insets the new insets of this group node
	 */
	public void setInsets(Insets insets) {
		// Values read from getInsets and passed back here land in the margins, not the base
		// insets, and trigger a bounds update.
		setMargins(insets);
	}

	/**
	 * Returns whether or not this group node
	 * automatically adjusts its bounds depending on the diagram of nodes it
	 * contains.
	 * @return auto resize state
	 */
	public boolean isAutoBoundsEnabled() {
		// An enabled flag alone is not enough: a closed node or one without children reports
		// false.
		return autoBoundsEnabled && !closed && !this.isGroupEmpty();
	}

	/**
	 * Specify whether this group node should
	 * automatically adjust its bounds depending on the diagram of nodes it
	 * contains.
	 * @param state the state of auto resize mode
	 */
	public void setAutoBoundsEnabled(boolean state) {
		autoBoundsEnabled = state;
		// The margins are chosen so that the current bounds survive the switch to automatic
		// sizing. Example: frame spans x 10..110 and the node spans x 0..130, giving leftMargin 10
		// and rightMargin 20. updateBounds then rebuilds exactly 0..130.
		if(autoBoundsEnabled) {
			Rectangle2D groupBounds = this.getGroupFrame();
			double rightMax = groupBounds.getX() + groupBounds.getWidth();
			double bottomMax = groupBounds.getY() + groupBounds.getHeight();	
			
			rightMargin = x + width > rightMax ? 
				Math.rint((x+width) - rightMax)  : 0.0d;
			topMargin = y < groupBounds.getY() ? 
				Math.rint(groupBounds.getY() - y) : 0.0d;
			bottomMargin = y + height > bottomMax ? 
				Math.rint((y+height) - bottomMax)  : 0.0d;
			leftMargin = x  < groupBounds.getX() ?
				Math.rint(groupBounds.getX() - x) : 0.0d;
			updateBounds();
		}
	}

	/**
	 * Retrieves the visible bounds of the diagram of
	 * nodes contained in this group node.
	 * @return the visible bounds of the group diagram
	 */
	public Rectangle2D getGroupBounds() {
		return getGroupFrame();
	}
	
	/**
	 * Validates the size of this node.
	 */
	public void refresh() {
		updateBounds();
	}

	/**
	 * Changing the base insets immediately reshapes an auto-sized open group.
	 */
	public void setBaseInsets(Insets insets) {
		bottomInset = insets.bottom;
		topInset = insets.top;
		leftInset = insets.left;
		rightInset = insets.right;
		updateBounds();
	}

	public Insets getBaseInsets() {
		return new Insets(
			(int)Math.rint(topInset),
			(int)Math.rint(leftInset),
			(int)Math.rint(bottomInset),
			(int)Math.rint(rightInset)
		);
	}
	
	public void setMargins(Insets insets) {
		topMargin = insets.top;
		bottomMargin = insets.bottom;
		rightMargin = insets.right;
		leftMargin = insets.left;
		updateBounds();
	}
	
	public Insets getMargins() {
		return new Insets(
			(int)Math.rint(topMargin),
			(int)Math.rint(leftMargin),
			(int)Math.rint(bottomMargin),
			(int)Math.rint(rightMargin)
		);
	}
	
	public void setClosedIcon(Icon icon) {
		closedIcon = icon;
		// The label icon changes only if this icon matches the current state; otherwise it is
		// stored for the next toggle.
		if (closed) {
			getNodeLabel().setIcon(closedIcon);
		}
	}
	public void setOpenIcon(Icon icon) {
		openIcon = icon;
		if (!closed) {
			getNodeLabel().setIcon(openIcon);
		}
	}
	
	public void setClosed(boolean closed) {
		// The icon is refreshed even when the state does not change.
		getNodeLabel().setIcon(closed ? closedIcon : openIcon);
		if (this.closed != closed) {
			this.closed = closed;
			if (closed) {
				// Closing keeps the current position and applies the remembered closed size.
				super.setRect(x, y, closedWidth, closedHeight);
			} else {
				// Reopening records the closed size before recomputing the open bounds from the
				// children.
				closedWidth = width;
				closedHeight = height;
				markBoundsDirty();
				updateBounds();
			}
		}
	}
	
	public boolean isClosed() {
		return closed;
	}
	
	public void setDrawClosedFrame(boolean state) {
		drawClosedFrame = state;
	}
	public boolean isDrawClosedFrame() {
		return drawClosedFrame;
	}

	public void paint(Graphics2D context) {
		if (boundsDirty && !closed) {
			updateBounds();
		} 
		super.paint(context);	
	}
	
	protected void paintContent(Graphics2D context) {
		if (isBoundsDirty() && !isClosed()) {
			updateBounds();
		}
		
		GroupManager manager = getGroupManager();
		if(manager != null) {
			Color tmp = getFillColor();
			if(tmp != null && shadedBackground) {
				Color shaded = tmp;
				// Each nesting level darkens every RGB channel by 20, clamped at 0. Example: fill
				// (248,236,201) at level 2 becomes (208,196,161). The original fill is restored
				// after painting so the stored colour never accumulates the shading.
				int level = manager.getNestingLevel(getNode());

				if(level > 0)
					shaded = new Color(Math.max(tmp.getRed() - 20*level,0)
					              ,Math.max(tmp.getGreen() - 20*level,0)
					              ,Math.max(tmp.getBlue() - 20*level,0),tmp.getAlpha());
				setFillColor(shaded);
				paintRealizer(context);
				setFillColor(tmp);
			} else
				paintRealizer(context);

			// The subgraph preview is only drawn for a closed node with the closed-frame mode on.
			if(isClosed() && isDrawClosedFrame()) {
				paintIcon(context);
			}					
			getNodeLabel().paint(context);
		} else {
			paintRealizer(context);
		}
	}

	/**
	 * Hook for subclasses that want to implement their own artwork.
	 */
	protected void paintRealizer(Graphics2D context) {
		super.paintContent(context);
	}
	
	/**
	 * Paints the labels; the node label only while the group is open.
	 */
	public void paintLabel(Graphics2D context) {
		super.paintLabel(context);
		// The node label is painted here only while open; paintContent also paints it whenever a
		// group manager exists.
		if (!closed)
			getNodeLabel().paint(context);
	}
	
	/**
	 * Specifies whether the background should be shaded or not.
	 */
	public void setShadedBackground(boolean shaded) {
		shadedBackground = shaded;
	}

	/**
	 * Returns whether the background should be shaded or not.
	 */
	public boolean isShadedBackground() {
		return shadedBackground;
	}

	
	public void setNodeLabel(NodeLabel nodeLabel) {
		this.nodeLabel = nodeLabel;
		nodeLabel.setOwner(this);	
	}

	public NodeLabel getNodeLabel() {
		// The node label is created lazily, so this getter never returns null.
		if(nodeLabel == null) {
			nodeLabel = new NodeLabel();
			nodeLabel.setPosition((byte) 117);
			nodeLabel.setBorderWidth(1.0d);
			nodeLabel.setOwner(this);	
		}
		return nodeLabel;
	}
		
	public Rectangle2D.Double getRectangle() {
		// An open node is recomputed on every call, not only when marked dirty.
		if (boundsDirty || !closed)
			updateBounds();
		return super.getRectangle();
	}
		
	/**
	 * Returns whether or not the group realized by this
	 * realizer is empty.
	 */
	private boolean isGroupEmpty() {
		GroupManager manager = getGroupManager();
		// Without a group manager the node counts as empty, which disables automatic sizing.
		if(manager == null)
			return true;
		else
			return !manager.getChildren(getNode()).isValid();
	}
	
		

	protected void updateBounds() {
		// Only this branch clears boundsDirty. Location is applied after size, and both come from
		// the children plus insets plus margins.
		if(autoBoundsEnabled && !closed && !isGroupEmpty()) {
		  	Rectangle2D margins = getMarginBounds();
			boundsDirty = false;
			setSize(margins.getWidth(), margins.getHeight());
		    setLocation(margins.getX(), margins.getY());
		} 
	}
	
	protected Rectangle2D getGroupFrame() {
		// Calculate visible bounds from contained nodes
		Rectangle2D locatable = getChildrenBounds(); 
		// getInsets includes label space, so the frame grows when a visible label occupies a side.
		Insets insets = getInsets();
		
		// Grow bounds by insets
		locatable.setFrame(locatable.getX() - insets.left, locatable.getY() - insets.top, 
					locatable.getWidth() + insets.left + insets.right, 
					locatable.getHeight() + insets.top + insets.bottom);
		return 	locatable;	
	}
	
	protected Rectangle2D getMarginBounds() {
		// Grow the group frame by the margins
		Rectangle2D visible = getGroupFrame();
		visible.setFrame(visible.getX()  - leftMargin, visible.getY() - topMargin, 
			visible.getWidth() + leftMargin + rightMargin,
			visible.getHeight() + topMargin + bottomMargin);
		return visible;			
	}
	
	/**
	 * Retrieves the visible bounds of the diagram of
	 * nodes contained in this group node.
	 * @return the visible bounds of the group, or a rectangle of size -1 if this node does not contain a group
	 */
	protected Rectangle2D getChildrenBounds() { 
		// This initial rectangle is returned unchanged when there is no manager or the node is not
		// a group node. Otherwise each child's realizer adds its bounds into it.
		Rectangle2D.Double rect = new Rectangle2D.Double(-1.0d, -1.0d, -1.0d, -1.0d);	
		GroupManager manager = getGroupManager();
		if(manager == null)
			return rect;
		
		// Obtain children
		GraphObject rootNode = getNode();
		// A non-null manager implies getNode() returned non-null, so this dereference has a node.
		Graph graph = (Graph) rootNode.getGraph();	
		
		if((manager != null) && (manager.isGroupNode(rootNode))) {
			ItemCursor root = manager.getChildren(rootNode);
			while(root.isValid()) {				
				Node realizer = graph.getRealizer(root.current());
				realizer.addBounds(rect);
				root.next();
			}
		}
		
		return rect;
	}
	
	protected GroupManager getGroupManager() {
		GraphObject rootNode = getNode();
		if(rootNode == null) 
			return null;
		return GroupManager.forGraph(rootNode.getGraph());
	}
	
	protected boolean isBoundsDirty() {
		return boundsDirty;
	}
	
	protected void markBoundsDirty() {
		boundsDirty = true;
	}
	
	protected void paintIcon(Graphics2D context) { 
		GroupManager manager = getGroupManager();
		if(manager == null)
			return;
   
		GraphObject rootNode = getNode();
		if((rootNode == null) || (!manager.isGroupClosed(rootNode))) {
			return;
		}
		
		Graph graph = (Graph) manager.getSubgraph(rootNode);
		// The preview area is the node minus its base insets, centred in the node, then reduced by
		// the label's space on the side its position occupies. Only label model 1 is considered.
		double monitorHeight = getHeight() - topInset - bottomInset;
		double monitorWidth  = getWidth() - leftInset - rightInset;
		double monitorX = getX() + leftInset + 0.5d * monitorWidth;
		double monitorY = getY() + topInset + 0.5d * monitorHeight; 
		
		NodeLabel label = getLabel(); 
		if(label.isVisible()) { 
			switch(label.getModel()) {
				case 1 :
					switch(label.getPosition()) {
					// positions that take space at the top
					case 102 :
					case 117 :
					case 118 : 
						monitorHeight -= label.getVerticalSpace();
						monitorY += label.getVerticalSpace() / 2.0d;						
					break;	
					// positions that take space at the bottom
					case 101 :
					case 119 :
					case 120 : 
						monitorHeight -= label.getVerticalSpace();
						monitorY -= label.getVerticalSpace() / 2.0d;						
					break;				
					// position that takes space at the left
					case 115 :
						monitorWidth -= label.getHorizontalSpace();
						monitorX += label.getHorizontalSpace() / 2.0d;						
					break;				
					// position that takes space at the right
					case 116 :
						monitorWidth -= label.getHorizontalSpace();
						monitorX -= label.getHorizontalSpace() / 2.0d;						
					break;				
				}
			} 
		}		
		
		// Areas of 5 units or less in either direction draw nothing.
		if((monitorWidth <= 5.0d)||(monitorHeight <= 5.0d)) {
			return; 
		}
			
		double zoom = 1.0d;
		AffineTransform oldTransform = context.getTransform();
		context.translate(monitorX, monitorY);
		
		// Scale the subgraph to fit into the monitor area
		Rectangle gb = graph.getGraphBounds();
		// The zoom is the smaller of the width and height ratios, so the whole subgraph fits.
		// Example: a 70x30 area and 140x120 graph bounds give min(0.5, 0.25) = 0.25.
		zoom = monitorWidth / gb.getWidth();				
		zoom = Math.min(zoom, monitorHeight / (gb.getHeight()));			
		context.scale(zoom, zoom);					
		context.translate(-gb.getCenterX(), -gb.getCenterY());
		// The effective zoom combines with the existing transform's x scale before it is compared
		// to the scale hint. Full rendering is used above the hint or with no hint, a sketch above
		// a quarter of it, and nothing below that.
		zoom = oldTransform.getScaleX() * zoom;
		Double scaleHint = (Double) context.getRenderingHint(RenderHints.SCALE_HINT);
		NodeImageRenderer nr = new NodeImageRenderer();

		// Pick correct renderer
		if((scaleHint == null) || (zoom > scaleHint.doubleValue()) )
			nr.renderFull(context, graph);
		else if ((scaleHint == null) || (4.0d * zoom > scaleHint.doubleValue())) 
			nr.renderSketch(context, graph);

		// Cleanup
		context.setTransform(oldTransform);
	}
	
	/**
	 * These accessor overrides all recompute pending bounds first, so callers never see stale
	 * geometry.
	 */
	public double getY() {
		if (boundsDirty)
			updateBounds();
		return super.getY();
	}

	public double getWidth() {
		if (boundsDirty)
			updateBounds();
		return super.getWidth();
	}

	public double getX() {
		if (boundsDirty)
			updateBounds();
		return super.getX();
	}

	public double getHeight() {
		if (boundsDirty)
			updateBounds();
		return super.getHeight();
	}

	public double getMinimumWidth() {
		if (boundsDirty)
			updateBounds();
		return super.getMinimumWidth();
	}

	public double getMinimumHeight() {
		if (boundsDirty)
			updateBounds();
		return super.getMinimumHeight();
	}

	public boolean containsPoint(double x, double y) {
		if (boundsDirty)
			updateBounds();
		return super.containsPoint(x, y);
	}

	public boolean hitTest(double x, double y, double r, double a, Point2D p) {
		if (boundsDirty)
			updateBounds();
		return super.hitTest(x, y, r, a, p);
	}

	public boolean intersects(double x, double y, double r, double a, Point2D p) {
		if (boundsDirty)
			updateBounds();
		return super.intersects(x, y, r, a, p);
	}
	
	public boolean setBounds(double x, double y, double w, double h) {		
		// For an open node the bounds are recomputed from the children before the given bounds are
		// passed to the superclass.
		if (!isClosed())
			boundsDirty = true;
		if (boundsDirty && !closed) updateBounds();
		return super.setBounds(x, y, w, h);
	}

	public void addBounds(Rectangle2D r) {
		if (!isClosed())
			boundsDirty = true;
		if (boundsDirty && !closed) updateBounds();
		super.addBounds(r);
	}

	public void writeData(ObjectOutputStream out) throws IOException {
		// The format version byte comes first; the field order after the superclass data must
		// match case 2 in readData.
		out.writeByte(2);
		super.writeData(out);
		// While closed, the current size is the closed size; while open, the remembered closed
		// size is written instead.
		if (isClosed()) {
			out.writeDouble(width);
			out.writeDouble(height);
		} else {
			out.writeDouble(closedWidth);
			out.writeDouble(closedHeight);
		}		
		out.writeObject(openIcon);
		out.writeObject(closedIcon);
		out.writeBoolean(closed);
		out.writeBoolean(drawClosedFrame);
		out.writeDouble(topInset);
		out.writeDouble(bottomInset);
		out.writeDouble(leftInset);
		out.writeDouble(rightInset);
		out.writeDouble(topMargin);
		out.writeDouble(bottomMargin);
		out.writeDouble(leftMargin);
		out.writeDouble(rightMargin);
		out.writeBoolean(shadedBackground);
	}

	public void readData(ObjectInputStream in)
		throws IOException, ClassNotFoundException 
	{
		// Version 0 has no insets, margins or shading flag, and version 1 has no shading flag;
		// fields absent from the stream keep their current values.
		byte version = in.readByte();
		super.readData(in);
		
		// Version 2 reads into this local rather than the field, so setClosed still sees a state
		// change and resizes and sets the icon. Versions 0 and 1 assign the field directly and
		// skip that step.
		boolean closed;
		switch(version) {
			case(0) :
				closedWidth	 = in.readDouble();
				closedHeight   = in.readDouble();			
				openIcon = (Icon)in.readObject();
				closedIcon = (Icon)in.readObject();
				this.closed = in.readBoolean();
				drawClosedFrame = in.readBoolean();				
			break;
			case(1) :
				closedWidth	 = in.readDouble();
				closedHeight   = in.readDouble();			
				openIcon = (Icon)in.readObject();
				closedIcon = (Icon)in.readObject();
				this.closed = in.readBoolean();
				drawClosedFrame = in.readBoolean();		
				topInset = in.readDouble();
				bottomInset = in.readDouble();
				leftInset = in.readDouble();
				rightInset = in.readDouble();
				topMargin = in.readDouble();
				bottomMargin = in.readDouble();
				leftMargin = in.readDouble();
				rightMargin = in.readDouble();
			break;
			case(2) :
				closedWidth	 = in.readDouble();
				closedHeight   = in.readDouble();			
				openIcon = (Icon)in.readObject();
				closedIcon = (Icon)in.readObject();
				closed = in.readBoolean();
				drawClosedFrame = in.readBoolean();		
				topInset = in.readDouble();
				bottomInset = in.readDouble();
				leftInset = in.readDouble();
				rightInset = in.readDouble();
				topMargin = in.readDouble();
				bottomMargin = in.readDouble();
				leftMargin = in.readDouble();
				rightMargin = in.readDouble();
				shadedBackground = in.readBoolean();
				setClosed(closed);
			break;
			default:
				// Any unknown version fails with the expected version 2 and the version found.
				throw new InvalidTypeException((byte)2,version);
		}
	}

	public static class GroupExpansionListener implements GroupEventListener {
		/**
		 * Remembers whether the group was expanded at the last closed-state change; a later toggle
		 * uses it to decide whether to reposition.
		 */
		boolean expanded = true;

		public void handleGroupEvent(GroupEvent e) {
			GroupManager manager = (GroupManager) e.getSource();
			
			byte type = e.getType();
			if(type == GroupEvent.CLOSED_STATE_CHANGED) {
				expanded = manager.isExpanded((GraphObject) e.getValue());
			} else if(type == GroupEvent.GROUP_TOGGLED) {
				
				GraphObject rootNode = (GraphObject) e.getValue();
				Graph graph = (Graph) rootNode.getGraph(); 
				Node temp = graph.getRealizer(rootNode); 
				CompositeNode realizer = null;
				
				// Only collapse-side toggles are handled; a group the manager reports as expanded
				// is left untouched.
				if(manager.isExpanded(rootNode)) // Do not react on expansion events
					return; 
				else {
					GroupNodeRealizer next = null;
					 if(temp instanceof GroupNodeRealizer) { 
						((GroupNodeRealizer)temp).setClosed(manager.isGroupClosed(rootNode));
					 } else if (temp instanceof CompositeNode) {
						realizer = (CompositeNode)temp;
						// Children are used in the order GroupNodeBuilder.createNode adds them:
						// index 0 is the open template and index 1 the closed one. A group node
						// activates and opens child 0.
						if(manager.isGroupNode(rootNode)) {
							next = (GroupNodeRealizer) realizer.getChild(0); 
							realizer.setActiveChild(next);
							next.setClosed(false);
						} else {
							next = (GroupNodeRealizer) realizer.getChild(1); 
							// When the group was not expanded, the closed child takes the open
							// child's position so the node does not jump.
							if(!expanded)
								next.setLocation(realizer.getChild(0).getX(), realizer.getChild(0).getY());
							realizer.setActiveChild(next);
							next.setClosed(true);
						}
					 }
				}
			}
		}
	}
}
