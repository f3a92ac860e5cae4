// Stand-in for the outside graph library: an edge realizer.
package lib.view;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.collect.EdgeEvent;
import app.graph.Node;
import lib.geom.UpdateType;
import lib.layout.LayoutGraph;

/** End points are relative to the centres of the edge's nodes. */
public abstract class ViewUpdate {
    private EdgeEvent edge;
    private UpdateType sourcePoint = UpdateType.ENDPOINT;
    private UpdateType targetPoint = UpdateType.ENDPOINT;
    private final List<UpdateType> bends = new ArrayList<UpdateType>();
    private LineStyle lineStyle = LineStyle.create(1, LineStyle.SOLID);

    protected ViewUpdate() {
    }

    protected ViewUpdate(ViewUpdate original) {
        sourcePoint = original.sourcePoint;
        targetPoint = original.targetPoint;
        bends.addAll(original.bends);
        lineStyle = original.lineStyle;
    }

    public void setEdge(EdgeEvent edge) { this.edge = edge; }

    public UpdateType H() { return sourcePoint; }
    public void B(UpdateType p) { sourcePoint = p; }
    public UpdateType N() { return targetPoint; }
    public void A(UpdateType p) { targetPoint = p; }
    public void C(double x, double y) { bends.add(new UpdateType(x, y)); }
    public List<UpdateType> getBends() { return bends; }
    public void flush() { bends.clear(); }
    /** Clears the bends, as flush does. */
    public void K() { flush(); }
    public void flushSource(UpdateType p) { B(p); }
    public void flushTarget(UpdateType p) { A(p); }

    public LineStyle getLineStyle() { return lineStyle; }
    public void setLineStyle(LineStyle style) { lineStyle = style; }

    /** The points in graph coordinates: source end, bends, target end. */
    public List<UpdateType> getPoints() {
        LayoutGraph graph = (LayoutGraph) edge.getContainer();
        Node source = graph.V(edge.getSourceNode());
        Node target = graph.V(edge.getTargetNode());
        List<UpdateType> points = new ArrayList<UpdateType>();
        points.add(new UpdateType(source.J() + sourcePoint.getX(), source.K() + sourcePoint.getY()));
        points.addAll(bends);
        points.add(new UpdateType(target.J() + targetPoint.getX(), target.K() + targetPoint.getY()));
        return points;
    }

    public abstract boolean intersects(Rectangle2D box);

    public abstract void paint(Graphics2D g);
}
