// Stand-in for the outside graph library: the layered layouter.
package C.E.E;

import org.eclipse.elk.core.options.EdgeRouting;
import org.eclipse.elk.alg.layered.options.NodePlacementStrategy;

import C.E.G;
import C.E.f;
import C.E.p;
import lib.algo.Layouter;
import lib.layout.LayoutGraph;

/**
 * Its core is the ELK layered layout (lib.algo.Layouter); a component layouter, when set, runs
 * first and hands each part to the core.
 */
public class J implements f {
    private final P settings = new P();
    private boolean orthogonalLayout;
    private G edgeRouting = new G();
    private p componentLayouter;
    private U layerer;
    private byte layering;
    private byte style;
    private double nodeDistance = Layouter.NODE_DISTANCE;
    private double layerDistance = Layouter.LAYER_DISTANCE;

    private final f core = new f() {
        public boolean A(LayoutGraph graph) { return true; }
        public void B(LayoutGraph graph) {
            Layouter.layout(graph, nodeDistance, layerDistance,
                    edgeRouting.getRouting() == G.ORTHOGONAL ? EdgeRouting.ORTHOGONAL : EdgeRouting.POLYLINE,
                    style == 1 ? NodePlacementStrategy.LINEAR_SEGMENTS : NodePlacementStrategy.BRANDES_KOEPF);
        }
    };

    public void H(boolean orthogonal) { orthogonalLayout = orthogonal; }
    public void C(G routing) { edgeRouting = routing; }
    public void E(p layouter) { componentLayouter = layouter; }
    public void A(U layerer) { this.layerer = layerer; }
    public void E(byte layering) { this.layering = layering; }
    /** Sets the style of node placement: 1 straightens long edges, any other value balances. */
    public void D(byte style) { this.style = style; }
    public Object o() { return settings; }
    public void E(double distance) { nodeDistance = distance; }
    public void G(double distance) { layerDistance = distance; }

    public boolean A(LayoutGraph graph) { return true; }

    public void B(LayoutGraph graph) {
        if (componentLayouter == null) {
            core.B(graph);
        } else {
            componentLayouter.setCoreLayouter(core);
            componentLayouter.B(graph);
        }
    }
}
