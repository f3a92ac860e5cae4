// Stand-in for the outside graph library: a point.
package lib.geom;

public class UpdateType {
    /** The centre of a node, as an edge end relative to it. */
    public static final UpdateType ENDPOINT = new UpdateType(0, 0);

    private final double x;
    private final double y;

    public UpdateType(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double A() { return x; }
    public double B() { return y; }
    public double F() { return x; }
}
