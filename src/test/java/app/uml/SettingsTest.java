/*
 * Exercises UmlSettings and the code that reads it. It covers option parsing with fallbacks, the
 * field order MemberOrder builds from an order flag, and CompositeFilter's rule that every filter
 * must agree. It also checks the line styles and fonts written when package and class diagrams are
 * exported, and the painting of hidden package titles. Filters are dynamic proxies that log each
 * call, so a test can see which filters were consulted.
 */
package app.uml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.collect.GraphObject;
import example.Diagrams;
import lib.collect.EdgeCursor;
import lib.view.LineStyle;
import org.junit.jupiter.api.Test;
import uml.node.TitledNode;

class SettingsTest {

    @Test
    void optionStringsAreParsedAfterTheirKeyWithFallbacks() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("uml_display_order_fields", "lex-ic");
        // The map mixes valid, invalid and custom entries. Each assertion below shows the stored
        // result: an unrecognized string leaves a fixed fallback, namely 6 for the method order,
        // DEPENDENCY_PARAMETERS for dependencies and 5 for the inset.
        options.put("uml_display_order_methods", "bogus");
        options.put("uml_display_dependencies", "bogus");
        // The numeric string "3" yields DEPENDENCY_NONE, not the fallback DEPENDENCY_PARAMETERS
        // that "bogus" gets above.
        options.put("uml_display_package_dependencies", "3");
        options.put("uml_display_packages", "false");
        options.put("uml_exclude_pattern_associations", "java.*");
        options.put("uml_package_distance", "12");
        options.put("uml_package_inset", "wide");
        // A key the settings do not know is still kept and comes back through getOption.
        options.put("custom", "value");
        UmlSettings settings = new UmlSettings();
        settings.applyOptions(options);
        assertEquals(3, settings.getInteger("uml_display_order_fields").intValue());
        assertEquals(6, settings.getInteger("uml_display_order_methods").intValue());
        assertEquals(UmlSettings.DEPENDENCY_PARAMETERS, settings.getNumber("uml_display_dependencies").byteValue());
        assertEquals(UmlSettings.DEPENDENCY_NONE, settings.getNumber("uml_display_package_dependencies").byteValue());
        assertFalse(settings.getBoolean("uml_display_packages"));
        // uml_display_associations was never given, so this checks its default.
        assertTrue(settings.getBoolean("uml_display_associations"));
        assertEquals("java.*", settings.getString("uml_exclude_pattern_associations"));
        assertEquals(12, settings.getInteger("uml_package_distance").intValue());
        assertEquals(5, settings.getInteger("uml_package_inset").intValue());
        assertEquals("value", settings.getOption("custom"));
        // A later call changes only the keys it names; "many" switches package dependencies to
        // DEPENDENCY_ALL.
        settings.applyOptions(java.util.Collections.singletonMap("uml_display_package_dependencies", "many"));
        assertEquals(UmlSettings.DEPENDENCY_ALL, settings.getNumber("uml_display_package_dependencies").byteValue());
    }

    /**
     * Names and modifiers are chosen so that each order flag gives a distinct result: Z is upper
     * case and static, b is public and a is private.
     */
    static class Members {
        public int b;
        public static int Z;
        private int a;
    }

    /**
     * Sorts the declared fields of Members with the comparator MemberOrder builds from the given
     * flag, and returns their names in that order.
     */
    static List<String> fieldOrder(String order) {
        UmlSettings settings = new UmlSettings();
        settings.applyOptions(java.util.Collections.singletonMap("uml_display_order_fields", order));
        Field[] fields = Members.class.getDeclaredFields();
        Arrays.sort(fields, MemberOrder.fromOptions(new Diagrams.Names(), settings).fieldComparator());
        List<String> names = new ArrayList<String>();
        for (Field field : fields) names.add(field.getName());
        return names;
    }

    @Test
    void memberOrderFlagsChooseCaseAndModifierOrder() {
        // Plain LEX compares by char value, which puts the upper-case Z first. LEX-IC ignores case
        // and moves Z last. MOD-LEX sorts on modifiers first, placing the public static Z and the
        // public b before the private a.
        assertEquals(Arrays.asList("Z", "a", "b"), fieldOrder("LEX"));
        assertEquals(Arrays.asList("a", "b", "Z"), fieldOrder("LEX-IC"));
        assertEquals(Arrays.asList("Z", "b", "a"), fieldOrder("MOD-LEX"));
    }

    @Test
    void compositeFilterNeedsEveryFilterToAgree() {
        // Names of the filters consulted, in call order.
        final List<String> asked = new ArrayList<String>();
        CompositeFilter filter = new CompositeFilter();
        // With no filters added, everything is visible.
        assertTrue(filter.isClassVisible(String.class));
        ElementFilter no = filter("no", false, asked);
        ElementFilter yes = filter("yes", true, asked);
        filter.addFilter(no);
        filter.addFilter(yes);
        assertFalse(filter.isClassVisible(String.class));
        // Only "no" was asked, because the first refusal ends the check before "yes" is reached.
        assertEquals(Arrays.asList("no"), asked);
        filter.removeFilter(no);
        // After removal only "yes" remains, and it answers true to any question, even for a null
        // field.
        assertTrue(filter.isFieldVisible(null));
    }

    static ElementFilter filter(final String name, final boolean answer, final List<String> asked) {
        return (ElementFilter) Proxy.newProxyInstance(ElementFilter.class.getClassLoader(),
                new Class[] {ElementFilter.class}, (proxy, method, args) -> {
                    // Proxies route equals through this handler too. Answering by identity makes
                    // each proxy equal only to itself, rather than to anything whenever its answer
                    // is true.
                    if (method.getName().equals("equals")) return proxy == args[0];
                    // Every other call is logged under the filter's name and answered with the
                    // fixed boolean.
                    asked.add(name);
                    return answer;
                });
    }

    @Test
    void exportWidensEdgesWithMoreThanFiveDependencies() {
        PackageDiagram diagram = new PackageDiagram();
        GraphObject a = diagram.addPackage("a");
        GraphObject b = diagram.addPackage("b");
        GraphObject c = diagram.addPackage("c");
        // Thirty a-to-b dependencies, five b-to-c and one c-to-a. The export yields one dashed
        // edge per pair, and only the pair with more than five dependencies gets width 3.
        for (int i = 0; i < 30; i++) diagram.addDependency(a, b);
        for (int i = 0; i < 5; i++) diagram.addDependency(b, c);
        diagram.addDependency(c, a);
        diagram.exportTo(new UmlSettings());
        List<String> styles = new ArrayList<String>();
        for (EdgeCursor it = diagram.edges(); it.ok(); it.next()) {
            LineStyle style = diagram.getEdgeRealizer(it.edge()).getLineStyle();
            // Each edge is encoded as its integer width, plus a minus sign when dashed.
            styles.add((int) style.getLineWidth() + (style.getStyle() == LineStyle.DASHED ? "-" : ""));
        }
        assertEquals(Arrays.asList("3-", "1-", "1-"), styles);
        assertTrue(((TitledNode) diagram.getNodeRealizer(a)).S().i().isBold());
    }

    @Test
    void hiddenPackagesPaintNoFrameAndNoName() {
        UmlSettings settings = new UmlSettings();
        // "off" hides packages, in the same way "false" does above.
        settings.applyOptions(java.util.Collections.singletonMap("uml_display_packages", "off"));
        TitledNode title = new TitledNode();
        title.setName("pkg");
        settings.configure(title);
        java.awt.image.BufferedImage image = uml.node.NodePaintTest.image();
        title.B(image.createGraphics());
        // Painting a hidden title must leave the whole 100 by 100 area white, meaning neither the
        // frame nor the name was drawn.
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++)
                assertEquals(java.awt.Color.white.getRGB(), image.getRGB(x, y));
    }

    @Test
    void writeToStylesRelationsByKind() throws Exception {
        // Builds the class diagram box for Circle through ClassDiagramBuilderTest's helpers, then
        // lets writeTo apply the default settings.
        ClassBox box = ClassDiagramBuilderTest.classDiagram(ClassDiagramBuilderTest.builder(),
                fixture.shapes.Circle.class);
        box.writeTo(new UmlSettings());
        ClassBox.MemberGroup dependency = (ClassBox.MemberGroup) box.getDependencies().iterator().next();
        ClassBox.MemberGroup generalization = (ClassBox.MemberGroup) box.getGeneralizations().iterator().next();
        // Dependencies are drawn dashed and generalizations solid, and the class name is set in
        // bold.
        assertEquals(LineStyle.DASHED, ((ClassBox.MemberEntry) dependency.entryIterator().next()).edge.getLineStyle().getStyle());
        assertEquals(LineStyle.SOLID, ((ClassBox.MemberEntry) generalization.entryIterator().next()).edge.getLineStyle().getStyle());
        assertTrue(box.classBox.getNameFont().isBold());
    }
}
