// Stand-in for the outside graph library: a layout stage.
package C.E;

import lib.layout.LayoutGraph;

public interface f {
    /** Whether this stage can lay out the graph. */
    boolean A(LayoutGraph graph);

    /** Lays out the graph. */
    void B(LayoutGraph graph);
}
