// Stand-in for the outside graph library: a path of points.
package lib.geom;

import java.util.ArrayList;
import java.util.List;

import lib.collect.Cursor;

public class PointPath {
    private final List<UpdateType> points = new ArrayList<UpdateType>();

    public PointPath(List<?> points) {
        for (Object point : points)
            this.points.add((UpdateType) point);
    }

    public Cursor points() { return new Cursor(points); }
    public List<UpdateType> list() { return points; }
}
