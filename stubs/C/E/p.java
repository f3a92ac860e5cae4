// Stand-in for the outside graph library: a component layouter, run by a layouter around its core.
package C.E;

import lib.layout.LayoutGraph;

public abstract class p implements f {
    public static final double SPACING = 20;
    public static final double PREFERRED_WIDTH = 600;
    public static final double PREFERRED_HEIGHT = 400;

    private f core;
    private double preferredWidth;
    private double preferredHeight;

    protected p() {
        B(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }

    public void setCoreLayouter(f core) { this.core = core; }

    public boolean A(LayoutGraph graph) { return true; }

    /** Runs the core layouter on the graph as it is shown. */
    protected void I(LayoutGraph graph) {
        if (core != null) core.B(graph);
    }

    /** The spacing between components. */
    public double ý() { return SPACING; }

    /** Sets the preferred size of the whole layout. */
    public void B(double width, double height) {
        preferredWidth = width;
        preferredHeight = height;
    }
}
