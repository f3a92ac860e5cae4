/*
 * Checks that class, titled and anchored nodes keep their settings through copying and through a
 * write and read over Java object streams, including streams laid out by hand in format 0.
 * roundTrip lets a test write with a lambda and read the bytes back from memory.
 * assertSameClassNode compares every getter of the class node plus its labels, rendered as text by
 * items.
 */
package uml.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Vector;

import app.graph.Node;
import app.graph.NodeLabel;
import org.junit.jupiter.api.Test;

public class NodeStorageTest {

    /**
     * A lambda for java.util.function.Consumer could not throw IOException, so the writers passed
     * to roundTrip use this interface instead.
     */
    public interface Writer {
        void write(ObjectOutputStream out) throws IOException;
    }

    public static ObjectInputStream roundTrip(Writer writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        writer.write(out);
        // Closing flushes the object stream's buffered block data; calling toByteArray before this
        // could miss the last bytes.
        out.close();
        // The ObjectInputStream constructor reads the header that the ObjectOutputStream
        // constructor wrote, so the reader sees exactly what the writer put after it.
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    static String items(Iterator items) {
        StringBuilder text = new StringBuilder();
        while (items.hasNext()) {
            NodeLabel item = (NodeLabel) items.next();
            // Each label adds its Q(), then "/i;" when its i() is italic or ";" otherwise. Two
            // lists therefore match only with the same order and the same italics.
            text.append(item.Q()).append(item.i().isItalic() ? "/i;" : ";");
        }
        return text.toString();
    }

    static void assertSameClassNode(ClassNode expected, ClassNode actual) {
        assertEquals(expected.getName(), actual.getName());
        assertEquals(expected.getStereotype(), actual.getStereotype());
        assertEquals(expected.getProperty(), actual.getProperty());
        assertEquals(items(expected.attributeIterator()), items(actual.attributeIterator()));
        assertEquals(items(expected.methodIterator()), items(actual.methodIterator()));
        assertEquals(expected.getVisibility(), actual.getVisibility());
        assertEquals(expected.getAttributeColor(), actual.getAttributeColor());
        assertEquals(expected.getAttributeFont(), actual.getAttributeFont());
        assertEquals(expected.getOperationColor(), actual.getOperationColor());
        assertEquals(expected.getOperationFont(), actual.getOperationFont());
        assertEquals(expected.getCollapsed(), actual.getCollapsed());
        assertEquals(expected.B(), actual.B());
    }

    /**
     * Adds the visibility, colours and fonts that assertSameClassNode checks but
     * NodePaintTest.classNode leaves untouched.
     */
    static ClassNode classNode() {
        ClassNode node = NodePaintTest.classNode(false);
        node.setVisibility(1024);
        node.setAttributeColor(Color.red);
        node.setAttributeFont(new Font("Dialog", Font.BOLD, 14));
        node.setOperationColor(Color.blue);
        node.setOperationFont(new Font("Dialog", Font.ITALIC, 10));
        return node;
    }

    @Test
    void classNodeCopiesAreEqual() {
        ClassNode node = classNode();
        // The node returned by A must be a ClassNode and match in every compared value, and so
        // must the one built by the copy constructor.
        Node copy = node.A(node);
        assertTrue(copy instanceof ClassNode);
        assertSameClassNode(node, (ClassNode) copy);
        assertSameClassNode(node, new ClassNode(node));
    }

    @Test
    void savedNodesLoadEqual() throws Exception {
        final ClassNode node = classNode();
        ClassNode classCopy = new ClassNode();
        classCopy.A(roundTrip(out -> node.A(out)));
        assertSameClassNode(node, classCopy);

        final TitledNode titled = new TitledNode();
        titled.setName("pkg.sub");
        titled.setSizeMode(TitledNode.MODE_EQUAL_WIDTH);
        titled.A(false);
        TitledNode titledCopy = new TitledNode();
        titledCopy.A(roundTrip(out -> titled.A(out)));
        assertEquals("pkg.sub", titledCopy.getName());
        assertEquals(TitledNode.MODE_EQUAL_WIDTH, titledCopy.getSizeMode());
        assertEquals(false, titledCopy.Q());

        final AnchoredNode anchored = new AnchoredNode();
        anchored.setAnchorSides(AnchoredNode.ANCHOR_TOP);
        anchored.setAnchorGap(4);
        anchored.setFillColor(Color.blue);
        anchored.setBorderVisible(false);
        AnchoredNode anchoredCopy = new AnchoredNode();
        anchoredCopy.A(roundTrip(out -> anchored.A(out)));
        assertEquals(AnchoredNode.ANCHOR_TOP, anchoredCopy.getAnchorSides());
        assertEquals(4.0, anchoredCopy.getAnchorGap());
        assertEquals(Color.blue, anchoredCopy.getFillColor());
        assertEquals(false, anchoredCopy.getBorderVisible());
    }

    @Test
    void copiedAndLoadedClassNodesPlaceTheirLabelsInTheirOwnBox() throws Exception {
        final ClassNode node = classNode();
        // The copy is then given A(300, 40) and laid out again, so its labels must land in its own
        // rectangle rather than the original's.
        ClassNode copy = (ClassNode) node.copy();
        copy.A(300, 40);
        copy.layoutCompartments();
        ClassNode loaded = new ClassNode();
        loaded.A(roundTrip(out -> node.A(out)));
        ClassNode loadedFormat0 = new ClassNode();
        // This record must follow exactly what ClassNode reads for format 0: a 0 byte, then the
        // data as an AnchoredNode copy writes it, then each label list as a count followed by its
        // labels. After that come two false flags, the stereotype, the property, an int 0, the
        // name, four colours and five fonts. A missing or extra field shifts everything read after
        // it.
        loadedFormat0.A(roundTrip(out -> {
            out.writeByte(0);
            new AnchoredNode(node).A(out);
            for (Vector items : new Vector[] {node.attributes, node.methods}) {
                out.writeInt(items.size());
                for (Object item : items) ((NodeLabel) item).A(out);
            }
            out.writeBoolean(false);
            out.writeBoolean(false);
            out.writeUTF(node.getStereotype());
            out.writeUTF(node.getProperty());
            out.writeInt(0);
            out.writeUTF(node.getName());
            for (int i = 0; i < 4; i++) out.writeObject(Color.black);
            for (int i = 0; i < 5; i++) out.writeObject(node.getNameFont());
        }));
        // For all four nodes, every attribute, method, stereotype and property label box must lie
        // within getRectangle. A failure names the label by its Q().
        for (ClassNode n : new ClassNode[] {node, copy, loaded, loadedFormat0}) {
            Vector labels = new Vector(n.attributes);
            labels.addAll(n.methods);
            labels.add(n.stereotypeLabel);
            labels.add(n.propertyLabel);
            for (Object label : labels)
                assertTrue(n.getRectangle().contains(((NodeLabel) label).getBox()), ((NodeLabel) label).Q());
        }
    }

    @Test
    void formatZeroOfAnAnchoredNodeStillReads() throws Exception {
        final AnchoredNode base = new AnchoredNode();
        base.B(70, 30);
        AnchoredNode node = new AnchoredNode();
        // Format 0 of an AnchoredNode is a 0 byte, the writeData output, a fill colour, one flag,
        // two doubles and the sides. Of the two doubles only the second, 5.0, is checked, as the
        // gap.
        node.A(roundTrip(out -> {
            out.writeByte(0);
            base.writeData(out);
            out.writeObject(Color.green);
            out.writeBoolean(false);
            out.writeDouble(3.0);
            out.writeDouble(5.0);
            out.writeInt(AnchoredNode.ANCHOR_LEFT);
        }));
        // The 70.0 read back here is the first value passed to base.B before writeData.
        assertEquals(70.0, node.B());
        assertEquals(Color.green, node.getFillColor());
        // format 0 keeps one flag for visibility and border
        assertEquals(false, node.Q());
        assertEquals(false, node.getBorderVisible());
        assertEquals(5.0, node.getAnchorGap());
        assertEquals(AnchoredNode.ANCHOR_LEFT, node.getAnchorSides());
    }
}
