// Stand-in for the outside graph library: a drawable registered with a graph.
package app.graph;

public interface NodeAnnotation {
}
