// Stand-in for the outside graph library: an edge.
package app.collect;

public class EdgeEvent {
    GraphContainer graph;
    GraphObject source;
    GraphObject target;
    boolean hidden;

    public GraphObject getSourceNode() { return source; }
    public GraphObject getTargetNode() { return target; }
    public GraphContainer getContainer() { return graph; }
    public GraphObject G() { return source; }
    public GraphObject E() { return target; }

    boolean isShown() { return !hidden && !source.hidden && !target.hidden; }
}
