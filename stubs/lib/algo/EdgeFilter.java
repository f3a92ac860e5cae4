// Stand-in for the outside graph library: marks the edges that a transitive reduction leaves out.
package lib.algo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import app.collect.EdgeEvent;
import app.collect.GraphObject;
import lib.collect.EdgeCursor;
import lib.collect.EdgeMap;
import lib.layout.LayoutGraph;

public final class EdgeFilter {
    private EdgeFilter() {
    }

    /** Marks each edge whose target its source also reaches through another path. */
    public static void markEdges(LayoutGraph graph, EdgeMap marked) {
        for (EdgeCursor it = graph.edges(); it.ok(); it.next())
            marked.setBool(it.edge(), reaches(it.edge().getSourceNode(), it.edge()));
    }

    private static boolean reaches(GraphObject source, EdgeEvent skipped) {
        Set<GraphObject> seen = new HashSet<GraphObject>();
        Deque<GraphObject> open = new ArrayDeque<GraphObject>();
        open.push(source);
        while (!open.isEmpty()) {
            GraphObject node = open.pop();
            for (EdgeCursor it = node.X(); it.ok(); it.next()) {
                EdgeEvent edge = it.edge();
                if (edge == skipped || edge.getSourceNode() != node) continue;
                if (edge.getTargetNode() == skipped.getTargetNode()) return true;
                if (seen.add(edge.getTargetNode())) open.push(edge.getTargetNode());
            }
        }
        return false;
    }
}
