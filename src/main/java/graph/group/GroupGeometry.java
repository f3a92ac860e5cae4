package graph.group;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/**
 * Interface for objects that specify the geometry of group nodes. 
 */
public interface GroupGeometry {

	/**
	 * Specifies whether this group node should
	 * automatically adjust its bounds depending on the diagram of nodes it
	 * contains.
	 */
	void setAutoBoundsEnabled(boolean state);

	/**
	 * Returns whether or not this group node
	 * automatically adjusts its bounds depending on the diagram of nodes it
	 * contains.
	 * @return auto resize state
	 */
	boolean isAutoBoundsEnabled();

	/**
	 * Retrieves the visible bounds of the diagram of
	 * nodes contained in this group node.
	 * @return the visible bounds of the group diagram
	 */
	Rectangle2D getGroupBounds();

	/**
	 * Sets the insets of this group node.
	 * @param insets	the insets of this group node
	 */
	void setInsets(Insets insets);

	/**
	 * Retrieves the insets of this group node.
	 * @return the insets of this group node
	 */
	Insets getInsets();
}
