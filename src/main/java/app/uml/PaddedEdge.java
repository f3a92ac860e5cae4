/*
 * A polyline edge with a wider hit test. A box counts as touching the edge when it comes within 15
 * units of it, because intersects pads the box before handing it to the PolylineEdge test.
 */
package app.uml;

import lib.view.PolylineEdge;
import lib.view.ViewUpdate;

import java.awt.geom.Rectangle2D;

/**
 * Both constructors only forward to PolylineEdge; the only change in behaviour is in intersects.
 */
class PaddedEdge extends PolylineEdge {
    
    public PaddedEdge() {
        super ();
    }
    
    /**
     *  Creates a copy of the given edge.
     */
    public PaddedEdge(ViewUpdate original) {
        super (original);
    }
    
    // Tests against the given box enlarged by 15 on every side.
    @Override
    public boolean intersects(Rectangle2D edgeBox) {
        double distance = 15.0;
        Rectangle2D.Double paddedEdgeBox = new Rectangle2D.Double();
        // The argument is copied first, so the caller's rectangle is left unchanged.
        paddedEdgeBox.setRect(edgeBox);
        // Example: a 10 by 10 box at (0, 0) becomes a 40 by 40 box at (-15, -15).
        paddedEdgeBox.setRect(paddedEdgeBox.x - distance, paddedEdgeBox.y - distance,
                paddedEdgeBox.width + 2 * distance, paddedEdgeBox.height + 2 * distance);
        return  super .intersects(paddedEdgeBox);
    }
    
}
