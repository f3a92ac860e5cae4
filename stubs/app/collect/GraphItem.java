// Stand-in for the outside graph library: an item other than nodes and edges held by a graph.
package app.collect;

public interface GraphItem {
}
