// Stand-in for the outside graph library: edge routing settings of the layered layouter.
package C.E;

public class G {
    public static final byte POLYLINE = 1;
    public static final byte ORTHOGONAL = 2;

    private byte routing = POLYLINE;

    /** Sets the routing: POLYLINE or ORTHOGONAL. */
    public void L(byte routing) { this.routing = routing; }
    public byte getRouting() { return routing; }
}
