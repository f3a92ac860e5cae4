// Stand-in for the outside graph library: a graph whose nodes and edges carry realizers.
package lib.layout;

import java.util.HashMap;
import java.util.Map;

import C.A.K;
import app.collect.EdgeEvent;
import app.collect.GraphContainer;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import app.graph.Node;
import lib.collect.EdgeCursor;
import lib.collect.EdgeMap;
import lib.geom.PointPath;
import lib.geom.Size;
import lib.geom.UpdateType;
import lib.view.ViewUpdate;

public class LayoutGraph extends GraphContainer {
    private final Map<GraphObject, Node> nodeRealizers = new HashMap<GraphObject, Node>();
    private final Map<EdgeEvent, ViewUpdate> edgeRealizers = new HashMap<EdgeEvent, ViewUpdate>();

    protected GraphObject bind(GraphObject node, Node realizer) {
        realizer.setNode(node);
        nodeRealizers.put(node, realizer);
        return node;
    }

    protected EdgeEvent bind(EdgeEvent edge, ViewUpdate realizer) {
        realizer.setEdge(edge);
        edgeRealizers.put(edge, realizer);
        return edge;
    }

    @Override
    protected void moved(Object item, GraphContainer target) {
        LayoutGraph graph = (LayoutGraph) target;
        if (item instanceof GraphObject) graph.bind((GraphObject) item, nodeRealizers.remove(item));
        else graph.bind((EdgeEvent) item, edgeRealizers.remove(item));
    }

    public Node V(GraphObject node) { return nodeRealizers.get(node); }
    public ViewUpdate U(EdgeEvent edge) { return edgeRealizers.get(edge); }

    public ItemCursor á() { return nodes(); }
    public EdgeCursor Ù() { return edges(); }
    public boolean ë() { return isEmpty(); }
    public K æ() { return new K(); }
    public void A(K map) { map.clear(); }
    public void A(EdgeMap map) { disposeEdgeMap(map); }
    public void G(GraphObject node) { hideNode(node); }
    public void H(GraphObject node) { unhideNode(node); }
    public void I(EdgeEvent edge) { hideEdge(edge); }
    public void A(EdgeEvent edge) { unhideEdge(edge); }

    public double getX(GraphObject node) { return V(node).getX(); }
    public double getY(GraphObject node) { return V(node).getY(); }
    public UpdateType getLocation(GraphObject node) { return new UpdateType(getX(node), getY(node)); }
    public Size getSize(GraphObject node) { return new Size(V(node).getWidth(), V(node).getHeight()); }
    public void moveBy(GraphObject node, double dx, double dy) {
        Node realizer = V(node);
        realizer.setLocation(realizer.getX() + dx, realizer.getY() + dy);
    }

    /** The edge's bends. */
    public PointPath getPath(EdgeEvent edge) {
        return new PointPath(U(edge).getBends());
    }

    /** Sets the edge's bends. */
    public void setPath(EdgeEvent edge, PointPath path) {
        ViewUpdate realizer = U(edge);
        realizer.flush();
        for (UpdateType bend : path.list())
            realizer.C(bend.getX(), bend.getY());
    }
}
