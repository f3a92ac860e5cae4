// Stand-in for the outside graph library: an edge realizer drawn as straight segments.
package lib.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import lib.geom.UpdateType;

public class PolylineEdge extends ViewUpdate {

    public PolylineEdge() {
    }

    public PolylineEdge(ViewUpdate original) {
        super(original);
    }

    @Override
    public boolean intersects(Rectangle2D box) {
        List<UpdateType> points = getPoints();
        for (int i = 1; i < points.size(); i++) {
            UpdateType a = points.get(i - 1);
            UpdateType b = points.get(i);
            if (box.intersectsLine(new Line2D.Double(a.getX(), a.getY(), b.getX(), b.getY()))) return true;
        }
        return false;
    }

    @Override
    public void paint(Graphics2D g) {
        List<UpdateType> points = getPoints();
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        for (int i = 1; i < points.size(); i++)
            path.lineTo(points.get(i).getX(), points.get(i).getY());
        g.setColor(Color.black);
        g.setStroke(getLineStyle());
        g.draw(path);
    }
}
