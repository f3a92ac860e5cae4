/*
 * Tracks a tree of groups over graph nodes in the parents map. Closing a group moves every node
 * inside it into a new inner graph and points the edges that cross its border at the group node.
 * Each manager registers itself in the static managers table for its own graph and for every inner
 * graph it creates, so forGraph finds it from any level. closeGroup and openGroup fire
 * CLOSED_STATE_CHANGED before they touch the graphs and GROUP_TOGGLED after; edge changes go out
 * through reconnect. Groups nest, so a closed group can sit inside another group that is closed
 * later.
 */
package graph.group;

import app.collect.EdgeEvent;
import app.collect.GraphContainer;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import app.graph.BaseNodeRealizer;
import app.graph.CompositeNode;
import app.graph.Node;
import lib.collect.EdgeCursor;
import lib.view.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the group structure of a graph: which node is the group of which nodes, and which groups
 * are closed. Closing a group moves its contents into an inner graph made by the graph factory
 * and reconnects the edges that cross the group to the group node; opening brings them back.
 */
public class GroupManager {

	//! The manager of each graph, inner graphs of closed groups included
	private static final Map managers = new WeakHashMap();

	/**
	 * Only createGraph is called on it, to make the inner graph of a group that is closing.
	 */
	private final BaseNodeRealizer factory;
	//! Parent group of each grouped node
	private final Map parents = new HashMap();
	//! Inner graph of each closed group
	private final Map subgraphs = new HashMap();
	//! Original ends of each edge reconnected to a closed group: source, target
	private final Map reconnected = new HashMap();
	/**
	 * Listeners are called in the order they were added, and this class offers no way to remove
	 * one.
	 */
	private final List groupListeners = new ArrayList();
	private final List reconnectionListeners = new ArrayList();

	/**
	 * Creates the manager of the graph; closed groups get inner graphs from the factory.
	 */
	public GroupManager(Graph graph, BaseNodeRealizer factory) {
		this.factory = factory;
		// Each graph has one entry, so constructing a second manager for the same graph replaces
		// the first one here.
		managers.put(graph, this);
	}

	public static GroupManager forGraph(GraphContainer graph) {
		return (GroupManager) managers.get(graph);
	}

	public void addGroupEventListener(GroupEventListener listener) {
		groupListeners.add(listener);
	}

	public void addEdgeReconnectionListener(EdgeReconnectionListener listener) {
		reconnectionListeners.add(listener);
	}

	/**
	 * Makes the group node the parent of the node.
	 */
	public void setParent(GraphObject node, GraphObject group) {
		parents.put(node, group);
		// The group's bounds, and those of the groups around it, are only marked stale here, not
		// recomputed.
		refresh(group, false);
	}

	/**
	 * Has the open realizer of the group, its own or child 0 of a composite as GroupNodeBuilder
	 * makes them, compute its bounds from its children again, now or when next used; the groups
	 * around it do so when next used.
	 */
	private void refresh(GraphObject group, boolean now) {
		// Only the first step can use now, because the loop update sets it to false after the
		// group itself, so the outer groups are only marked.
		for (GraphObject node = group; node != null; node = (GraphObject) parents.get(node), now = false) {
			Node realizer = ((Graph) node.getGraph()).getRealizer(node);
			if (realizer instanceof CompositeNode) realizer = ((CompositeNode) realizer).getChild(0);
			if (realizer instanceof GroupNodeRealizer) {
				((GroupNodeRealizer) realizer).markBoundsDirty();
				if (now) ((GroupNodeRealizer) realizer).updateBounds();
			}
		}
	}

	/**
	 * An open group: a node with children.
	 */
	public boolean isGroupNode(GraphObject node) {
		// containsValue scans every entry, so the cost grows with the number of grouped nodes. A
		// closed group does not count, even though its children stay in parents.
		return !isGroupClosed(node) && parents.containsValue(node);
	}

	public boolean isGroupClosed(GraphObject node) {
		return subgraphs.containsKey(node);
	}

	/**
	 * A node with nothing to open or close: no group, open or closed.
	 */
	public boolean isExpanded(GraphObject node) {
		return !isGroupNode(node) && !isGroupClosed(node);
	}

	/**
	 * An edge at an open group node.
	 */
	public boolean isGroupEdge(EdgeEvent edge) {
		return isGroupNode(edge.getSourceNode()) || isGroupNode(edge.getTargetNode());
	}

	public ItemCursor getChildren(GraphObject group) {
		return new ItemCursor(children(group));
	}

	private List children(GraphObject group) {
		List children = new ArrayList();
		for (Iterator i = parents.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			// Values are compared by reference. The result follows HashMap order, which is not
			// fixed.
			if (entry.getValue() == group) children.add(entry.getKey());
		}
		return children;
	}

	/**
	 * The number of groups around the node: 0 at the top.
	 */
	public int getNestingLevel(GraphObject node) {
		int level = 0;
		// For example, a node in group g, where g lies in a top-level group h, gives 2.
		for (Object parent = parents.get(node); parent != null; parent = parents.get(parent))
			level++;
		return level;
	}

	public GraphContainer getSubgraph(GraphObject group) {
		return (GraphContainer) subgraphs.get(group);
	}

	/**
	 * All nodes inside the group, at any depth; the contents of a closed group stay in its inner graph.
	 */
	private List descendants(GraphObject group) {
		List nodes = children(group);
		// The list grows while it is being scanned, so each added child is visited later in the
		// same loop; size() is read on every round for that reason.
		for (int i = 0; i < nodes.size(); i++)
			if (!isGroupClosed((GraphObject) nodes.get(i))) nodes.addAll(children((GraphObject) nodes.get(i)));
		return nodes;
	}

	/**
	 * The node where it lies in the graph, else the group around it that lies there.
	 */
	private GraphObject shownIn(Graph graph, GraphObject node) {
		// The node must lie in the graph or have an ancestor there. Otherwise parents.get returns
		// null and the next getGraph call throws.
		while (node.getGraph() != graph)
			node = (GraphObject) parents.get(node);
		return node;
	}

	public void closeGroup(GraphObject group) {
		if (isGroupClosed(group)) return;
		// The bounds are recomputed at once, while the children still lie in this graph.
		refresh(group, true);
		fire(GroupEvent.CLOSED_STATE_CHANGED, group);
		Graph outer = (Graph) group.getGraph();
		Graph inner = (Graph) factory.createGraph(outer);
		List inside = descendants(group);
		// From here on isGroupClosed(group) is true, so a second closeGroup call returns early.
		subgraphs.put(group, inner);
		managers.put(inner, this);
		for (EdgeCursor it = outer.edges(); it.ok(); it.next()) {
			EdgeEvent edge = it.edge();
			boolean source = inside.contains(edge.getSourceNode());
			boolean target = inside.contains(edge.getTargetNode());
			// Exactly one end lies inside, so the edge crosses the border. For example, with a
			// inside and x outside, a→x becomes group→x. Edges with both ends on the same side
			// keep their ends.
			if (source != target) {
				// Only the first record is kept, so an edge that already points at a closed inner
				// group still remembers its true ends.
				if (!reconnected.containsKey(edge))
					reconnected.put(edge, new GraphObject[] {edge.getSourceNode(), edge.getTargetNode()});
				reconnect(outer, edge, source ? group : edge.getSourceNode(), target ? group : edge.getTargetNode());
			}
		}
		// Edges are reconnected before the move, while every node in inside still lies in outer.
		outer.moveNodes(inside, inner);
		fire(GroupEvent.GROUP_TOGGLED, group);
	}

	public void openGroup(GraphObject group) {
		if (!isGroupClosed(group)) return;
		fire(GroupEvent.CLOSED_STATE_CHANGED, group);
		Graph outer = (Graph) group.getGraph();
		Graph inner = (Graph) subgraphs.remove(group);
		managers.remove(inner);
		// Nested groups that are still closed return as single nodes, and their contents stay in
		// their own inner graphs.
		inner.moveNodes(descendants(group), outer);
		refresh(group, false);
		// Each edge reconnected here goes back to its original ends, or to the groups around them
		// that are still closed.
		for (Iterator i = new ArrayList(reconnected.keySet()).iterator(); i.hasNext();) {
			EdgeEvent edge = (EdgeEvent) i.next();
			GraphObject[] ends = (GraphObject[]) reconnected.get(edge);
			// Edges in another graph, for example inside a group that is still closed, are left
			// for that group's opening.
			if (edge.getContainer() != outer) continue;
			GraphObject source = shownIn(outer, ends[0]);
			GraphObject target = shownIn(outer, ends[1]);
			// The record is dropped only once both original ends are back in view. An edge that
			// still ends at a closed group keeps its record for the next opening.
			if (source == ends[0] && target == ends[1]) reconnected.remove(edge);
			// changeEdge runs and the listeners hear about it only when an end actually moves.
			if (source != edge.getSourceNode() || target != edge.getTargetNode()) reconnect(outer, edge, source, target);
		}
		fire(GroupEvent.GROUP_TOGGLED, group);
	}

	/**
	 * Gives the edge new ends and tells the reconnection listeners, with the old ends.
	 */
	private void reconnect(Graph outer, EdgeEvent edge, GraphObject source, GraphObject target) {
		GraphObject oldSource = edge.getSourceNode();
		GraphObject oldTarget = edge.getTargetNode();
		// The old ends are read before the change, because afterwards the edge reports the new
		// ones.
		outer.changeEdge(edge, source, target);
		for (Iterator i = reconnectionListeners.iterator(); i.hasNext();)
			((EdgeReconnectionListener) i.next()).onEdgeReconnected(edge, true, oldSource, oldTarget);
	}

	private void fire(byte type, GraphObject group) {
		// The event carries the group's current graph, which for GROUP_TOGGLED is read after the
		// nodes have moved.
		GroupEvent event = new GroupEvent(this, type, group.getGraph(), group);
		for (Iterator i = groupListeners.iterator(); i.hasNext();)
			((GroupEventListener) i.next()).handleGroupEvent(event);
	}
}
