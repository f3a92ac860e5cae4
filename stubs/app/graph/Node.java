// Stand-in for the outside graph library: a node realizer, the bounds, colours and labels of a node.
package app.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.collect.GraphObject;
import lib.view.LineStyle;

public abstract class Node {
    protected double x;
    protected double y;
    protected double width = 30;
    protected double height = 30;
    private Color fillColor = Color.white;
    private Color lineColor = Color.black;
    private LineStyle lineType = LineStyle.create(1, LineStyle.SOLID);
    private boolean visible = true;
    private final List<NodeLabel> labels = new ArrayList<NodeLabel>();
    private GraphObject node;

    protected Node() {
        C(new NodeLabel());
    }

    protected Node(Node n) {
        setRect(n.getX(), n.getY(), n.getWidth(), n.getHeight());
        fillColor = n.R();
        lineColor = n.T();
        lineType = n.W();
        visible = n.Q();
        C((NodeLabel) n.S().clone()); // labels a subclass adds, it copies itself
    }

    /** A new realizer of this class, copied from the given one. */
    public abstract Node A(Node n);

    public Node newInstance(Node n) { return A(n); }
    public Node copy() { return newInstance(this); }

    public GraphObject getNode() { return node; }
    public void setNode(GraphObject node) { this.node = node; }

    // geometry
    public double getX() { return x; }
    public double getY() { return y; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public double C() { return getX(); }
    public double A() { return getY(); }
    public double B() { return getWidth(); }
    public double D() { return getHeight(); }
    public double J() { return getX() + getWidth() / 2; }
    public double K() { return getY() + getHeight() / 2; }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
    public void setRect(double x, double y, double width, double height) {
        setLocation(x, y);
        setSize(width, height);
    }
    /** Sets the bounds; true when they changed. */
    public boolean setBounds(double x, double y, double width, double height) {
        boolean changed = x != this.x || y != this.y || width != this.width || height != this.height;
        setRect(x, y, width, height);
        return changed;
    }
    public void G(double x) { setLocation(x, y); }
    public void E(double y) { setLocation(x, y); }
    public void F(double width) { setSize(width, height); }
    public void D(double height) { setSize(width, height); }
    public void A(double x, double y) { setLocation(x, y); }
    public void B(double width, double height) { setSize(width, height); }
    public void E(double centerX, double centerY) { setLocation(centerX - width / 2, centerY - height / 2); }

    public Rectangle2D.Double getRectangle() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }
    /** Adds this node's bounds to the rectangle; a rectangle of negative width counts as empty. */
    public void A(Rectangle2D r) {
        if (r.getWidth() < 0) r.setRect(getRectangle());
        else r.add(getRectangle());
    }
    public void addBounds(Rectangle2D r) { A(r); }
    public double getMinimumWidth() { return S() == null ? 0 : S().R(); }
    public double getMinimumHeight() { return S() == null ? 0 : S().J(); }
    public boolean containsPoint(double x, double y) { return getRectangle().contains(x, y); }
    public boolean hitTest(double x, double y, double r, double a, Point2D p) { return containsPoint(x, y); }
    public boolean intersects(double x, double y, double w, double h, Point2D p) {
        return getRectangle().intersects(x, y, w, h);
    }

    // style
    public Color R() { return fillColor; }
    public void B(Color c) { fillColor = c; }
    public Color getFillColor() { return R(); }
    public void setFillColor(Color c) { B(c); }
    public Color T() { return lineColor; }
    public void D(Color c) { lineColor = c; }
    public LineStyle W() { return lineType; }
    public boolean Q() { return visible; }
    public void A(boolean visible) { this.visible = visible; }

    // labels; the first one is the node's label
    public NodeLabel S() { return labels.isEmpty() ? null : labels.get(0); }
    public NodeLabel getLabel() { return S(); }
    public void C(NodeLabel label) {
        label.setOwner(this);
        if (labels.isEmpty()) labels.add(label);
        else labels.set(0, label);
    }
    public void B(NodeLabel label) {
        label.setOwner(this);
        labels.add(label);
    }
    public void A(NodeLabel label) { labels.remove(label); }
    public void A(String text) { S().B(text); }
    public String X() { return S().Q(); }

    // painting: paint -> B -> A (shape) and D (labels) -> paintContent and paintLabel -> M
    public void paint(Graphics2D g) { B(g); }
    public void B(Graphics2D g) {
        if (Q()) {
            A(g);
            D(g);
        }
    }
    public void A(Graphics2D g) { paintContent(g); }
    public void D(Graphics2D g) { paintLabel(g); }
    protected abstract void paintContent(Graphics2D g);
    protected void paintLabel(Graphics2D g) { M(g); }
    protected void M(Graphics2D g) {
        for (NodeLabel label : labels)
            label.A(g);
    }

    // saving and loading: A -> writeData / readData
    public void A(ObjectOutputStream out) throws IOException { writeData(out); }
    public void A(ObjectInputStream in) throws IOException, ClassNotFoundException { readData(in); }

    public void writeData(ObjectOutputStream out) throws IOException {
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeDouble(width);
        out.writeDouble(height);
        out.writeObject(fillColor);
        out.writeObject(lineColor);
        out.writeFloat(lineType.getLineWidth());
        out.writeByte(lineType.getStyle());
        out.writeBoolean(visible);
        S().A(out);
    }

    public void readData(ObjectInputStream in) throws IOException, ClassNotFoundException {
        setRect(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
        fillColor = (Color) in.readObject();
        lineColor = (Color) in.readObject();
        lineType = LineStyle.create((int) in.readFloat(), in.readByte());
        visible = in.readBoolean();
        S().A(in);
    }
}
