/*
 * Tests group nodes in a Graph. It covers how GroupNodeBuilder copies graphs and makes open,
 * closed and wrapped realizers, and how GroupNodeRealizer derives its bounds from children, insets
 * and margins. It also covers how GroupManager closes and opens groups, and how realizers persist.
 * Each test gets fresh graph, builder and manager fields that share one graph. The helpers build
 * 30 by 20 nodes, group them through setParent, and read the realizer that actually shows a group.
 * The largest test closes and reopens nested groups and compares name snapshots to show the graph
 * returns to its first shape.
 */
package graph.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import app.collect.EdgeEvent;
import app.collect.GraphItem;
import app.collect.GraphObject;
import app.graph.CompositeNode;
import app.graph.GraphListener;
import app.graph.NodeAnnotation;
import app.graph.NodeRealizer;
import app.io.InvalidTypeException;
import lib.geom.UpdateType;
import lib.view.Graph;
import lib.view.PolylineEdge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static uml.node.NodeStorageTest.roundTrip;

class GroupTest {

    /**
     * JUnit creates a new instance for each test, so every test starts from an empty graph; the
     * manager works on this graph with this builder.
     */
    final Graph graph = new Graph();
    final GroupNodeBuilder builder = new GroupNodeBuilder();
    final GroupManager manager = new GroupManager(graph, builder);

    GraphObject node(double x, double y) {
        NodeRealizer realizer = new NodeRealizer();
        // Every test node is 30 wide and 20 high at the given top-left corner, which the bounds
        // arithmetic below relies on.
        realizer.setRect(x, y, 30, 20);
        return graph.createNode(realizer);
    }

    /** A group of three nodes spanning 10,10 to 130,90. */
    GraphObject group(GraphObject... children) {
        // The builder makes the group node, then each child is attached through the manager's
        // setParent.
        GraphObject group = builder.addNode(graph, null);
        for (GraphObject child : children) manager.setParent(child, group);
        return group;
    }

    GroupNodeRealizer realizer(GraphObject node) {
        return (GroupNodeRealizer) graph.getRealizer(node);
    }

    static int count(lib.collect.Cursor cursor) {
        int count = 0;
        // Advances the given cursor to its end, so that cursor cannot be reused afterwards.
        for (; cursor.ok(); cursor.next()) count++;
        return count;
    }

    static BufferedImage paint(app.graph.Node realizer) {
        // A fresh TYPE_INT_RGB image starts black, and pixel checks compare against that
        // background.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        realizer.paint(image.createGraphics());
        return image;
    }

    @Test
    void builderCopiesGraphsAndMakesOpenClosedAndWrappedNodes() {
        // Each kind of graph state is set once, so the copy check below covers items, listeners,
        // annotations, update mode and style provider.
        graph.addItem(new GraphItem() { });
        graph.addListener(new GraphListener() { });
        graph.addAnnotation(new NodeAnnotation() { });
        graph.setUpdateMode((byte) 3);
        graph.setStyleProvider("style");
        Graph copy = (Graph) builder.createGraph(graph);
        assertTrue(copy.getItems().hasNext() && copy.getListeners().hasNext() && copy.getAnnotations().hasNext());
        assertEquals(3, copy.getUpdateMode());
        assertEquals("style", copy.getStyleProvider());

        // A null argument gives an open group, and the "closed" string gives a closed one.
        assertFalse(((GroupNodeRealizer) builder.createNode(null)).isClosed());
        assertTrue(((GroupNodeRealizer) builder.createNode("closed")).isClosed());
        builder.setWrapped(true);
        // With wrapping on, createNode returns a DelegatingGroupNode whose first child is the
        // group realizer.
        DelegatingGroupNode wrapped = (DelegatingGroupNode) builder.createNode(null);
        GroupNodeRealizer content = (GroupNodeRealizer) wrapped.getContent();
        assertSame(wrapped.getChild(0), content);
        content.setBaseInsets(new Insets(1, 2, 3, 4));
        // Insets are read through from the content, while insets set on the wrapper land as the
        // content's margins.
        assertEquals(content.getInsets(), wrapped.getInsets());
        wrapped.setInsets(new Insets(5, 6, 7, 8));
        assertEquals(new Insets(5, 6, 7, 8), content.getMargins());
    }

    @Test
    void groupBoundsAreItsChildrenPlusInsetsAndMargins() {
        GraphObject a = node(10, 10);
        // Worked numbers: nodes at 10,10, 40,40 and 100,70, each 30 by 20, span x 10 to 130 and y
        // 10 to 90. The frame is therefore 15 wider on each side, 15 taller at the bottom and
        // taller by the label inset at the top.
        GraphObject group = group(a, node(40, 40), node(100, 70));
        GroupNodeRealizer realizer = realizer(group);
        Insets insets = realizer.getInsets();
        // the label takes room at the top
        assertTrue(insets.top > insets.bottom && insets.left == 15 && insets.bottom == 15);
        assertEquals(new Rectangle2D.Double(10 - 15, 10 - insets.top, 120 + 30, 80 + insets.top + 15),
                realizer.getRectangle());
        // Moving a to x 0 widens the children's span to 0..130, and the frame follows at once to x
        // -15.
        graph.getRealizer(a).setLocation(0, 10);
        assertEquals(0 - 15, realizer.getRectangle().getX());
        // Margins add outside the insets. x becomes 0-15-2 = -17, width becomes 130+15+15+2+4 =
        // 166, and height grows by the top 1 plus the bottom 3.
        realizer.setMargins(new Insets(1, 2, 3, 4));
        assertEquals(new Rectangle2D.Double(-17, 10 - insets.top - 1, 130 + 36, 80 + insets.top + 19),
                realizer.getRectangle());
    }

    @Test
    void autoBoundsKeepTheOverhangAsMargins() {
        GraphObject group = group(node(10, 10), node(100, 70));
        GroupNodeRealizer realizer = realizer(group);
        // With auto bounds off, the frame can be set freely; here it is stretched 20 to the left
        // and 10 downward.
        realizer.setAutoBoundsEnabled(false);
        Rectangle2D frame = realizer.getGroupBounds();
        realizer.setRect(frame.getX() - 20, frame.getY(), frame.getWidth() + 20, frame.getHeight() + 10);
        // Re-enabling auto bounds keeps that frame and records the overhang as margins of left 20
        // and bottom 10, instead of shrinking back to the children.
        realizer.setAutoBoundsEnabled(true);
        assertEquals(new Insets(0, 20, 10, 0), realizer.getMargins());
        assertEquals(frame.getX() - 20, realizer.getX());
    }

    @Test
    void closingGivesTheClosedSizeAndAPreviewAndOpeningTheChildrenBounds() {
        GraphObject group = group(node(10, 10), node(100, 70));
        GroupNodeRealizer realizer = realizer(group);
        manager.addGroupEventListener(new GroupNodeRealizer.GroupExpansionListener());
        Rectangle2D open = realizer.getRectangle();
        realizer.setDrawClosedFrame(true);
        // Closing changes the size to 100 by 80, and the two children move into the group's
        // subgraph.
        manager.closeGroup(group);
        assertTrue(realizer.isClosed());
        assertEquals(100.0, realizer.getWidth());
        assertEquals(80.0, realizer.getHeight());
        assertEquals(2, count(manager.getSubgraph(group).nodes()));
        // The closed node is moved and enlarged before painting, so the preview lands around pixel
        // 130,135.
        realizer.setLocation(100, 100);
        realizer.setSize(200, 160);
        BufferedImage image = paint(realizer);
        // the preview shows the inner nodes, white, inside the closed node's fill
        assertEquals(Color.white.getRGB(), image.getRGB(130, 135));
        manager.openGroup(group);
        // Opening through the manager is followed by clearing the closed flag. After that, the
        // frame matches the one recorded before closing, and the two children are back in the main
        // graph beside the group.
        realizer.setClosed(false);
        assertEquals(open, realizer.getRectangle());
        assertEquals(3, count(graph.nodes()));
    }

    @Test
    void aGroupInsideAGroupPaintsDarker() {
        GraphObject inner = group(node(40, 40));
        // The inner group is built first and then placed in the outer one, which makes its nesting
        // level 1 and the outer's level 0.
        GraphObject outer = group(inner, node(10, 10));
        assertEquals(1, manager.getNestingLevel(inner));
        Rectangle2D box = realizer(inner).getRectangle();
        BufferedImage image = paint(realizer(inner));
        Color fill = realizer(inner).getFillColor();
        // a 3D rectangle in the fill, 20 darker per channel at level 1
        assertEquals(new Color(fill.getRed() - 20, fill.getGreen() - 20, fill.getBlue() - 20).getRGB(),
                image.getRGB((int) box.getCenterX(), (int) box.getMaxY() - 5));
        assertEquals(0, manager.getNestingLevel(outer));
    }

    @Test
    void savedRealizersLoadInEachFormatAndOtherVersionsAreRefused() throws Exception {
        final GroupNodeRealizer saved = new GroupNodeRealizer();
        // Every persisted property is set away from its default, so any field dropped by writeData
        // or readData fails an assertion.
        saved.setRect(5, 6, 70, 80);
        saved.setBaseInsets(new Insets(1, 2, 3, 4));
        saved.setMargins(new Insets(5, 6, 7, 8));
        saved.setShadedBackground(false);
        saved.setClosed(true);
        GroupNodeRealizer loaded = new GroupNodeRealizer();
        loaded.readData(roundTrip(out -> saved.writeData(out)));
        assertEquals(saved.getRectangle(), loaded.getRectangle());
        assertEquals(saved.getBaseInsets(), loaded.getBaseInsets());
        assertEquals(saved.getMargins(), loaded.getMargins());
        assertEquals(saved.isShadedBackground(), loaded.isShadedBackground());
        assertTrue(loaded.isClosed());

        // Hand-written streams in formats 0 and 1 each hold a version byte, plain NodeRealizer
        // data, two doubles, two null objects and two booleans; format 1 adds eight doubles.
        for (final int version : new int[] {0, 1}) {
            GroupNodeRealizer old = new GroupNodeRealizer();
            old.readData(roundTrip(out -> {
                out.writeByte(version);
                new NodeRealizer().writeData(out);
                out.writeDouble(50);
                out.writeDouble(40);
                out.writeObject(null);
                out.writeObject(null);
                out.writeBoolean(true);
                out.writeBoolean(false);
                if (version == 1) for (int i = 0; i < 8; i++) out.writeDouble(i);
            }));
            assertTrue(old.isClosed());
            // Format 0 carries no insets, so the default of 15 on each side applies; format 1
            // supplies them from its doubles.
            assertEquals(version == 1 ? new Insets(0, 2, 1, 3) : new Insets(15, 15, 15, 15), old.getBaseInsets());
        }
        // A version byte of 3 is refused with InvalidTypeException.
        assertThrows(InvalidTypeException.class, () -> new GroupNodeRealizer().readData(roundTrip(out -> {
            out.writeByte(3);
            new NodeRealizer().writeData(out);
        })));
    }

    @Test
    void closingSwitchesAWrappedGroupAndResetsCrossingEdges() {
        // Wrapped groups are used together with both listeners, so closing swaps the composite's
        // child and reconnects edges.
        builder.setWrapped(true);
        manager.addGroupEventListener(new GroupNodeRealizer.GroupExpansionListener());
        manager.addEdgeReconnectionListener(new EdgeReconnectionHandler());
        GraphObject inside = node(10, 10);
        GraphObject outside = node(200, 10);
        GraphObject group = group(inside);
        PolylineEdge edge = new PolylineEdge();
        // The edge crosses the group boundary, from an outside node to a child. Its ends and a
        // bend are then set to non-default values so that the reset can be seen.
        EdgeEvent crossing = graph.createEdge(outside, inside, edge);
        edge.B(new UpdateType(3, 4));
        edge.A(new UpdateType(5, 6));
        edge.C(100, 100);
        CompositeNode composite = (CompositeNode) graph.getRealizer(group);
        assertSame(composite.getChild(0), composite.getContent());
        manager.closeGroup(group);
        // Closing switches the composite to its second child and moves the edge's target end to
        // the group.
        assertSame(composite.getChild(1), composite.getContent());
        assertSame(group, crossing.getTargetNode());
        // the changed target end is reset, and so are the bends; the source end is kept
        assertEquals(0.0, edge.N().getX());
        assertEquals(3.0, edge.H().getX());
        assertTrue(edge.getBends().isEmpty());
        manager.openGroup(group);
        // Opening reconnects the edge to the original child and puts the child back into a graph.
        assertSame(inside, crossing.getTargetNode());
        assertNotEquals(null, inside.getGraph());
    }

    /**
     * Five nodes A-E: G1 holds B and C and lies in G0 with A, G2 holds D; edges E>B, A>C, B>C,
     * C>D and E>D. Each sequence of groups is closed in order and opened again in reverse.
     */
    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void closingAndOpeningGroupsKeepsTheGraphAndTheRealizersInStep(boolean wrapped) {
        // Runs once with plain group realizers and once with wrapped ones, each time with the
        // listeners that resize groups and reroute edges.
        builder.setWrapped(wrapped);
        manager.addGroupEventListener(new GroupNodeRealizer.GroupExpansionListener());
        manager.addEdgeReconnectionListener(new EdgeReconnectionHandler());
        Map<GraphObject, String> names = new HashMap<>();
        GraphObject[] n = new GraphObject[5];
        // Nodes step 60 to the right and alternate between y 10 and y 50; each is named by its
        // letter.
        for (int i = 0; i < 5; i++) names.put(n[i] = node(10 + 60 * i, 10 + 40 * (i % 2)), "ABCDE".substring(i, i + 1));
        // G1 is built before G0 so that it can become a child of G0.
        GraphObject g1 = group(n[1], n[2]), g2 = group(n[3]), g0 = group(n[0], g1);
        names.put(g0, "G0");
        names.put(g1, "G1");
        names.put(g2, "G2");
        int[][] edges = {{4, 1}, {0, 2}, {1, 2}, {2, 3}, {4, 3}};
        // Edges join only the plain nodes and are given as index pairs matching the doc comment.
        for (int[] e : edges) graph.createEdge(n[e[0]], n[e[1]], new PolylineEdge());
        // straight after building, a group is painted around its children
        BufferedImage image = paint(graph.getRealizer(g2));
        assertEquals(shown(g2).getRectangle().getX(), graph.getRealizer(g2).getX());
        // D sits at x 190, so its group's frame begins 15 to the left, at 175. Pixel 180,60 lies
        // inside that frame and must not be the black background.
        assertNotEquals(Color.black.getRGB(), image.getRGB(180, 60));
        // The reference snapshot, taken before any group is closed.
        String before = snapshot(graph, names);

        // The sequences include nested cases: in G1 then G0, the outer group is closed while an
        // inner group is already closed.
        for (GraphObject[] groups : new GraphObject[][] {{g1}, {g1, g2}, {g1, g0}, {g0}}) {
            for (GraphObject group : groups) {
                Rectangle2D open = shown(group).getRectangle();
                manager.closeGroup(group);
                assertTrue(shown(group).isClosed());
                // Closing keeps the top-left corner where the open frame was.
                assertEquals(open.getX(), shown(group).getX());
                assertEquals(open.getY(), shown(group).getY());
            }
            // While groups are closed the snapshot must differ, since closing hides children and
            // reroutes their edges.
            assertNotEquals(before, snapshot(graph, names));
            // Groups open in reverse order, so an enclosing group is always opened before the
            // group inside it.
            for (int i = groups.length - 1; i >= 0; i--) {
                manager.openGroup(groups[i]);
                assertFalse(shown(groups[i]).isClosed());
                // After each opening, the rectangle must agree with the separate position and size
                // getters.
                assertEquals(shown(groups[i]).getRectangle(), new Rectangle2D.Double(shown(groups[i]).getX(),
                        shown(groups[i]).getY(), shown(groups[i]).getWidth(), shown(groups[i]).getHeight()));
            }
            // After each full round, the nodes and edges are named exactly as before.
            assertEquals(before, snapshot(graph, names));
        }
    }

    /** The realizer that shows the group: its own, or a composite's active child. */
    static GroupNodeRealizer shown(GraphObject group) {
        // The realizer is looked up in the graph the group currently belongs to.
        app.graph.Node realizer = ((Graph) group.getGraph()).getRealizer(group);
        return (GroupNodeRealizer) (realizer instanceof CompositeNode ? ((CompositeNode) realizer).getContent() : realizer);
    }

    /** The graph's nodes and edges by name, sorted. */
    static String snapshot(Graph graph, Map<GraphObject, String> names) {
        // A TreeSet sorts the entries, so the snapshot does not depend on cursor order; repeated
        // edges between the same pair collapse to one entry.
        TreeSet<String> items = new TreeSet<>();
        for (app.collect.ItemCursor it = graph.nodes(); it.ok(); it.next()) items.add(names.get(it.node()));
        for (lib.collect.EdgeCursor it = graph.edges(); it.ok(); it.next())
            items.add(names.get(it.edge().getSourceNode()) + ">" + names.get(it.edge().getTargetNode()));
        return items.toString();
    }
}
