// Stand-in for the outside graph library: a plain Java2D renderer that paints through the realizers.
package app.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.collect.ItemCursor;
import lib.collect.EdgeCursor;
import lib.view.Graph;
import lib.view.ViewUpdate;

public class NodeImageRenderer {

    /** Paints each edge that meets the clip, then each node. */
    public void renderFull(Graphics2D g, Graph graph) {
        Rectangle clip = g.getClipBounds();
        for (EdgeCursor it = graph.edges(); it.ok(); it.next()) {
            ViewUpdate edge = graph.getEdgeRealizer(it.edge());
            if (clip == null || edge.intersects(clip)) edge.paint(g);
        }
        for (ItemCursor it = graph.nodes(); it.ok(); it.next())
            graph.getRealizer(it.node()).paint(g);
    }

    /** Paints each node as a plain box. */
    public void renderSketch(Graphics2D g, Graph graph) {
        g.setColor(Color.gray);
        for (ItemCursor it = graph.nodes(); it.ok(); it.next())
            g.draw(graph.getRealizer(it.node()).getRectangle());
    }
}
