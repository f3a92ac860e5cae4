// Stand-in for the outside graph library: a realizer holding child realizers.
package app.graph;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.collect.GraphObject;

/** The active child takes the geometry and does the painting. */
public class CompositeNode extends Node {
    private final List<Node> children = new ArrayList<Node>();
    private Node active;

    public CompositeNode() {
    }

    /** A composite with the given realizer as its active child. */
    public CompositeNode(Node content) {
        addChild(content);
        setActiveChild(content);
    }

    @Override
    public Node A(Node n) { return new CompositeNode(n); }

    public void addChild(Node child) {
        child.setNode(getNode());
        children.add(child);
    }
    public Node getChild(int index) { return children.get(index); }
    public void setActiveChild(Node child) { active = child; }
    public Node getContent() { return active; }

    @Override
    public void setNode(GraphObject node) {
        super.setNode(node);
        for (Node child : children)
            child.setNode(node);
    }

    @Override
    public double getX() { return active.getX(); }
    @Override
    public double getY() { return active.getY(); }
    @Override
    public double getWidth() { return active.getWidth(); }
    @Override
    public double getHeight() { return active.getHeight(); }
    @Override
    public void setLocation(double x, double y) { active.setLocation(x, y); }
    @Override
    public void setSize(double width, double height) { active.setSize(width, height); }
    @Override
    public void addBounds(Rectangle2D r) { active.addBounds(r); }
    @Override
    public NodeLabel S() { return active.S(); }

    @Override
    public void B(Graphics2D g) { active.paint(g); }
    @Override
    protected void paintContent(Graphics2D g) { active.paintContent(g); }
}
