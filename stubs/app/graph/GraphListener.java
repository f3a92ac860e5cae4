// Stand-in for the outside graph library: a listener registered with a graph.
package app.graph;

public interface GraphListener {
}
