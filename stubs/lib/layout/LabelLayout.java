// Stand-in for the outside graph library: the position of an edge label.
package lib.layout;

import java.awt.geom.Point2D;

public class LabelLayout extends Point2D.Double {
    /** Key of the graph data holding an array of label positions per edge. */
    public static final Object DATA_KEY = "edge label layouts";
}
