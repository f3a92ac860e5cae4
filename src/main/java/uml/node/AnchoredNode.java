/*
 * Realizes a node that can paint a copy of itself, shifted by a gap toward one or more sides, in
 * its fill color behind the node. The sides are a bit mask of the ANCHOR_ flags. The bounds method
 * widens its rectangle so that the shifted copy is included. The paint method runs paintAnchored,
 * then A(Graphics2D), then drawContents. Fill color, border flag, corner radius, gap and sides are
 * written after the superclass state behind a version byte, and a matching switch reads them back.
 */
package uml.node;

import app.graph.Node;
import app.graph.NodeRealizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AnchoredNode extends NodeRealizer {

  /**
   * Each side has its own bit, so flags combine with OR; for example TOP|RIGHT is 0x9, and the
   * horizontal and vertical tests below both see it.
   */
  public final static int ANCHOR_NONE = 0x0;
  public final static int ANCHOR_TOP = 0x1;
  public final static int ANCHOR_LEFT = 0x2;
  public final static int ANCHOR_BOTTOM = 0x4;
  public final static int ANCHOR_RIGHT = 0x8;

  private Color fillColor;
  private boolean borderVisible;
  private double cornerRadius;
  private double anchorGap;
  /**
   * Bit mask of ANCHOR_ flags, where 0 means not anchored.
   */
  private int anchorSides;

  public AnchoredNode(){
    super();
    initDefaults();
  }

  /**
   * From another AnchoredNode all five style fields are carried over, and any other Node gets the
   * defaults instead.
   */
  public AnchoredNode(Node n){
    super(n);
    if(n instanceof AnchoredNode){
      AnchoredNode an = (AnchoredNode)n;
      this.fillColor = an.fillColor;
      this.anchorGap = an.anchorGap;
      this.anchorSides = an.anchorSides;
      this.borderVisible = an.borderVisible;
      this.cornerRadius = an.cornerRadius;
    }else{
      initDefaults();
    }
  }

  /**
   * Builds the new instance through the copy constructor, so the style fields follow when n is an
   * AnchoredNode.
   */
  @Override
  public Node A(Node n){
    return new AnchoredNode(n);
  }

  /**
   * With anchorSides at 0, isAnchored is false, so neither the bounds nor the paint path adds a
   * shifted copy until sides are set.
   */
  private void initDefaults(){
    setFillColor(Color.lightGray);
    setAnchorSides(0);
    setAnchorGap(0.0);
    setCornerRadius(12.5);
    this.borderVisible = true;
  }

  public boolean getBorderVisible(){
    return borderVisible;
  }

  public void setBorderVisible(boolean bv){
    borderVisible = bv;
  }

  public void setAnchorSides(int asi){
    anchorSides = asi;
  }

  public int getAnchorSides(){
    return anchorSides;
  }

  public void setFillColor(Color fc){
    this.fillColor = fc;
  }

  public Color getFillColor(){
    return fillColor;
  }

  public void setAnchorGap(double ag){
    anchorGap = ag;
  }

  public double getAnchorGap(){
    return anchorGap;
  }

  public void setCornerRadius(double cr){
    cornerRadius = cr;
  }

  public double getCornerRadius(){
    return cornerRadius;
  }

  // returns true if any anchor side is set
  public boolean isAnchored(){
    return hasHorizontalAnchor() || hasVerticalAnchor();
  }

  // returns true if the left or right anchor side is set
  public boolean hasHorizontalAnchor(){
    int sides = getAnchorSides();
    // Masks with 0x2|0x8 = 0xA; for example sides 0x9 gives 0x8, which is non-zero, so the result
    // is true.
    return (sides&(ANCHOR_LEFT|ANCHOR_RIGHT)) != 0;
  }

  // returns true if the top or bottom anchor side is set
  public boolean hasVerticalAnchor(){
    int sides = getAnchorSides();
    // Masks with 0x1|0x4 = 0x5, so sides 0x9 gives 0x1 and the result is true here as well.
    return (sides&(ANCHOR_TOP|ANCHOR_BOTTOM)) != 0;
  }

  @Override
  public void D(byte type){
    super.D(type);
    // Only type 1 replaces the shape, with a rounded rectangle over the current bounds whose arc
    // is cornerRadius; other types keep whatever the superclass set.
    if(type == 1){
      this.shape = createRoundRect(x,y,width,height,
                                   cornerRadius);
    }
  }

  @Override
  public void A(Rectangle2D rect){
    super.A(rect);

    double x, y, w, h, line;

    // extend bounds with node rectangle
    x = C();
    y = A();
    w = B();
    h = D();
    line = this.W().getLineWidth();
    rect.add(x-line, y-line);
    rect.add(x+w+line, y+h+line);

    // Only one extra point is added, built from x and y adjusted per set side; for example x 10, y
    // 20, w 50, h 30 and gap 5 with TOP|RIGHT give (65, 15). With both TOP and BOTTOM set, the
    // BOTTOM value overwrites y.
    if(isAnchored()){
      int sides = getAnchorSides();
      double gap = getAnchorGap();

      if((sides&ANCHOR_TOP) != 0){
	y = y - gap;
      }

      if((sides&ANCHOR_BOTTOM) != 0){
	y = y + gap + h;
      }

      if((sides&ANCHOR_LEFT) != 0){
	x = x - gap;
      }

      if((sides&ANCHOR_RIGHT) != 0){
	x = x + gap + w;
      }
      rect.add(x, y);
    }
  }

  /**
   * When Q() is true, the anchored copy is painted before the node and its contents so they
   * overlay it. Otherwise only drawContents runs, and only while the border is visible.
   */
  @Override
  public void B(Graphics2D gfx){
    if(this.Q()){
      paintAnchored(gfx);
      A(gfx);
      drawContents(gfx);
    }else if(getBorderVisible()){
      drawContents(gfx);
    }
  }

  @Override
  public void A(Graphics2D gfx){
    super.A(gfx);
  }

  // labels are not drawn here; drawContents draws them.
  @Override
  public void D(Graphics2D gfx){
  }

  /**
   * Labels reach the screen through the superclass D(Graphics2D), since this class overrides
   * D(Graphics2D) to do nothing; subclasses override this hook instead.
   */
  protected void drawContents(Graphics2D gfx){
    super.D(gfx);
  }

  // paints a copy of the node shifted by the anchor gap in the fill color
  protected void paintAnchored(Graphics2D gfx){
    if(isAnchored()){
      // Colors, position and the type byte are saved first, because the copy is painted by
      // changing this node's own state and all of it must be put back afterwards.
      Color oldInnerColor = R();
      Color oldOutlineColor = T();
      B(getFillColor());
      D(getFillColor());

      double oldX = C();
      double oldY = A();

      byte oldType = k();
      boolean linkBorderVisiblePatch = false;
      // A type byte of 6 is switched to 0 for painting the copy and is set back to 6 right after.
      if (oldType == 6){
        linkBorderVisiblePatch = true;
        D((byte) 0);
      }

      int sides = getAnchorSides();
      double gap = getAnchorGap();

      // Every offset starts from the saved oldX and oldY, so with both TOP and BOTTOM set the
      // later BOTTOM call decides E, and RIGHT likewise wins over LEFT.
      if((sides&ANCHOR_TOP) != 0){
	E(oldY - gap);
      }

      if((sides&ANCHOR_BOTTOM) != 0){
	E(oldY + gap);
      }

      if((sides&ANCHOR_LEFT) != 0){
	G(oldX - gap);
      }

      if((sides&ANCHOR_RIGHT) != 0){
	G(oldX + gap);
      }

      A(gfx);

      if(linkBorderVisiblePatch) D((byte) 6);

      // Position and colors return to the saved values so that later paint and bounds calls see
      // the unshifted node.
      G(oldX);
      E(oldY);

      B(oldInnerColor);
      D(oldOutlineColor);
    }
  }

  @Override
  public void A(ObjectOutputStream oos) throws IOException{
    // Version 1 layout is the superclass state, then fill color, border flag, corner radius, gap
    // and sides; read1 must consume them in exactly this order.
    oos.writeByte(1); // state switch

    super.A(oos);

    oos.writeObject(this.fillColor);
    oos.writeBoolean(this.borderVisible);
    oos.writeDouble(this.cornerRadius);
    oos.writeDouble(this.anchorGap);
    oos.writeInt(this.anchorSides);
  }

  @Override
  public void A(ObjectInputStream ois) throws
                               IOException, ClassNotFoundException{
    // The leading byte picks the reader. An unknown byte is only reported on stderr, nothing more
    // is read, and the fields keep their current values.
    switch(ois.readByte()){
      case 0 :
        read0(ois);
        break;
      case 1 :
        read1(ois);
        break;
      default :
	System.err.println("unsupported ygf format");
    }
  }

  /**
   * Version 0 holds the same fields as version 1; the one difference is that the border flag is
   * also passed to A(boolean).
   */
  private void read0(ObjectInputStream ois) throws
                               IOException, ClassNotFoundException{
    super.A(ois);

    setFillColor((Color)ois.readObject());

    boolean b = ois.readBoolean();
    A(b);
    setBorderVisible(b);

    setCornerRadius(ois.readDouble());
    setAnchorGap(ois.readDouble());
    setAnchorSides(ois.readInt());
  }

  private void read1(ObjectInputStream ois) throws
                               IOException, ClassNotFoundException{
    super.A(ois);

    setFillColor((Color)ois.readObject());
    setBorderVisible(ois.readBoolean());

    setCornerRadius(ois.readDouble());
    setAnchorGap(ois.readDouble());
    setAnchorSides(ois.readInt());
  }

  /**
   * Arc width and height are both arcWidth, so the corners are circular; TitledNode in the same
   * package uses this too.
   */
  static Shape createRoundRect(double x, double y, double width,
                               double height, double arcWidth){
    return new RoundRectangle2D.Double(x, y, width, height, arcWidth,
                                       arcWidth);
  }

}
