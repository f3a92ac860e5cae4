package app.uml;

import uml.node.TitledNode;
import lib.algo.EdgeFilter;
import lib.algo.Layouter;
import app.collect.EdgeChangeInfo;
import lib.collect.EdgeCursor;
import app.collect.EdgeEvent;
import lib.collect.EdgeMap;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import lib.view.Graph;
import lib.view.LineStyle;
import lib.view.ViewUpdate;

/**
 * A diagram of packages. Each node represents a package and each edge the
 * dependencies between two packages. The number of dependencies is counted
 * for each edge and determines its line width.
 */
public class PackageDiagram extends Graph {
    
    /**
     * Used to store the number of dependencies for each edge.
     */
    private final EdgeMap dependencyCounts;
    
    /**
     * Creates a new and empty package diagram.
     */
    public PackageDiagram() {
        super ();
        dependencyCounts = createEdgeMap();
    }
    
    /**
     * Adds a package to this diagram.
     */
    public GraphObject addPackage(String name) {
        TitledNode node = new TitledNode();
        node.setName(name);
        return createNode(node);
    }
    
    /**
     * Adds a dependency from one package to another one.
     */
    public void addDependency(GraphObject source, GraphObject target) {
        // edgeTo is directional. Dependencies from A to B and from B to A get separate edges and
        // separate counts.
        EdgeEvent dep = source.edgeTo(target);
        // If the source/target pair does not exist yet, create it.
        if (dep == null) {
            // Create the edge with a padded realizer and count one dependency.
            dep = createEdge(source, target, new PaddedEdge());
            dependencyCounts.setInt(dep, 1);
        } else {
            // just increase the counter
            dependencyCounts.setInt(dep, dependencyCounts.getInt(dep) + 1);
        }
    }
    
    public void exportTo(UmlSettings uml) {
        ItemCursor nodes = nodes();
        while (nodes.ok()) {
            GraphObject node = nodes.node();
            TitledNode titledNode = (TitledNode)getNodeRealizer(node);
            uml.configure(titledNode);
            titledNode.setLinked(true);
            titledNode.setEmphasized(true);
            nodes.next();
        }
        
        EdgeCursor edges = edges();
        while (edges.ok()) {
            EdgeEvent edge = edges.edge();
            ViewUpdate anEdge = getEdgeRealizer(edge);
            uml.configureEdge(anEdge, "package_dependency");
            int depCount = dependencyCounts.getInt(edge);
            // the line width grows with the number of dependencies
            LineStyle style = anEdge.getLineStyle();
            // The width starts from the configured line width and grows by one per factor of five,
            // using integer division. Example: width 1 and 30 dependencies give 30 to 6 (width 2),
            // then 6 to 1 (width 3). Five or fewer dependencies keep width 1.
            int myUnit = (int)style.getLineWidth();
            int nextUnit = 5;
            while (depCount > nextUnit) {
                depCount = depCount / nextUnit;
                myUnit = myUnit + 1;
            }
            anEdge.setLineStyle(LineStyle.create(myUnit, style.getStyle()));
            edges.next();
        }
    }
    
    /**
     * Lays out the diagram in two passes: first without the marked edges,
     * then with the marked edges only. Finally all edges are shown again.
     */
    public void layout() {
        // Mark edges using the edge filter.
        EdgeMap removedEdges = createEdgeMap();
        // The marked edges are gathered and hidden, so the first layout sees only the unmarked
        // edges.
        EdgeFilter.markEdges(this, removedEdges);
        EdgeChangeInfo markedEdges = new EdgeChangeInfo();
        // collect the marked edges and hide them temporarily
        EdgeCursor it = edges();
        while (it.ok()) {
            EdgeEvent edge = it.edge();
            if (removedEdges.getBool(edge)) {
                markedEdges.add(edge);
                hideEdge(edge);
            }
            it.next();
        }
        // lay out the graph without the marked edges
        disposeEdgeMap(removedEdges);
        Layouter.layout(this);
        EdgeChangeInfo unmarkedEdges = new EdgeChangeInfo();
        // Hide all remaining edges
        it = edges();
        // The edges still shown are the unmarked ones; they are collected to be shown again at the
        // end.
        while (it.ok()) {
            unmarkedEdges.add(it.edge());
            hideEdge(it.edge());
            it.next();
        }
        // Show the marked edges again.
        it = markedEdges.edges();
        while (it.ok()) {
            unhideEdge(it.edge());
            it.next();
        }
        // Lay out with the marked edges only.
        Layouter.layout(this);
        // Add the temporarily hidden edges
        it = unmarkedEdges.edges();
        // After this loop every edge is visible again.
        while (it.ok()) {
            unhideEdge(it.edge());
            it.next();
        }
    }
}
