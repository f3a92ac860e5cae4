/*
 * Checks what node realizers and a label actually paint. Each test paints onto a white 300 by 300
 * image, then probes single pixels or counts black runs down one column. classNode builds the
 * filled class node that NodeStorageTest also starts from.
 */
package uml.node;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

public class NodePaintTest {

    /**
     * ARGB pixels start fully transparent, so the label icons add no colour to any probed pixel.
     */
    static final ImageIcon ICON = new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));

    /**
     * The canvas is filled white so that any other colour came from the painting under test.
     */
    public static BufferedImage image() {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 300);
        return image;
    }

    /** Runs of black pixels down the given column, between the node's rows. */
    static int blackRuns(BufferedImage image, int x, int top, int bottom) {
        // A run starts where a black pixel follows a non-black one, so black, black, white, black
        // from top to bottom gives 2. Both top and bottom rows are read, and only an exact
        // Color.black match counts.
        int runs = 0;
        boolean inRun = false;
        for (int y = top; y <= bottom; y++) {
            boolean black = image.getRGB(x, y) == Color.black.getRGB();
            if (black && !inRun) runs++;
            inRun = black;
        }
        return runs;
    }

    /**
     * Passes true as the last argument for one attribute and one method. The compartments are laid
     * out only after all content and the collapsed flag are set.
     */
    static ClassNode classNode(boolean collapsed) {
        ClassNode node = new ClassNode();
        node.setName("Shape");
        node.setStereotype("<<interface>>");
        node.setProperty("{abstract}");
        node.addAttribute(ICON, "x : int", false);
        node.addAttribute(ICON, "count : int", true);
        node.addMethod(ICON, "area() : double", false);
        node.addMethod(ICON, "draw() : void", true);
        node.setCollapsed(collapsed);
        node.A(20, 20);
        node.layoutCompartments();
        return node;
    }

    @Test
    void expandedClassNodePaintsCompartmentLinesAndCollapsedOnlyItsBox() {
        // Each state gets a fresh node and a fresh image, so lines painted in one pass are never
        // counted in the other.
        for (boolean collapsed : new boolean[] {false, true}) {
            ClassNode node = classNode(collapsed);
            BufferedImage image = image();
            node.B(image.createGraphics());
            // border above and below, and two compartment lines between them when expanded
            assertEquals(collapsed ? 2 : 4, blackRuns(image, 22, 15, (int) (node.A() + node.D()) + 3));
        }
    }

    @Test
    void titledNodePaintsTitleTabAboveItsBody() {
        TitledNode node = new TitledNode();
        node.setName("pkg");
        node.A(20, 20);
        BufferedImage image = image();
        node.B(image.createGraphics());
        // For example, a preferred height of 17.6 gives round(37.6) = 38. The grey probes then
        // look three rows either side of that row.
        int tabBottom = (int) Math.round(20 + node.getPreferredHeight());
        assertEquals(Color.lightGray.getRGB(), image.getRGB(21, tabBottom - 3));
        assertEquals(2, blackRuns(image, 21, 15, tabBottom + 1));
        assertEquals(Color.lightGray.getRGB(), image.getRGB(21, tabBottom + 3));
    }

    @Test
    void anchoredNodePaintsItsShiftedCopyInTheFillColour() {
        AnchoredNode node = new AnchoredNode();
        node.A(20, 20);
        node.B(60, 40);
        node.setAnchorSides(AnchoredNode.ANCHOR_BOTTOM | AnchoredNode.ANCHOR_RIGHT);
        node.setAnchorGap(6);
        node.setFillColor(Color.blue);
        BufferedImage image = image();
        node.B(image.createGraphics());
        // (83, 63) lies beyond 80 = 20 + 60 and 60 = 20 + 40 but within the gap of 6, where the
        // shifted copy falls. (50, 40) must stay white.
        assertEquals(Color.blue.getRGB(), image.getRGB(83, 63));
        assertEquals(Color.white.getRGB(), image.getRGB(50, 40));
        Rectangle2D bounds = new Rectangle2D.Double(20, 20, 0, 0);
        node.A(bounds);
        // The expected box reaches 86 = 20 + 60 + 6 across and 66 = 20 + 40 + 6 down. It starts
        // one unit before 20 on both axes.
        assertEquals(new Rectangle2D.Double(19, 19, 67, 47), bounds);
    }

    @Test
    void invertedLabelPaintsWhiteOnBlack() {
        InvertibleLabel label = new InvertibleLabel("inverted");
        label.setInverted(true);
        // G gives white while the label is inverted. The black pixel at (11, 11), just inside 10,
        // 10, shows the inverted label paints a black ground.
        assertEquals(Color.white, label.G());
        label.B(10, 10);
        BufferedImage image = image();
        label.A(image.createGraphics());
        assertEquals(Color.black.getRGB(), image.getRGB(11, 11));
        label.setInverted(false);
        assertEquals(Color.black, label.G());
    }

    @Test
    void collapsedWidthDependsOnTheShapeType() {
        double[] widths = new double[11];
        for (byte type : new byte[] {0, 2, 4, 5, 8, 9}) {
            ClassNode node = new ClassNode();
            node.setName("Name");
            node.setCollapsed(true);
            node.D(type);
            node.layoutCompartments();
            widths[type] = node.B();
        }
        // Widths are checked against the type 0 width less 10. If type 0 were 50, w is 40, and
        // types 2, 4, 5 and 9 must be 52 (12 beats 40 / 5 = 8), 55, 120 and 75.
        double w = widths[0] - 10.0;
        assertEquals(w + Math.max(w / 5.0, 12.0), widths[2], 1e-9);
        assertEquals(w + 15.0, widths[4], 1e-9);
        assertEquals(w * 2.75 + 10.0, widths[5], 1e-9);
        assertEquals((w + 10.0) * 1.5, widths[9], 1e-9);
    }
}
