package graph.group;

import app.collect.EdgeEvent;
import app.collect.GraphObject;

/**
 * Classes that implement this interface are notified that the connections
 * of an edge have changed.
 */
public interface EdgeReconnectionListener {

	/**
	 * Notifies the observer that the connections of the specified edge
	 * have been changed. 
	 * @param e  the edge whose connection(s) changed
	 * @param mode specifies whether it was just a
	 * target or source or both changed
	 * @param oldSource old source
	 * @param oldTarget old target
	 */
	public void onEdgeReconnected(EdgeEvent e, boolean mode, GraphObject oldSource, GraphObject oldTarget);
}
