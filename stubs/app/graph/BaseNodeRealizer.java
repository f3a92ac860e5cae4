// Stand-in for the outside graph library: a factory of graphs and node realizers.
package app.graph;

import app.collect.GraphContainer;
import app.collect.GraphObject;
import lib.view.Graph;

public class BaseNodeRealizer {

    /** A new, empty graph. */
    public GraphContainer createGraph(Object properties) {
        return new Graph();
    }

    /** A new node realizer. */
    public Node createNode(Object data) {
        return new NodeRealizer();
    }

    /** Adds a node with a new realizer to the graph. */
    public GraphObject addNode(GraphContainer graph, Object properties) {
        return ((Graph) graph).addNode(createNode(properties));
    }
}
