// Stand-in for the outside graph library: a diagram graph, created with node and edge realizers.
package lib.view;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.collect.EdgeChangeInfo;
import app.collect.EdgeEvent;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import app.graph.GraphListener;
import app.graph.Node;
import app.graph.NodeAnnotation;
import lib.collect.DataMap;
import lib.collect.EdgeCursor;
import lib.collect.EdgeMap;
import lib.geom.UpdateType;
import lib.layout.LayoutGraph;

public class Graph extends LayoutGraph {
    private final List<GraphListener> listeners = new ArrayList<GraphListener>();
    private final List<NodeAnnotation> annotations = new ArrayList<NodeAnnotation>();
    private byte updateMode;
    private Object styleProvider;

    public GraphObject createNode(Node realizer) {
        return bind(createNode(), realizer);
    }
    public GraphObject addNode(Node realizer) { return createNode(realizer); }

    public EdgeEvent createEdge(GraphObject source, GraphObject target, ViewUpdate realizer) {
        return bind(createEdge(source, target), realizer);
    }

    public Node Z(GraphObject node) { return V(node); }
    public Node getNodeRealizer(GraphObject node) { return V(node); }
    public Node getRealizer(GraphObject node) { return V(node); }
    public ViewUpdate getEdgeRealizer(EdgeEvent edge) { return U(edge); }
    public ViewUpdate getViewUpdate(EdgeEvent edge) { return U(edge); }

    public EdgeMap ò() { return createEdgeMap(); }
    public void A(Object key, DataMap map) { addData(key, map); }
    public void F(Object key) { removeData(key); }

    /** The source end of the edge, relative to the centre of its source node. */
    public UpdateType Q(EdgeEvent edge) { return U(edge).H(); }
    public void B(EdgeEvent edge, UpdateType p) { U(edge).B(p); }

    /** The bounds of the shown nodes and edges. */
    public Rectangle getGraphBounds() {
        Rectangle2D box = new Rectangle2D.Double(0, 0, -1, -1);
        for (ItemCursor it = nodes(); it.ok(); it.next())
            V(it.node()).addBounds(box);
        for (EdgeCursor it = edges(); it.ok(); it.next())
            for (UpdateType p : U(it.edge()).getPoints())
                box.add(p.getX(), p.getY());
        return box.getBounds();
    }
    public Rectangle ó() { return getGraphBounds(); }

    /** A view refreshes from this; the stand-in has no view, so there is nothing to do. */
    public void applyUpdate(EdgeChangeInfo update) {
    }

    public void addListener(GraphListener listener) { listeners.add(listener); }
    public Iterator<GraphListener> getListeners() { return listeners.iterator(); }
    public void addAnnotation(NodeAnnotation annotation) { annotations.add(annotation); }
    public Iterator<NodeAnnotation> getAnnotations() { return annotations.iterator(); }
    public byte getUpdateMode() { return updateMode; }
    public void setUpdateMode(byte mode) { updateMode = mode; }
    public Object getStyleProvider() { return styleProvider; }
    public void setStyleProvider(Object provider) { styleProvider = provider; }
}
