// Stand-in for the outside graph library: a rectangle.
package lib.geom;

import java.awt.geom.Rectangle2D;

public class Rect extends Rectangle2D.Double {
    public Rect() {
    }

    public Rect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
