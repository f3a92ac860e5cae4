// Stand-in for the outside graph library: a node realizer that paints a shape.
package app.graph;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NodeRealizer extends Node {
    public static final byte RECT = 0;
    public static final byte ROUND_RECT = 1;
    public static final byte ELLIPSE = 2;
    public static final byte RECT_3D = 6;

    private byte shapeType;
    /** The shape painted; a rectangular one is framed to the bounds on each paint. */
    protected Shape shape = new Rectangle2D.Double();

    public NodeRealizer() {
    }

    public NodeRealizer(Node n) {
        super(n);
        if (n instanceof NodeRealizer) {
            shapeType = ((NodeRealizer) n).shapeType;
            shape = ((NodeRealizer) n).shape;
        }
    }

    @Override
    public Node A(Node n) { return new NodeRealizer(n); }

    public byte k() { return shapeType; }
    public void D(byte type) {
        shapeType = type;
        if (type == ROUND_RECT) shape = new RoundRectangle2D.Double(0, 0, 0, 0, 20, 20);
        else if (type == ELLIPSE) shape = new Ellipse2D.Double();
        else shape = new Rectangle2D.Double();
    }
    public void setShapeType(byte type) { D(type); }

    @Override
    protected void paintContent(Graphics2D g) {
        if (shape instanceof RectangularShape)
            ((RectangularShape) shape).setFrame(getX(), getY(), getWidth(), getHeight());
        g.setColor(R());
        if (shapeType == RECT_3D) {
            g.fill3DRect((int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), true);
            return;
        }
        g.fill(shape);
        g.setStroke(W());
        g.setColor(T());
        g.draw(shape);
    }

    @Override
    public void writeData(ObjectOutputStream out) throws IOException {
        super.writeData(out);
        out.writeByte(shapeType);
    }

    @Override
    public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
        super.readData(in);
        D(in.readByte());
    }
}
