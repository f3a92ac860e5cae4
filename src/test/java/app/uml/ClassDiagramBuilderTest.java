/*
 * Tests ClassDiagramBuilder through what it puts into ClassBox, ClassDiagramGraph and
 * PackageDiagram for the fixture classes. Label texts and group entries are flattened to strings,
 * so each expectation fits in one assertEquals. Most tests use a builder that hides Hidden as a
 * superclass. As a result, Circle's class diagram goes from Circle straight to Figure, and the
 * fields Hidden declares are merged into Circle's list.
 */
package app.uml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import app.collect.ItemCursor;
import app.node.Icons;
import example.Diagrams;
import fixture.shapes.Circle;
import fixture.shapes.Figure;
import fixture.shapes.Hidden;
import fixture.shapes.Shape;
import lib.collect.EdgeCursor;
import org.junit.jupiter.api.Test;
import uml.node.ClassNode;
import uml.node.TitledNode;
import app.graph.NodeLabel;

class ClassDiagramBuilderTest {

    /** Shows everything but the class Hidden. */
    static class HideOne implements ElementFilter {
        public boolean isTypeVisible(Class type) { return true; }
        public boolean isFieldVisible(Field field) { return true; }
        public boolean isConstructorVisible(Constructor constructor) { return true; }
        public boolean isClassVisible(Class type) { return true; }
        /**
         * Hidden is the only type hidden, and only when it appears as a superclass.
         */
        public boolean isSuperclassVisible(Class type) { return type != Hidden.class; }
        public boolean isMethodVisible(Method method) { return true; }
        public boolean isInterfaceVisible(Class type) { return true; }
    }

    static ClassDiagramBuilder builder() {
        ClassDiagramBuilder builder = new ClassDiagramBuilder();
        builder.setNameGenerator(new Diagrams.Names());
        builder.addFilter(new HideOne());
        return builder;
    }

    static String texts(Iterator items) {
        List<String> texts = new ArrayList<String>();
        while (items.hasNext()) texts.add(((NodeLabel) items.next()).Q());
        // Returns each label's Q() result in iteration order, printed as a list such as "[a, b]".
        return texts.toString();
    }

    static String groups(Collection groups) {
        // The TreeSet sorts the entries and drops duplicates. Each entry is the group label's
        // name, a dot and the entry box's name, so package fixture.shapes and class Figure give
        // fixture.shapes.Figure.
        TreeSet<String> names = new TreeSet<String>();
        for (Object g : groups) {
            ClassBox.MemberGroup group = (ClassBox.MemberGroup) g;
            for (Iterator i = group.entryIterator(); i.hasNext();)
                names.add(group.label.getName() + "." + ((ClassBox.MemberEntry) i.next()).box.getName());
        }
        return names.toString();
    }

    static ClassBox classDiagram(ClassDiagramBuilder builder, Class type) throws Exception {
        ClassBox box = new ClassBox();
        builder.buildClassDiagram(box, type);
        return box;
    }

    @Test
    void classDiagramHoldsMembersAndRelations() throws Exception {
        ClassBox box = classDiagram(builder(), Circle.class);
        assertEquals("Circle", box.classBox.getName());
        assertEquals("fixture.shapes", box.nameLabel.getName());
        // modifier order: static first, then by visibility; fields of the hidden superclass merge
        assertEquals("[count : int, radius : double, serial : long, unit : Unit, paint : Paint]",
                texts(box.classBox.attributeIterator()));
        // Parameters are not shown by default, so both constructors read Circle().
        assertEquals("[Circle(), Circle()]", texts(box.classBox.operationIterator()));
        assertEquals("[area() : double, name() : String, scale() : void, scale() : void, "
                + "describe() : StringBuilder, of() : Circle]", texts(box.classBox.methodIterator()));
        Iterator attributes = box.classBox.attributeIterator();
        // The icons are compared by identity, one per attribute in the order above; the third
        // attribute is skipped unchecked.
        assertSame(Icons.PUBLIC_ICON, iconOf(attributes.next()));
        assertSame(Icons.PROTECTED_ICON, iconOf(attributes.next()));
        attributes.next();
        assertSame(Icons.PACKAGE_ICON, iconOf(attributes.next()));
        assertSame(Icons.PRIVATE_ICON, iconOf(attributes.next()));
        assertEquals("[fixture.shapes.Figure]", groups(box.getGeneralizations()));
        assertEquals("[fixture.other.Named, java.lang.Cloneable]", groups(box.getRealizations()));
        assertEquals("[fixture.base.Unit, fixture.other.Paint]", groups(box.getAssociations()));
        // parameters and return types, less the associated Unit
        assertEquals("[fixture.shapes.Circle, java.lang.String, java.lang.StringBuilder, java.lang.Thread]",
                groups(box.getDependencies()));
    }

    static Object iconOf(Object label) throws Exception {
        // Reads the private field icon through reflection. If the field is renamed, this test
        // fails with NoSuchFieldException.
        Field icon = NodeLabel.class.getDeclaredField("icon");
        icon.setAccessible(true);
        return icon.get(label);
    }

    @Test
    void dependencyLevelsAndParameterDisplay() throws Exception {
        ClassDiagramBuilder builder = builder();
        // applySettings changes the same builder, so each setting below stays in force for the
        // builds that follow.
        builder.applySettings(Collections.singletonMap("uml_display_dependencies", "PARAMETERS"));
        // PARAMETERS leaves a single dependency, Thread.
        assertEquals("[java.lang.Thread]", groups(classDiagram(builder, Circle.class).getDependencies()));
        builder.applySettings(Collections.singletonMap("uml_display_dependencies", "NONE"));
        assertEquals("[]", groups(classDiagram(builder, Circle.class).getDependencies()));
        builder.applySettings(Collections.singletonMap("uml_display_dependencies", "ALL"));
        // every class the class file names, less its field types
        assertEquals("[java.lang.String, java.lang.StringBuilder, java.lang.Thread, java.util.ArrayList]", groups(classDiagram(builder, Circle.class).getDependencies()));
        builder.applySettings(Collections.singletonMap("uml_display_parameters", "true"));
        // The ALL dependency setting is still in force here, but only the constructors are
        // checked.
        assertEquals("[Circle(), Circle(double)]",
                texts(classDiagram(builder, Circle.class).classBox.operationIterator()));
    }

    @Test
    void packageDiagramSortsNodesByKindWithEdgesInsideThePackage() {
        ClassDiagramGraph graph = new ClassDiagramGraph();
        builder().buildPackage(graph, new Class[] {Circle.class, Hidden.class, Shape.class, Figure.class});
        assertEquals("fixture.shapes", graph.nameLabel.getName());
        List<String> nodes = new ArrayList<String>();
        ItemCursor it = graph.nodes();
        // The cursor's first node is passed over before the loop, and the four names that follow
        // are compared in order.
        for (it.next(); it.ok(); it.next())
            nodes.add(((ClassNode) graph.getNodeRealizer(it.node())).getName());
        assertEquals(Arrays.asList("Shape", "Figure", "Circle", "Hidden"), nodes);
        List<String> edges = new ArrayList<String>();
        for (EdgeCursor e = graph.edges(); e.ok(); e.next())
            edges.add(name(graph, e.edge().getSourceNode()) + ">" + name(graph, e.edge().getTargetNode()));
        // Each edge runs from a subclass to its superclass. Hidden appears here as a node and as
        // an edge end, even though the filter hides it as a superclass in class diagrams.
        assertEquals(Arrays.asList("Figure>Shape", "Circle>Hidden", "Hidden>Figure"), edges);
    }

    static String name(ClassDiagramGraph graph, app.collect.GraphObject node) {
        return ((ClassNode) graph.getNodeRealizer(node)).getName();
    }

    static PackageDiagram packageDiagram(ClassDiagramBuilder builder) throws Exception {
        PackageDiagram diagram = new PackageDiagram();
        // Classes from three packages; Circle and Hidden share fixture.shapes.
        builder.buildPackageDiagram(diagram, new ArrayList<String>(Arrays.asList(
                "fixture.shapes.Circle", "fixture.shapes.Hidden", "fixture.other.Paint", "fixture.base.Unit")));
        return diagram;
    }

    static List<java.awt.geom.Rectangle2D> bounds(PackageDiagram diagram) {
        List<java.awt.geom.Rectangle2D> bounds = new ArrayList<java.awt.geom.Rectangle2D>();
        for (ItemCursor it = diagram.nodes(); it.ok(); it.next())
            bounds.add(diagram.getNodeRealizer(it.node()).getRectangle());
        return bounds;
    }

    @Test
    void packageDependencyDiagramCountsEdgesAndLaysOutWhenReduced() throws Exception {
        PackageDiagram diagram = packageDiagram(builder());
        List<String> edges = new ArrayList<String>();
        for (EdgeCursor e = diagram.edges(); e.ok(); e.next())
            edges.add(((TitledNode) diagram.getNodeRealizer(e.edge().getSourceNode())).getName() + ">"
                    + ((TitledNode) diagram.getNodeRealizer(e.edge().getTargetNode())).getName());
        // The edges are compared as sets, so their order does not matter.
        assertEquals(new TreeSet<String>(Arrays.asList("fixture.shapes>fixture.other",
                "fixture.shapes>fixture.base", "fixture.other>fixture.base")), new TreeSet<String>(edges));
        List<java.awt.geom.Rectangle2D> laidOut = bounds(diagram);
        // Every pair of package boxes must be disjoint.
        for (int i = 0; i < laidOut.size(); i++)
            for (int j = i + 1; j < laidOut.size(); j++)
                assertTrue(!laidOut.get(i).intersects(laidOut.get(j)), laidOut.toString());
        ClassDiagramBuilder all = builder();
        all.applySettings(Collections.singletonMap("uml_display_package_dependencies", "ALL"));
        List<java.awt.geom.Rectangle2D> notLaidOut = bounds(packageDiagram(all));
        // With ALL, the first and third node boxes are equal, which the test takes as a sign that
        // no layout ran.
        assertEquals(notLaidOut.get(0), notLaidOut.get(2));
    }

    @Test
    void errorsOfTheBuilder() {
        ClassDiagramBuilder builder = new ClassDiagramBuilder();
        // With no name generator set, building throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> builder.buildClassDiagram(new ClassBox(), Circle.class));
        builder.setNameGenerator(new Diagrams.Names());
        // An unknown class name makes buildPackageDiagram throw ClassNotFoundException.
        assertThrows(ClassNotFoundException.class, () -> builder.buildPackageDiagram(new PackageDiagram(),
                new ArrayList<String>(Arrays.asList("fixture.NoSuchClass"))));
    }
}
