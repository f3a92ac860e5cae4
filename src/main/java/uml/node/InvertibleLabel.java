/*
 * A node label that keeps an inverted flag and, on each change, sets its colors and a boolean
 * style through the NodeLabel setters.
 */
package uml.node;

import app.graph.NodeLabel;

import java.awt.Color;

public class InvertibleLabel extends NodeLabel {

  private boolean inverted = false;

  public InvertibleLabel(String text) {
    super(text);
  }

  public InvertibleLabel() {
    super();
  }

  public void setInverted(boolean b) {
    inverted = b;
    if(b) {
      B(Color.black);
      A(true);
      C(Color.white);
    }else{
      A(false);
      C(Color.black);
    }
  }

  public boolean getInverted() {
    return inverted;
  }
}
