// Stand-in for the outside graph library: a node label, placed by its owner's bounds.
package app.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

public class NodeLabel implements Cloneable {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    /** Model that places the label at its offset from the owner's top left corner. */
    public static final byte FREE = 4;
    private static final double PAD = 2.0;

    private String text;
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Color textColor = Color.black;
    private Color backgroundColor;
    private boolean paintBackground;
    private byte model;
    private byte position;
    private double offsetX;
    private double offsetY;
    private Icon icon;
    private boolean visible = true;
    private double borderWidth;
    private Node owner;

    public NodeLabel() {
        this("");
    }

    public NodeLabel(String text) {
        this.text = text;
    }

    public void B(String text) { this.text = text; }
    public String Q() { return text; }
    public void A(Font font) { this.font = font; }
    public Font i() { return font; }
    public void C(Color color) { textColor = color; }
    public Color G() { return textColor; }
    public void B(Color color) { backgroundColor = color; }
    public void A(boolean paint) { paintBackground = paint; }
    public void A(byte model) { this.model = model; }
    public byte getModel() { return model; }
    public void E(byte position) { this.position = position; }
    public void setPosition(byte position) { E(position); }
    public byte getPosition() { return position; }
    public void B(double x, double y) {
        offsetX = x;
        offsetY = y;
    }
    public void setOwner(Node owner) { this.owner = owner; }
    public void setIcon(Icon icon) { this.icon = icon; }
    public boolean isVisible() { return visible; }
    public byte getSizeModel() { return 0; }
    public void setFontSize(int size) { font = font.deriveFont((float) size); }
    public void setStyle(byte style) { font = font.deriveFont((int) style); }
    public void setTextColor(Color color) { C(color); }
    public void setBackgroundColor(Color color) {
        B(color);
        A(color != null);
    }
    public void setAlignment(byte alignment) {
        // One line of text fills the label box, so there is nothing to align.
    }
    public void setBorderWidth(double width) { borderWidth = width; }

    private Rectangle2D textBounds() {
        return i().getStringBounds(text.length() == 0 ? " " : text, CONTEXT);
    }

    private double iconWidth() { return icon == null ? 0 : icon.getIconWidth() + PAD; }

    /** Width: icon, text and padding. */
    public double R() { return iconWidth() + textBounds().getWidth() + 2 * PAD; }
    /** Height: the taller of icon and text, and padding. */
    public double J() {
        return Math.max(icon == null ? 0 : icon.getIconHeight(), textBounds().getHeight()) + 2 * PAD;
    }
    /** The size is measured on each call, so there is nothing to recompute. */
    public void H() {
    }
    public double getHorizontalSpace() { return R(); }
    public double getVerticalSpace() { return J(); }

    /** The label's box in graph coordinates. */
    public Rectangle2D getBox() {
        double w = R();
        double h = J();
        if (owner == null) return new Rectangle2D.Double(offsetX, offsetY, w, h);
        double x = owner.C() + (owner.B() - w) / 2;
        double y = owner.A() + (owner.D() - h) / 2;
        if (model == FREE) {
            x = owner.C() + offsetX;
            y = owner.A() + offsetY;
        } else if (position == 101 || position == 119 || position == 120) {
            y = owner.A() + owner.D() - h;
        } else if (position == 102 || position == 117 || position == 118) {
            y = owner.A();
        } else if (position == 115) {
            x = owner.C();
        } else if (position == 116) {
            x = owner.C() + owner.B() - w;
        }
        return new Rectangle2D.Double(x, y, w, h);
    }

    public void A(Graphics2D g) {
        if (!visible) return;
        Rectangle2D box = getBox();
        if (paintBackground && backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fill(box);
        }
        if (borderWidth > 0) {
            g.setColor(textColor);
            g.draw(box);
        }
        double x = box.getX() + PAD;
        if (icon != null) {
            icon.paintIcon(null, g, (int) x, (int) (box.getY() + (box.getHeight() - icon.getIconHeight()) / 2));
            x += iconWidth();
        }
        Rectangle2D text = textBounds();
        g.setFont(i());
        g.setColor(textColor);
        g.drawString(this.text, (float) x, (float) (box.getY() + PAD - text.getY()));
    }

    public void paint(Graphics2D g) { A(g); }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void A(ObjectOutputStream out) throws IOException {
        out.writeUTF(text);
        out.writeObject(font);
        out.writeObject(textColor);
        out.writeObject(backgroundColor);
        out.writeBoolean(paintBackground);
        out.writeByte(model);
        out.writeByte(position);
        out.writeDouble(offsetX);
        out.writeDouble(offsetY);
        out.writeObject(icon);
        out.writeBoolean(visible);
        out.writeDouble(borderWidth);
    }

    public void A(ObjectInputStream in) throws IOException, ClassNotFoundException {
        text = in.readUTF();
        font = (Font) in.readObject();
        textColor = (Color) in.readObject();
        backgroundColor = (Color) in.readObject();
        paintBackground = in.readBoolean();
        model = in.readByte();
        position = in.readByte();
        offsetX = in.readDouble();
        offsetY = in.readDouble();
        icon = (Icon) in.readObject();
        visible = in.readBoolean();
        borderWidth = in.readDouble();
    }
}
