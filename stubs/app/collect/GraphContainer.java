// Stand-in for the outside graph library: a graph of nodes and edges, with hiding and data.
package app.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lib.collect.DataMap;
import lib.collect.EdgeCursor;
import lib.collect.EdgeMap;

public class GraphContainer {
    private final List<GraphObject> nodeList = new ArrayList<GraphObject>();
    private final List<EdgeEvent> edgeList = new ArrayList<EdgeEvent>();
    private final List<GraphItem> items = new ArrayList<GraphItem>();
    private final Map<Object, DataMap> data = new HashMap<Object, DataMap>();

    public GraphObject createNode() {
        return addNode(new GraphObject());
    }

    protected GraphObject addNode(GraphObject node) {
        node.graph = this;
        node.hidden = false;
        nodeList.add(node);
        return node;
    }

    public EdgeEvent createEdge(GraphObject source, GraphObject target) {
        EdgeEvent edge = addEdge(new EdgeEvent());
        changeEdge(edge, source, target);
        return edge;
    }

    protected EdgeEvent addEdge(EdgeEvent edge) {
        edge.graph = this;
        edgeList.add(edge);
        return edge;
    }

    /** Gives the edge new ends. */
    public void changeEdge(EdgeEvent edge, GraphObject source, GraphObject target) {
        if (edge.source != null) {
            edge.source.edges.remove(edge);
            edge.target.edges.remove(edge);
        }
        edge.source = source;
        edge.target = target;
        source.edges.add(edge);
        if (target != source) target.edges.add(edge);
    }

    /** Takes the node and its edges out of this graph. */
    public void removeNode(GraphObject node) {
        for (EdgeEvent edge : new ArrayList<EdgeEvent>(node.edges))
            removeEdge(edge);
        nodeList.remove(node);
        node.graph = null;
    }

    /** Moves the nodes, and the edges among them, into the target graph; their other edges are removed. */
    public void moveNodes(Collection<GraphObject> nodes, GraphContainer target) {
        for (EdgeEvent edge : new ArrayList<EdgeEvent>(edgeList)) {
            boolean source = nodes.contains(edge.source);
            if (source && nodes.contains(edge.target)) {
                edgeList.remove(edge);
                moved(target.addEdge(edge), target);
            } else if (source || nodes.contains(edge.target)) {
                removeEdge(edge);
            }
        }
        for (GraphObject node : nodes) {
            nodeList.remove(node);
            moved(target.addNode(node), target);
        }
    }

    /** Hands what this graph keeps of the moved node or edge on to the target graph. */
    protected void moved(Object item, GraphContainer target) {
    }

    public void removeEdge(EdgeEvent edge) {
        edgeList.remove(edge);
        edge.source.edges.remove(edge);
        edge.target.edges.remove(edge);
        edge.graph = null;
    }

    public void clear() {
        for (GraphObject node : new ArrayList<GraphObject>(nodeList))
            removeNode(node);
    }

    public void hideNode(GraphObject node) { node.hidden = true; }
    public void unhideNode(GraphObject node) { node.hidden = false; }
    public void hideEdge(EdgeEvent edge) { edge.hidden = true; }
    public void unhideEdge(EdgeEvent edge) { edge.hidden = false; }

    /** Moves the node to the front of the node order, where it is painted first. */
    public void moveToFront(GraphObject node) {
        nodeList.remove(node);
        nodeList.add(0, node);
    }

    /** The shown nodes. */
    public ItemCursor nodes() {
        List<GraphObject> shown = new ArrayList<GraphObject>();
        for (GraphObject node : nodeList)
            if (!node.hidden) shown.add(node);
        return new ItemCursor(shown);
    }

    /** The shown edges, whose ends are shown too. */
    public EdgeCursor edges() {
        List<EdgeEvent> shown = new ArrayList<EdgeEvent>();
        for (EdgeEvent edge : edgeList)
            if (edge.isShown()) shown.add(edge);
        return new EdgeCursor(shown);
    }

    public boolean isEmpty() { return !nodes().ok(); }

    public EdgeMap createEdgeMap() { return new EdgeMap(); }
    public void disposeEdgeMap(EdgeMap map) { map.clear(); }

    public void addData(Object key, DataMap map) { data.put(key, map); }
    public void removeData(Object key) { data.remove(key); }
    public DataMap getData(Object key) { return data.get(key); }

    public void addItem(GraphItem item) { items.add(item); }
    public Iterator<GraphItem> getItems() { return items.iterator(); }
}
