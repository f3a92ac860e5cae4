package graph.group;

import app.graph.CompositeNode;
import app.graph.Node;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * An object of this class can be composed with an application specific node
 * object in order to support group node functionality.
 */
public class DelegatingGroupNode extends CompositeNode implements GroupGeometry {

	/**
	 * Default constructor
	 */
	public DelegatingGroupNode() {
	}

	/**
	 * Creates a new instance of this node with the specified node
	 * as its contents.
	 * @param node  the node to use as content
	 */
	public DelegatingGroupNode(Node node) {
		// The given node becomes the content that every GroupGeometry call below is forwarded to.
		super(node);
	}
	
	/**
	 * Creates a new instance of this composite initialized with the specified
	 * contents.
	 * @param node  the contents of the composite
	 */
	public Node newInstance(Node node) {
		// Copies stay wrapped in this class, so they keep forwarding to their content.
		return new DelegatingGroupNode(node);
	}

	/**
	 * Retrieves the insets of this group node.
	 * @return the insets of this group node
	 */
	public Insets getInsets() {
		// Return insets of the delegated node if possible
		if(getContent() instanceof GroupGeometry) 
			return ((GroupGeometry)getContent()).getInsets();
		else
		    return new Insets(0,0,0,0);
	}

	/**
	 * Sets the insets of this group node.
	 * @param insets  the new insets of this group node
	 */
	public void setInsets(Insets insets) {
		// Set insets if delegated node supports them
		if(getContent() instanceof GroupGeometry) 
			((GroupGeometry)getContent()).setInsets(insets);
	}

	/**
	 * Returns whether or not this group node
	 * automatically adjusts its bounds depending on the diagram of nodes it
	 * contains.
	 */
	public boolean isAutoBoundsEnabled() {
		// Content that is not a GroupGeometry reports auto bounds as off and ignores the setter;
		// its group bounds fall back to a rectangle with width and height -1.
		if(getContent() instanceof GroupGeometry) 
			return ((GroupGeometry)getContent()).isAutoBoundsEnabled();
		else
			return false;
	}

	/**
	 * Specifies whether this group node should
	 * automatically adjust its bounds depending on the diagram of nodes it
	 * contains.
	 */
	public void setAutoBoundsEnabled(boolean state) {
		// Set readjustment functionality if delegated node supports it
		if(getContent() instanceof GroupGeometry) 
			((GroupGeometry)getContent()).setAutoBoundsEnabled(state);
	}

	/**
	 * Retrieves the visible bounds of the diagram of
	 * nodes contained in this group node.
	 */
	public Rectangle2D getGroupBounds() {
		// Return the group bounds of the delegated node if possible
		if(getContent() instanceof GroupGeometry) 
			return ((GroupGeometry)getContent()).getGroupBounds();
		else
			return new Rectangle(0,0,-1,-1);
	}
}
