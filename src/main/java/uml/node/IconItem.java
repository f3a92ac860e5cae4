/*
 * A NodeLabel that takes an icon in its constructor and keeps one extra setting, italics. It
 * overrides i() to add the italic style to the font that super.i() returns. It also overrides both
 * A methods so the flag travels through object streams after the superclass data.
 */
package uml.node;

import app.graph.NodeLabel;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

/**
 * A compartment item of a ClassNode: a label that paints its icon before its text, in italics
 * when the flag says so.
 */
public class IconItem extends NodeLabel {

  private boolean italics;

  public IconItem(Icon icon, String text, boolean italics){
    super(text);
    setIcon(icon);
    this.italics = italics;
  }

  @Override
  public Font i(){
    Font f = super.i();
    // The bitwise OR keeps the existing styles, so a bold font becomes bold italic.
    return italics ? f.deriveFont(f.getStyle() | Font.ITALIC) : f;
  }

  @Override
  public void A(ObjectOutputStream oos) throws IOException{
    super.A(oos);
    oos.writeBoolean(italics);
  }

  @Override
  public void A(ObjectInputStream ois) throws IOException, ClassNotFoundException{
    super.A(ois);
    // The flag is read at the same point it was written, after the superclass data, so the two A
    // methods must keep this order.
    italics = ois.readBoolean();
  }
}
