package app.layout;

import lib.collect.Cursor;
import lib.collect.DataMap;
import app.collect.EdgeChangeInfo;
import lib.collect.EdgeCursor;
import app.collect.EdgeEvent;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import lib.collect.NodeList;
import lib.geom.PointPath;
import lib.geom.Rect;
import lib.geom.Size;
import lib.geom.UpdateType;
import lib.layout.LabelLayout;
import lib.layout.LayoutGraph;

import java.awt.Rectangle;
import java.util.Vector;

/**
 *  This class can be used to determine the layout properties of a part of a
 *  graph.
 *
 */
final class GraphLayout {
    
    // The graph containing the layouted edges and nodes
    final LayoutGraph graph;
    
    // The edges and nodes of this layout
    final EdgeChangeInfo edges;
    final NodeList nodes;
    
    // The bounding box
    private Rect bounds;
    
    // Indicates that the edges or nodes have changed
    private boolean edgesChanged;
    /**
     * Both flags are set by every add and by shift. getBounds recomputes the box only while one of
     * them is true.
     */
    private boolean nodesChanged;
    
    
    /**
     *  Creates a new and empty layout which may be part of a graph.
     */
    public GraphLayout(LayoutGraph graph) {
        this.graph = graph;
        edges = new EdgeChangeInfo();
        nodes = new NodeList();
        bounds = new Rect();
        edgesChanged = false;
        nodesChanged = false;
    }
    
    
    /**
     *  Adds an edge to the layout.
     */
    public void addEdge(EdgeEvent edge) {
        edges.add(edge);
        edgesChanged = true;
    }
    
    /**
     *  Adds a node to the layout.
     */
    public void addNode(GraphObject node) {
        nodes.add(node);
        nodesChanged = true;
    }
    
    /**
     *  Returns a node with the lowest x value.
     */
    public GraphObject findMinXNode() {
        // An empty layout returns null. A single node is returned without reading its coordinates.
        if (nodeCount() == 1) {
            return  nodes.firstNode();
        } else if (nodeCount() > 1) {
            GraphObject minXNode = null;
            double min = Double.MAX_VALUE;
            ItemCursor it = nodeIterator();
            while (it.ok()) {
                double x = graph.getX(it.node());
                // The strict comparison keeps the first node met when several share the lowest x.
                if (x < min) {
                    min = x;
                    minXNode = it.node();
                }
                it.next();
            }
            return  minXNode;
        }
        return  null;
    }
    
    /**
     *  Returns a node with the lowest y value.
     */
    public GraphObject findMinYNode() {
        if (nodeCount() == 1) {
            return  nodes.firstNode();
        } else if (nodeCount() > 1) {
            GraphObject minYNode = null;
            double min = Double.MAX_VALUE;
            ItemCursor it = nodeIterator();
            while (it.ok()) {
                double y = graph.getY(it.node());
                // The strict comparison keeps the first node met when several share the lowest y.
                if (y < min) {
                    min = y;
                    minYNode = it.node();
                }
                it.next();
            }
            return  minYNode;
        }
        return  null;
    }
    
    /**
     *  Clears this layout.
     */
    public void clear() {
        edges.clear();
        nodes.clear();
        // The flags are reset too, so a cleared layout reports this empty Rect until something is
        // added or shifted.
        bounds = new Rect();
        edgesChanged = false;
        nodesChanged = false;
    }
    
    /**
     *  Returns the number of edges in the layout.
     */
    public int edgeCount() {
        return edges.size();
    }
    
    /**
     *  Returns the number of nodes in the layout.
     */
    public int nodeCount() {
        return nodes.size();
    }
    
    /**
     *  Returns an iterator to the edges in the layout.
     */
    public EdgeCursor edgeKeys() {
        return edges.edges();
    }
    
    /**
     *  Returns an iterator to the nodes in the layout.
     */
    public ItemCursor nodeIterator() {
        return nodes.nodes();
    }
    

    /**
     *  Computes the bounding box.
     */
    private Rect computeBounds() {
        double xmin = Double.MAX_VALUE;
        double ymin = Double.MAX_VALUE;
        // -Double.MAX_VALUE is the lowest start for a maximum. Double.MIN_VALUE would not work,
        // since it is the smallest positive double.
        double xmax = -Double.MAX_VALUE;
        double ymax = -Double.MAX_VALUE;
        
        // Determine the total graph size
        ItemCursor it = nodeIterator();
        while (it.ok()) {
            UpdateType location = graph.getLocation(it.node());
            Size size = graph.getSize(it.node());
            xmin = Math.min(location.getX(), xmin);
            ymin = Math.min(location.getY(), ymin);
            // A node extends from its location by its size. Bend points below add only the point
            // itself.
            xmax = Math.max(location.getX() + size.getWidth(), xmax);
            ymax = Math.max(location.getY() + size.getHeight(), ymax);
            it.next();
        }
        
        // Also compute edge bend points
        EdgeCursor eit = edgeKeys();
        while (eit.ok()) {
            Cursor pts = graph.getPath(eit.edge()).points();
            while (pts.ok()) {
                UpdateType pt = (UpdateType)pts.current();
                xmin = Math.min(pt.getX(), xmin);
                ymin = Math.min(pt.getY(), ymin);
                xmax = Math.max(pt.getX(), xmax);
                ymax = Math.max(pt.getY(), ymax);
                pts.next();
            }
            eit.next();
        }
        
        // Store and return the bounding box
        bounds = new Rect(xmin, ymin, xmax - xmin, ymax - ymin);
        // The box is also kept in bounds so getBounds can return it from the cache. Example: nodes
        // spanning x 10 to 50 and a bend point at x 80 give x 10 and width 70.
        return  bounds;
    }
    
    /**
     *  Returns the bounding box.
     */
    public Rect getBounds() {
        // The box is recomputed lazily, and the flags are cleared only after computeBounds has
        // stored the new box.
        if (nodesChanged || edgesChanged) {
            computeBounds();
            nodesChanged = false;
            edgesChanged = false;
        }
        return  bounds;
    }
    
    /**
     *  Returns the nearest bounding box with integer coordinates.
     */
    public Rectangle getRectangle() {
        Rect bbox = getBounds();
        // The casts truncate toward zero rather than round: x -2.7 becomes -2 and width 3.9
        // becomes 3.
        return  new Rectangle((int)bbox.getX(), (int)bbox.getY(), (int)bbox.getWidth(),
                (int)bbox.getHeight());
    }
    
    /**
     *  Returns the bounding box's x value.
     */
    public double getX() {
        return  getBounds().getX();
    }
    
    /**
     *  Returns the bounding box's y value.
     */
    public double getY() {
        return  getBounds().getY();
    }
    
    /**
     *  Returns the bounding box's width value.
     */
    public double getWidth() {
        return  getBounds().getWidth();
    }
    
    /**
     *  Returns the bounding box's height value.
     */
    public double getHeight() {
        return  getBounds().getHeight();
    }
    
    /**
     *  Moves the bounding box to the given point.
     */
    public void moveTo(double x, double y) {
        // The offsets are taken from the current bounds origin. With the box at x 10, moveTo(0, y)
        // shifts by -10.
        shift(x - getX(), y - getY());
    }
    
    /**
     *  Shifts the graph by the given argument.
     */
    public void shift(double dx, double dy) {
        // Move all the nodes
        ItemCursor it = nodeIterator();
        while (it.ok()) {
            graph.moveBy(it.node(), dx, dy);
            it.next();
        }

        // Move all the edges
        EdgeCursor eit = edgeKeys();
        while (eit.ok()) {
            EdgeEvent edge = eit.edge();
            Cursor pts = graph.getPath(edge).points();
            // Compute new points
            Vector newPts = new Vector();
            while (pts.ok()) {
                UpdateType p = (UpdateType)pts.current();
                newPts.addElement(new UpdateType(p.getX() + dx, p.getY() + dy));
                pts.next();
            }
            // Each path is replaced by a new PointPath built from the offset points.
            graph.setPath(edge, new PointPath(newPts));
            eit.next();
        }
        
        // Move edge labels
        DataMap model = graph.getData(LabelLayout.DATA_KEY);
        
        // Labels move only when the graph holds label data. Edges without an entry in the map are
        // skipped.
        if (model != null) {
            EdgeCursor labels = edgeKeys();
            while (labels.ok()) {
                LabelLayout[] positions = (LabelLayout[])model.get(labels.
                        edge());
                if (positions != null) {
                    for (int i = 0; i < positions.length; ++i) {
                        positions[i].setLocation(positions[i].getX() + dx,
                                     positions[i].getY() + dy);
                    }
                }
                labels.next();
            }
        }
        
        // Update the bounding box
        nodesChanged = true;
        // The box is not offset directly. With both flags raised, the next getBounds recomputes it
        // from the moved nodes and paths.
        edgesChanged = true;
    }
    
}
