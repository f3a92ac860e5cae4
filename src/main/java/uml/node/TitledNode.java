/*
 * Realizes a package-style node with a title box sized to the name label above a body box that
 * takes the remaining height. A(Graphics2D) paints both boxes, and drawContents draws the title
 * text with an optional underline. MODE_EQUAL_WIDTH gives both boxes one width, and flags can hide
 * the frame or the title. Only the size mode is persisted after the AnchoredNode state.
 */
package uml.node;

import app.graph.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TitledNode extends AnchoredNode {

  public final static int MODE_NATURAL = 1;
  public final static int MODE_EQUAL_WIDTH = 2;
  /**
   * Floor for the body height, so a node shorter than the title height plus 15.5 still gets a body
   * 15.5 high.
   */
  public static final double MIN_BODY_HEIGHT = 15.5;

  static Color defaultFill = Color.lightGray;
  private int sizeMode;
  private boolean showPackages = true;
  private boolean showPackageNames = true;
  private boolean linked;

  public TitledNode(){
    super();
    this.B(60.0, 40.0);
    this.setSizeMode(MODE_NATURAL);
    this.B(defaultFill);
    this.C(new InvertibleLabel());
    this.S().A((byte) 4);
  }

  public TitledNode(Node n){
    // Keeps only the state AnchoredNode copies; sizeMode stays 0, both show flags stay true and
    // linked stays false.
    super(n);
  }

  public int getSizeMode(){
    return sizeMode;
  }

  public void setSizeMode(int sm){
    sizeMode = sm;
  }

  // without packages shown, the package frame is not painted
  public void setShowPackages(boolean b){
    showPackages = b;
  }

  // without package names shown, the title text is not painted
  public void setShowPackageNames(boolean b){
    showPackageNames = b;
  }

  // a linked title is underlined
  public void setLinked(boolean b){
    linked = b;
  }

  // an emphasized title is bold
  public void setEmphasized(boolean b){
    S().A(S().i().deriveFont(b ? Font.BOLD : Font.PLAIN));
  }

  public void setName(String name){
    A(name);
  }

  public String getName(){
    return X();
  }

  /**
   * The title box is the name label's size plus 10 of padding; for example a label of 40 by 14
   * gives 50 by 24.
   */
  public double getPreferredWidth(){
    return S().R() + 10.0;
  }

  public double getPreferredHeight(){
    return S().J() + 10.0;
  }

  // paints the title box above the body box
  @Override
  public void A(Graphics2D gfx){
    if(!showPackages){
      return;
    }
    Shape tShape = null;
    Shape bShape = null;

    double prefW = getPreferredWidth();
    double prefH = getPreferredHeight();
    // The body is at least as wide as the title and takes the node height minus the title height;
    // B() 80, D() 60 and a title of 50 by 24 give a body of 80 by 36.
    double bodyW = Math.max(prefW, super.B());
    double bodyH = Math.max(MIN_BODY_HEIGHT, super.D()-prefH);

    if(sizeMode == MODE_EQUAL_WIDTH){
      // bodyW is already at least prefW, so w always equals bodyW and only the title widens.
      double w = Math.max(prefW, bodyW);
      prefW = w;
      bodyW = w;
    }

    if(k() == 0){
      tShape = createRect(C(),A(),prefW,prefH);
      bShape = createRect(C(),A()+prefH,bodyW,bodyH);
    }else if(k() == 6){
      // no shapes; 3D rectangles are drawn below
    }else if(k() == 1){
      double radius = this.getCornerRadius();
      // The rounded title is 15 taller than prefH, and the body drawn next at A()+prefH overlaps
      // its lower part.
      tShape = createRoundRect(C(),A(),prefW,prefH + 15.0,radius);
      bShape = createRoundRect(C(),A()+prefH,bodyW,bodyH,radius);
    }else{
      // any other shape type is drawn as rectangles
      tShape = createRect(C(),A(),prefW,prefH);
      bShape = createRect(C(),A()+prefH,bodyW,bodyH);
    }

    // draw header
    gfx.setColor(R());
    if(tShape != null){
      gfx.fill(tShape);
      gfx.setStroke(this.W());
      gfx.setColor(T());
      gfx.draw(tShape);
    }else{
      // Type 6 leaves tShape null, so both boxes are filled as raised 3D rectangles in R() with no
      // outline.
      gfx.fill3DRect((int)C(),(int)A(),(int)prefW,(int)prefH,true);
    }

    // draw body
    gfx.setColor(R());
    if(tShape != null){
      gfx.fill(bShape);
      gfx.setStroke(this.W());
      gfx.setColor(T());
      gfx.draw(bShape);
    }else{
      gfx.fill3DRect((int)C(),(int)(A()+prefH),
           (int)bodyW,(int)bodyH,true);
    }
  }

  @Override
  protected void drawContents(Graphics2D gfx){
    if(!showPackageNames){
      return;
    }
    // The title is placed at (5, 5) on every paint. The underline sits 2 above the label's bottom;
    // a top of 100 and label height 14 give y 117, running from C()+7 to C()+3 plus the label
    // width.
    S().B(5.0, 5.0);
    S().A(gfx);
    if(linked){
      int baseline = (int)(A() + 5.0 + S().J() - 2.0);
      gfx.setColor(S().G());
      gfx.drawLine((int)(C() + 7.0), baseline, (int)(C() + 3.0 + S().R()), baseline);
    }
  }

  @Override
  public void A(ObjectOutputStream oos) throws IOException{
    // Writes version 0, then AnchoredNode's full state with its own version byte, then the size
    // mode; the reader expects exactly this order.
    oos.writeByte(0); // state switch

    super.A(oos);

    oos.writeInt(this.sizeMode);
  }

  @Override
  public void A(ObjectInputStream ois) throws
                               IOException, ClassNotFoundException{

    // Only version 0 is read. The show flags and linked are not stored, so they keep their current
    // values.
    switch(ois.readByte()){
      case 0 :
        super.A(ois);
        setSizeMode(ois.readInt());
        break;
      default :
	System.err.println("unsupported ygf format");
    }
  }

  private static Shape createRect(double x, double y, double width, double height) {
    return new Rectangle2D.Double(x, y, width, height);
  }
}
