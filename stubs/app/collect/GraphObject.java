// Stand-in for the outside graph library: a node.
package app.collect;

import java.util.ArrayList;
import java.util.List;

import lib.collect.EdgeCursor;

public class GraphObject {
    GraphContainer graph;
    boolean hidden;
    final List<EdgeEvent> edges = new ArrayList<EdgeEvent>();

    public GraphContainer getGraph() { return graph; }

    /** The first shown edge from this node to the given one, or null. */
    public EdgeEvent edgeTo(GraphObject target) {
        for (EdgeEvent edge : edges)
            if (edge.source == this && edge.target == target && edge.isShown()) return edge;
        return null;
    }

    /** The shown edges at this node. */
    public EdgeCursor X() {
        List<EdgeEvent> shown = new ArrayList<EdgeEvent>();
        for (EdgeEvent edge : edges)
            if (edge.isShown()) shown.add(edge);
        return new EdgeCursor(shown);
    }
}
