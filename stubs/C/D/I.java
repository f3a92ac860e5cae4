// Stand-in for the outside graph library: connected components.
package C.D;

import java.util.ArrayDeque;
import java.util.Deque;

import C.A.K;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import lib.collect.EdgeCursor;
import lib.layout.LayoutGraph;

public final class I {
    private I() {
    }

    /** Gives each shown node the index of its component in the map; returns the count. */
    public static int A(LayoutGraph graph, K map) {
        map.clear();
        int count = 0;
        for (ItemCursor it = graph.nodes(); it.ok(); it.next()) {
            if (map.containsKey(it.node())) continue;
            Deque<GraphObject> open = new ArrayDeque<GraphObject>();
            open.push(it.node());
            map.setInt(it.node(), count);
            while (!open.isEmpty()) {
                GraphObject node = open.pop();
                for (EdgeCursor edges = node.X(); edges.ok(); edges.next()) {
                    GraphObject other = edges.edge().getSourceNode() == node
                            ? edges.edge().getTargetNode() : edges.edge().getSourceNode();
                    if (!map.containsKey(other)) {
                        map.setInt(other, count);
                        open.push(other);
                    }
                }
            }
            count++;
        }
        return count;
    }
}
