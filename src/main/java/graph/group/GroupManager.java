package graph.group;

import app.collect.EdgeEvent;
import app.collect.GraphContainer;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import app.graph.BaseNodeRealizer;
import lib.collect.EdgeCursor;
import lib.view.Graph;
import lib.view.ViewUpdate;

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

	private final Graph graph;
	private final BaseNodeRealizer factory;
	//! Parent group of each grouped node
	private final Map parents = new HashMap();
	//! Inner graph of each closed group
	private final Map subgraphs = new HashMap();
	//! Original ends of each edge reconnected to a closed group: source, target
	private final Map reconnected = new HashMap();
	private final List groupListeners = new ArrayList();
	private final List reconnectionListeners = new ArrayList();

	/**
	 * Creates the manager of the graph; closed groups get inner graphs from the factory.
	 */
	public GroupManager(Graph graph, BaseNodeRealizer factory) {
		this.graph = graph;
		this.factory = factory;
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
	}

	/**
	 * An open group: a node with children.
	 */
	public boolean isGroupNode(GraphObject node) {
		return !isGroupClosed(node) && parents.containsValue(node);
	}

	public boolean isGroupClosed(GraphObject node) {
		return subgraphs.containsKey(node);
	}

	public boolean isExpanded(GraphObject node) {
		return isGroupNode(node);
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
			if (entry.getValue() == group) children.add(entry.getKey());
		}
		return children;
	}

	/**
	 * The number of groups around the node: 0 at the top.
	 */
	public int getNestingLevel(GraphObject node) {
		int level = 0;
		for (Object parent = parents.get(node); parent != null; parent = parents.get(parent))
			level++;
		return level;
	}

	public GraphContainer getSubgraph(GraphObject group) {
		return (GraphContainer) subgraphs.get(group);
	}

	/**
	 * All nodes inside the group, at any depth.
	 */
	private List descendants(GraphObject group) {
		List nodes = children(group);
		for (int i = 0; i < nodes.size(); i++)
			nodes.addAll(children((GraphObject) nodes.get(i)));
		return nodes;
	}

	public void closeGroup(GraphObject group) {
		if (isGroupClosed(group)) return;
		fire(GroupEvent.CLOSED_STATE_CHANGED, group);
		Graph outer = (Graph) group.getGraph();
		Graph inner = (Graph) factory.createGraph(outer);
		List inside = descendants(group);
		subgraphs.put(group, inner);
		managers.put(inner, this);
		List innerEdges = new ArrayList();
		for (EdgeCursor it = outer.edges(); it.ok(); it.next()) {
			EdgeEvent edge = it.edge();
			boolean source = inside.contains(edge.getSourceNode());
			boolean target = inside.contains(edge.getTargetNode());
			if (source && target) {
				innerEdges.add(new Object[] {edge.getSourceNode(), edge.getTargetNode(), outer.getEdgeRealizer(edge)});
			} else if (source || target) {
				reconnected.put(edge, new GraphObject[] {edge.getSourceNode(), edge.getTargetNode()});
				reconnect(outer, edge, source ? group : edge.getSourceNode(), target ? group : edge.getTargetNode());
			}
		}
		move(outer, inner, inside, innerEdges);
		fire(GroupEvent.GROUP_TOGGLED, group);
	}

	public void openGroup(GraphObject group) {
		if (!isGroupClosed(group)) return;
		fire(GroupEvent.CLOSED_STATE_CHANGED, group);
		Graph outer = (Graph) group.getGraph();
		Graph inner = (Graph) subgraphs.remove(group);
		managers.remove(inner);
		List innerEdges = new ArrayList();
		for (EdgeCursor it = inner.edges(); it.ok(); it.next())
			innerEdges.add(new Object[] {it.edge().getSourceNode(), it.edge().getTargetNode(),
				inner.getEdgeRealizer(it.edge())});
		move(inner, outer, descendants(group), innerEdges);
		for (Iterator i = new ArrayList(reconnected.keySet()).iterator(); i.hasNext();) {
			EdgeEvent edge = (EdgeEvent) i.next();
			GraphObject[] ends = (GraphObject[]) reconnected.get(edge);
			if (ends[0].getGraph() == outer && ends[1].getGraph() == outer) {
				reconnected.remove(edge);
				reconnect(outer, edge, ends[0], ends[1]);
			}
		}
		fire(GroupEvent.GROUP_TOGGLED, group);
	}

	/**
	 * Moves the nodes with their realizers from one graph into the other, then adds the edges
	 * among them again there.
	 */
	private static void move(Graph from, Graph to, List nodes, List edges) {
		for (Iterator i = nodes.iterator(); i.hasNext();)
			from.moveNode((GraphObject) i.next(), to);
		for (Iterator i = edges.iterator(); i.hasNext();) {
			Object[] edge = (Object[]) i.next();
			to.createEdge((GraphObject) edge[0], (GraphObject) edge[1], (ViewUpdate) edge[2]);
		}
	}

	/**
	 * Gives the edge new ends and tells the reconnection listeners, with the old ends.
	 */
	private void reconnect(Graph outer, EdgeEvent edge, GraphObject source, GraphObject target) {
		GraphObject oldSource = edge.getSourceNode();
		GraphObject oldTarget = edge.getTargetNode();
		outer.changeEdge(edge, source, target);
		for (Iterator i = reconnectionListeners.iterator(); i.hasNext();)
			((EdgeReconnectionListener) i.next()).onEdgeReconnected(edge, true, oldSource, oldTarget);
	}

	private void fire(byte type, GraphObject group) {
		GroupEvent event = new GroupEvent(this, type, group.getGraph(), group);
		for (Iterator i = groupListeners.iterator(); i.hasNext();)
			((GroupEventListener) i.next()).handleGroupEvent(event);
	}
}
