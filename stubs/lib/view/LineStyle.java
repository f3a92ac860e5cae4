// Stand-in for the outside graph library: a line type, a stroke of a width and a dash style.
package lib.view;

import java.awt.BasicStroke;

public class LineStyle extends BasicStroke {
    public static final byte SOLID = 0;
    public static final byte DASHED = 1;

    private final byte style;

    private LineStyle(int width, byte style) {
        super(width, CAP_BUTT, JOIN_MITER, 10f, style == SOLID ? null : new float[] {6f, 4f}, 0f);
        this.style = style;
    }

    public static LineStyle create(int width, byte style) {
        return new LineStyle(width, style);
    }

    public byte getStyle() { return style; }
}
