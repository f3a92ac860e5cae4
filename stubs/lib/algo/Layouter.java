// Stand-in for the outside graph library: the layered layout, handed on to Eclipse ELK.
package lib.algo;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.elk.alg.layered.LayeredLayoutProvider;
import org.eclipse.elk.alg.layered.options.LayeredOptions;
import org.eclipse.elk.alg.layered.options.NodePlacementStrategy;
import org.eclipse.elk.core.data.LayoutMetaDataService;
import org.eclipse.elk.core.options.CoreOptions;
import org.eclipse.elk.core.options.Direction;
import org.eclipse.elk.core.options.EdgeRouting;
import org.eclipse.elk.core.util.BasicProgressMonitor;
import org.eclipse.elk.graph.ElkBendPoint;
import org.eclipse.elk.graph.ElkEdge;
import org.eclipse.elk.graph.ElkEdgeSection;
import org.eclipse.elk.graph.ElkNode;
import org.eclipse.elk.graph.util.ElkGraphUtil;

import app.collect.EdgeEvent;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import app.graph.Node;
import lib.collect.EdgeCursor;
import lib.geom.UpdateType;
import lib.layout.LayoutGraph;
import lib.view.ViewUpdate;

public final class Layouter {
    public static final double NODE_DISTANCE = 20;
    public static final double LAYER_DISTANCE = 20;

    private Layouter() {
    }

    public static void layout(LayoutGraph graph) {
        layout(graph, NODE_DISTANCE, LAYER_DISTANCE, EdgeRouting.POLYLINE, NodePlacementStrategy.BRANDES_KOEPF);
    }

    /** Lays out the shown nodes in layers, edges pointing upwards, and routes the shown edges. */
    public static void layout(LayoutGraph graph, double nodeDistance, double layerDistance,
            EdgeRouting routing, NodePlacementStrategy placement) {
        // loads ELK's option types, which it needs to copy its options
        LayoutMetaDataService.getInstance();
        ElkNode root = ElkGraphUtil.createGraph();
        root.setProperty(CoreOptions.DIRECTION, Direction.UP);
        root.setProperty(CoreOptions.SPACING_NODE_NODE, nodeDistance);
        root.setProperty(LayeredOptions.SPACING_NODE_NODE_BETWEEN_LAYERS, layerDistance);
        root.setProperty(CoreOptions.EDGE_ROUTING, routing);
        root.setProperty(LayeredOptions.NODE_PLACEMENT_STRATEGY, placement);
        Map<GraphObject, ElkNode> nodes = new HashMap<GraphObject, ElkNode>();
        for (ItemCursor it = graph.nodes(); it.ok(); it.next()) {
            Node realizer = graph.V(it.node());
            ElkNode node = ElkGraphUtil.createNode(root);
            node.setDimensions(realizer.getWidth(), realizer.getHeight());
            nodes.put(it.node(), node);
        }
        Map<EdgeEvent, ElkEdge> edges = new HashMap<EdgeEvent, ElkEdge>();
        for (EdgeCursor it = graph.edges(); it.ok(); it.next()) {
            EdgeEvent edge = it.edge();
            edges.put(edge, ElkGraphUtil.createSimpleEdge(nodes.get(edge.getSourceNode()),
                    nodes.get(edge.getTargetNode())));
        }
        new LayeredLayoutProvider().layout(root, new BasicProgressMonitor());
        for (Map.Entry<GraphObject, ElkNode> entry : nodes.entrySet())
            graph.V(entry.getKey()).setLocation(entry.getValue().getX(), entry.getValue().getY());
        for (Map.Entry<EdgeEvent, ElkEdge> entry : edges.entrySet()) {
            if (entry.getValue().getSections().isEmpty()) continue;
            ElkEdgeSection section = entry.getValue().getSections().get(0);
            ViewUpdate realizer = graph.U(entry.getKey());
            Node source = graph.V(entry.getKey().getSourceNode());
            Node target = graph.V(entry.getKey().getTargetNode());
            realizer.B(new UpdateType(section.getStartX() - source.J(), section.getStartY() - source.K()));
            realizer.A(new UpdateType(section.getEndX() - target.J(), section.getEndY() - target.K()));
            realizer.flush();
            for (ElkBendPoint bend : section.getBendPoints())
                realizer.C(bend.getX(), bend.getY());
        }
    }
}
