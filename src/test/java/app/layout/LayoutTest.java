/*
 * Tests SectionLayout, TileLayout and GraphLayout on diagrams built from the fixture.shapes
 * classes and on plain graphs of sized nodes. Each test lays a diagram out and then measures it
 * with the static helpers, which collect node rectangles and check overlaps, containment and edge
 * end points. The builders here have no filter and get Diagrams.Names, because a builder without a
 * name generator throws.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.collect.GraphObject;
import app.collect.ItemCursor;
import app.graph.Node;
import app.graph.NodeRealizer;
import app.uml.ClassBox;
import app.uml.ClassDiagramBuilder;
import app.uml.ClassDiagramGraph;
import app.uml.PackageDiagram;
import example.Diagrams;
import fixture.shapes.Circle;
import fixture.shapes.Figure;
import fixture.shapes.Hidden;
import fixture.shapes.Polygon;
import fixture.shapes.Shape;
import fixture.shapes.Style;
import fixture.shapes.Triangle;
import lib.collect.EdgeCursor;
import lib.geom.UpdateType;
import lib.view.Graph;
import lib.view.PolylineEdge;
import org.junit.jupiter.api.Test;
import uml.node.ClassNode;

class LayoutTest {

    static ClassDiagramBuilder builder() {
        ClassDiagramBuilder builder = new ClassDiagramBuilder();
        builder.setNameGenerator(new Diagrams.Names());
        return builder;
    }

    static void assertNoOverlaps(List<Rectangle2D> boxes) {
        // Every pair is checked once. Boxes that only share a border pass, because
        // Rectangle2D.intersects needs a shared area.
        for (int i = 0; i < boxes.size(); i++)
            for (int j = i + 1; j < boxes.size(); j++)
                assertTrue(!boxes.get(i).intersects(boxes.get(j)), boxes.get(i) + " " + boxes.get(j));
    }

    static void assertContains(Rectangle2D outer, Rectangle2D inner) {
        assertTrue(outer.contains(inner), outer + " " + inner);
    }

    /** Each shown edge starts and ends on the boxes of its nodes. */
    static void assertEdgesAttached(Graph graph) {
        for (EdgeCursor it = graph.edges(); it.ok(); it.next()) {
            List<UpdateType> points = graph.getEdgeRealizer(it.edge()).getPoints();
            // The first point must lie on the source box and the last on the target box; the bends
            // in between are not checked.
            assertOn(graph.getRealizer(it.edge().getSourceNode()), points.get(0));
            assertOn(graph.getRealizer(it.edge().getTargetNode()), points.get(points.size() - 1));
        }
    }

    static void assertOn(Node node, UpdateType point) {
        Rectangle2D box = node.getRectangle();
        // One unit of slack on every side lets an end point on the border pass: a box at (10, 10)
        // of 20 by 20 is tested as (9, 9) of 22 by 22.
        box.setRect(box.getX() - 1, box.getY() - 1, box.getWidth() + 2, box.getHeight() + 2);
        assertTrue(box.contains(point.getX(), point.getY()), box + " " + point.getX() + "," + point.getY());
    }

    @Test
    void classBoxGetsItsGroupsAroundTheClassNode() throws Exception {
        ClassBox box = new ClassBox();
        builder().buildClassDiagram(box, Circle.class);
        new SectionLayout().B(box);
        List<Rectangle2D> members = new ArrayList<Rectangle2D>();
        members.add(box.classBox.getRectangle());
        // Every member of each group must lie inside that group's label box, and every box checked
        // here must be free of overlaps.
        for (Object g : concat(box)) {
            ClassBox.MemberGroup group = (ClassBox.MemberGroup) g;
            for (Iterator i = group.entryIterator(); i.hasNext();) {
                ClassNode member = ((ClassBox.MemberEntry) i.next()).box;
                assertContains(group.label.getRectangle(), member.getRectangle());
                members.add(member.getRectangle());
            }
        }
        assertNoOverlaps(members);
        assertEdgesAttached(box);
        // The class node must lie inside the package name label.
        assertContains(box.nameLabel.getRectangle(), box.classBox.getRectangle());
        // generalizations above the box, associations left and dependencies right of it
        ClassBox.MemberGroup top = (ClassBox.MemberGroup) box.getGeneralizations().iterator().next();
        ClassBox.MemberGroup left = (ClassBox.MemberGroup) box.getAssociations().iterator().next();
        ClassBox.MemberGroup right = (ClassBox.MemberGroup) box.getDependencies().iterator().next();
        assertTrue(top.label.A() + top.label.D() < box.nameLabel.A());
        assertTrue(left.label.C() + left.label.B() < box.nameLabel.C());
        assertTrue(right.label.C() > box.nameLabel.C() + box.nameLabel.B());

        // Style goes through the same layout, and only containment is checked for it.
        ClassBox plain = new ClassBox();
        builder().buildClassDiagram(plain, Style.class);
        new SectionLayout().B(plain);
        assertContains(plain.nameLabel.getRectangle(), plain.classBox.getRectangle());
    }

    static List<Object> concat(ClassBox box) {
        // The groups come in a fixed order: generalizations, then realizations, associations and
        // dependencies.
        List<Object> groups = new ArrayList<Object>(box.getGeneralizations());
        groups.addAll(box.getRealizations());
        groups.addAll(box.getAssociations());
        groups.addAll(box.getDependencies());
        return groups;
    }

    static Rectangle2D boundsOf(Graph graph, String... names) {
        // Stays null when none of the names is found among the ClassNode realizers.
        Rectangle2D bounds = null;
        for (ItemCursor it = graph.nodes(); it.ok(); it.next()) {
            Node node = graph.getRealizer(it.node());
            if (node instanceof ClassNode && Arrays.asList(names).contains(((ClassNode) node).getName())) {
                // The first match starts the union, and later matches are added with
                // Rectangle2D.add.
                if (bounds == null) bounds = node.getRectangle();
                else bounds.add(node.getRectangle());
            }
        }
        return bounds;
    }

    @Test
    void packageGraphLaysOutEachPartAndTilesThemInRows() {
        ClassDiagramGraph graph = new ClassDiagramGraph();
        builder().buildPackage(graph, new Class[] {Circle.class, Hidden.class, Shape.class, Figure.class,
                Triangle.class, Polygon.class, Style.class});
        new SectionLayout().B(graph);
        Rectangle2D shapes = boundsOf(graph, "Shape", "Figure", "Hidden", "Circle");
        Rectangle2D polygons = boundsOf(graph, "Polygon", "Triangle");
        Rectangle2D style = boundsOf(graph, "Style");
        // layered: each subclass below its superclass
        assertTrue(boundsOf(graph, "Triangle").getY() > boundsOf(graph, "Polygon").getMaxY());
        // Circle's top must lie below Hidden's bottom, just as Triangle's must lie below
        // Polygon's.
        assertTrue(boundsOf(graph, "Circle").getY() > boundsOf(graph, "Hidden").getMaxY());
        // one row per kind of top node: interface, abstract class, class
        assertTrue(shapes.getMaxY() < polygons.getY() && polygons.getMaxY() < style.getY());
        assertEdgesAttached(graph);
        Rectangle2D all = boundsOf(graph, "Shape", "Figure", "Hidden", "Circle", "Polygon", "Triangle", "Style");
        // The package name label must hold all seven class boxes.
        assertContains(graph.nameLabel.getRectangle(), all);
        assertEquals("fixture.shapes", graph.nameLabel.getName());
    }

    static PackageDiagram packages(SectionLayout layout) {
        PackageDiagram diagram = new PackageDiagram();
        // There are four packages. lone gets no edges, and app reaches util both directly and
        // through lib.
        GraphObject app = diagram.addPackage("app");
        GraphObject lib = diagram.addPackage("lib");
        GraphObject util = diagram.addPackage("a.very.long.package.name");
        GraphObject lone = diagram.addPackage("lone");
        diagram.addDependency(app, lib);
        diagram.addDependency(lib, util);
        diagram.addDependency(app, util);
        // Each call makes a new diagram and lays it out with the given layout, so different
        // settings can be compared on the same input.
        layout.B(diagram);
        return diagram;
    }

    static List<Rectangle2D> boxes(Graph graph) {
        List<Rectangle2D> boxes = new ArrayList<Rectangle2D>();
        for (ItemCursor it = graph.nodes(); it.ok(); it.next())
            boxes.add(graph.getRealizer(it.node()).getRectangle());
        return boxes;
    }

    @Test
    void packageDiagramNodesFitTheirTitlesWithoutOverlaps() {
        SectionLayout layout = new SectionLayout();
        PackageDiagram diagram = packages(layout);
        for (ItemCursor it = diagram.nodes(); it.ok(); it.next()) {
            uml.node.TitledNode node = (uml.node.TitledNode) diagram.getRealizer(it.node());
            assertTrue(node.B() >= node.getPreferredWidth() && node.D() >= node.getPreferredHeight() + 15.5);
        }
        assertNoOverlaps(boxes(diagram));
        assertEdgesAttached(diagram);
        // These are the reference positions under the default settings.
        List<Rectangle2D> before = boxes(diagram);
        layout.setEdgeSpacing(120);
        // The same packages are laid out again after widening the edge spacing to 120, and the
        // node boxes must change.
        assertNotEquals(before, boxes(packages(layout)));
        SectionLayout styled = new SectionLayout();
        styled.setRouterStyle((byte) 1);
        assertNotEquals(before, boxes(packages(styled)));
    }

    /** A graph of unconnected nodes of the given sizes, one GraphLayout each. */
    static GraphLayout[] parts(Graph graph, double[][] sizes) {
        // All nodes share one graph, but each part holds a single node with no edges.
        GraphLayout[] parts = new GraphLayout[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            NodeRealizer node = new NodeRealizer();
            node.setSize(sizes[i][0], sizes[i][1]);
            parts[i] = new GraphLayout(graph);
            parts[i].addNode(graph.createNode(node));
        }
        return parts;
    }

    @Test
    void tileLayoutUsesAGridForEqualSizesAndRowsOtherwise() {
        Graph graph = new Graph();
        GraphLayout[] equal = parts(graph, new double[][] {{40, 30}, {40, 30}, {40, 30}, {40, 30}});
        // Four 40 by 30 parts with a gap of 10 form a 2 by 2 grid, and the call returns 2. The
        // fourth part starts at x 40 + 10 = 50 and y 30 + 10 = 40.
        assertEquals(2, new TileLayout().layoutRows(equal, 10, 1));
        assertEquals(new Rectangle2D.Double(50, 40, 40, 30), equal[3].getBounds());
        // one item wider than tall: one column and one row
        assertEquals(1, new TileLayout().layoutRows(parts(graph, new double[][] {{100, 20}}), 10, 1));
        GraphLayout[] mixed = parts(graph, new double[][] {{40, 38}, {40, 40}, {100, 20}});
        // Parts of mixed sizes are placed one per row, and the call returns 3.
        assertEquals(3, new TileLayout().layoutRowsAligned(mixed, 10, 1, TileLayout.ALIGN_RIGHT));
        // taller first, a row each; rows end where the longest row ends
        assertEquals(Arrays.asList(40.0, 38.0, 20.0), Arrays.asList(mixed[0].getHeight(), mixed[1].getHeight(),
                mixed[2].getHeight()));
        // The array is sorted in place by height. With right alignment the longest row is 100
        // wide, so the 40-wide rows start at 100 - 40 = 60.
        assertEquals(Arrays.asList(60.0, 60.0, 0.0), Arrays.asList(mixed[0].getX(), mixed[1].getX(), mixed[2].getX()));
        // Rows stack with a gap of 10: y is 0, then 40 + 10 = 50, then 50 + 38 + 10 = 98.
        assertEquals(Arrays.asList(0.0, 50.0, 98.0), Arrays.asList(mixed[0].getY(), mixed[1].getY(), mixed[2].getY()));
    }

    @Test
    void tileLayoutAlignsRows() {
        Graph graph = new Graph();
        double[][] sizes = {{60, 40}, {60, 39}, {20, 20}};
        GraphLayout[] centered = parts(graph, sizes);
        new TileLayout().layoutRowsAligned(centered, 10, 1, TileLayout.ALIGN_CENTER);
        GraphLayout[] right = parts(graph, sizes);
        new TileLayout().layoutRowsAligned(right, 10, 1, TileLayout.ALIGN_RIGHT);
        // a row each: the short last row moves by half its slack, or all of it
        assertEquals(0.0, centered[0].getX());
        // The rows are 60, 60 and 20 wide, so the last row has 40 of slack: centring moves it by
        // 20 and right alignment by 40.
        assertEquals(20.0, centered[2].getX());
        assertEquals(40.0, right[2].getX());
    }

    @Test
    void graphLayoutBoundsCoverBendsAndMoveWithTheNodes() {
        Graph graph = new Graph();
        NodeRealizer a = new NodeRealizer();
        // The two nodes span x 10 to 30 and y 10 to 80.
        a.setRect(10, 10, 20, 20);
        NodeRealizer b = new NodeRealizer();
        b.setRect(10, 60, 20, 20);
        GraphLayout layout = new GraphLayout(graph);
        GraphObject na = graph.createNode(a);
        GraphObject nb = graph.createNode(b);
        PolylineEdge edge = new PolylineEdge();
        layout.addNode(na);
        layout.addNode(nb);
        layout.addEdge(graph.createEdge(na, nb, edge));
        edge.C(80, 45);
        // With the edge point at (80, 45), the bounds run from x 10 to 80 and from y 10 to 80,
        // which makes 70 by 70.
        assertEquals(new Rectangle2D.Double(10, 10, 70, 70), layout.getBounds());
        layout.moveTo(0, 0);
        // moveTo shifts the nodes and the bends by (-10, -10): the bend goes to x 70 and node a to
        // x 0.
        assertEquals(new Rectangle2D.Double(0, 0, 70, 70), layout.getBounds());
        assertEquals(70.0, edge.getBends().get(0).getX());
        assertEquals(0.0, a.getX());
        // a is the top node. Both nodes share the left edge, and na is expected there as well.
        assertEquals(na, layout.findMinYNode());
        assertEquals(na, layout.findMinXNode());
    }

    @Test
    void defaultOrderPutsTallerThenWiderFirst() {
        Graph graph = new Graph();
        GraphLayout[] parts = parts(graph, new double[][] {{10, 20}, {30, 20.5}, {10, 40}});
        // Heights of 20, 20.5 and 40 sort to 40, 20.5, 20, taller first.
        Arrays.sort(parts, TileLayout.DEFAULT_ORDER);
        assertEquals(Arrays.asList(40.0, 20.5, 20.0), Arrays.asList(parts[0].getHeight(), parts[1].getHeight(),
                parts[2].getHeight()));
    }
}
