/*
 * Realizes a UML class box with a stereotype label, the name label and a property label stacked
 * above three compartments of attribute, operation and method items. layoutCompartments measures
 * these labels, sizes the node and places each item. M then paints them in the same vertical
 * order, adding compartment lines and optionally clipping to the node bounds. Items are registered
 * with the node through B when added and detached through A when removed, so each Vector and the
 * node's labels change together. State follows the AnchoredNode state behind a version byte, and
 * three versions can be read.
 */
package uml.node;

import app.graph.Node;
import app.graph.NodeLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ClassNode extends AnchoredNode implements StyleConstants {
  public static final String STEREOTYPE_INTERFACE = "<<interface>>";
  public static final String ABSTRACT_TAG = "{abstract}";
  public static final String EMPTY_TEXT = "";

  /**
   * Created in initDefaults or cloned in the copy constructor, and registered with the node
   * through B in both cases.
   */
  NodeLabel stereotypeLabel;
  NodeLabel propertyLabel;
  /**
   * Raw Vectors of NodeLabel items; the items this class creates are IconItem, which the writer
   * casts to.
   */
  Vector attributes;
  Vector operations;
  Vector methods;
  /**
   * When true, M limits painting to the node's integer bounds and restores the caller's clip
   * afterwards.
   */
  boolean clipped;
  
  /**
   * A collapsed node sizes to the name label only, and its stereotype, property and compartments
   * are not painted.
   */
  boolean collapsed;

  private int visibility;

  private Color attributeColor;
  private Color operationColor;
  private Color methodColor;
  private Color lineColor;
  private Font attributeFont;
  private Font operationFont;
  private Font methodFont;

  public ClassNode(){
    super();
    initDefaults();
  }

  public ClassNode(Node n){
    super(n);
    if(n instanceof ClassNode){
      ClassNode cn = (ClassNode)n;
      // Labels and items from the source are cloned, and each clone is registered on this node
      // with B.
      propertyLabel = (NodeLabel)cn.propertyLabel.clone();
      B(propertyLabel);
      stereotypeLabel = (NodeLabel)cn.stereotypeLabel.clone();
      B(stereotypeLabel);
      attributes = copyItems(cn.attributes);
      operations = copyItems(cn.operations);
      methods = copyItems(cn.methods);
      clipped = cn.clipped;
      collapsed = cn.collapsed;
      visibility = cn.visibility;
      attributeColor = cn.attributeColor;
      operationColor = cn.operationColor;
      methodColor = cn.methodColor;
      lineColor = cn.lineColor;
      attributeFont = cn.attributeFont;
      operationFont = cn.operationFont;
      methodFont = cn.methodFont;
    }else{
      initDefaults();
    }
  }

  @Override
  public Node A(Node n){
    return new ClassNode(n);
  }

  /**
   * Clones every NodeLabel into a new Vector and registers each clone with B. An empty Vector
   * yields an empty copy, and a null one throws NullPointerException at iterator().
   */
  private Vector copyItems(Vector items){
    Vector copy = new Vector(1, 7);
    Iterator itemIt = items.iterator();
    while(itemIt.hasNext()){
      NodeLabel item = (NodeLabel)((NodeLabel)itemIt.next()).clone();
      copy.add(item);
      B(item);
    }
    return copy;
  }

  /**
   * The cast relies on initDefaults having installed an InvertibleLabel as the name label.
   */
  public void uninvertName(){
    ((InvertibleLabel)S()).setInverted(false);
  }

  private void initDefaults(){
    // name label
    this.C(new InvertibleLabel());
    this.S().A((byte) 1);
    this.S().E((byte) 102);
    // prop and stereo
    propertyLabel = new InvertibleLabel();
    // Stereotype and property start with empty text, and both layout and paint skip a label whose
    // text equals EMPTY_TEXT.
    propertyLabel.A((byte) 4);
    propertyLabel.B(EMPTY_TEXT);
    B(propertyLabel);
    stereotypeLabel = new InvertibleLabel();
    stereotypeLabel.A((byte) 4);
    stereotypeLabel.B(EMPTY_TEXT);
    B(stereotypeLabel);
    // compartment item lists
    attributes = new Vector(1, 7);
    operations = new Vector(1, 7);
    methods = new Vector(1, 7);
    // colors
    setLineColor(Color.black);
    setAllColors(Color.black);
    setAllFonts(new Font("Dialog", Font.PLAIN, 12));
    clipped = false;
    collapsed = false;
  }

  public void setVisibility(int v){
    visibility = v;
  }

  public int getVisibility(){
    return visibility;
  }

  public void setName(String name) {
    A(name);
  }

  public String getName(){
    return X();
  }

  /**
   * Item fonts are only stored in fields; they reach the items when layoutCompartments or M
   * applies them to each label.
   */
  public void setAllFonts(Font f){
    setNameFont(f);
    setAttributeFont(f);
    setOperationFont(f);
    setMethodFont(f);
    setPropertyFont(f);
    setStereotypeFont(f);
  }

  public void setNameFont(Font f){
    this.S().A(f);
  }

  public Font getNameFont(){
    return this.S().i();
  }

  public void setAttributeFont(Font f){
    this.attributeFont = f;
  }

  public Font getAttributeFont(){
    return attributeFont;
  }

  public void setOperationFont(Font f){
    this.operationFont = f;
  }

  public Font getOperationFont(){
    return operationFont;
  }

  public void setMethodFont(Font f){
    this.methodFont = f;
  }

  public Font getMethodFont(){
    return methodFont;
  }

  public void setPropertyFont(Font f){
    propertyLabel.A(f);
  }

  public Font getPropertyFont() {
    return propertyLabel.i();
  }

  public void setStereotypeFont(Font f) {
    stereotypeLabel.A(f);
  }

  public Font getStereotypeFont(){
    return stereotypeLabel.i();
  }

  public void setAllColors(Color c){
    setNameColor(c);
    setAttributeColor(c);
    setOperationColor(c);
    setMethodColor(c);
    setPropertyColor(c);
    setStereotypeColor(c);
  }

  public void setNameColor(Color c){
    this.S().C(c);
  }

  public Color getNameColor(){
    return this.S().G();
  }

  public void setAttributeColor(Color c){
    this.attributeColor = c;
  }

  public Color getAttributeColor(){
    return attributeColor;
  }

  public void setOperationColor(Color c){
    this.operationColor = c;
  }

  public Color getOperationColor(){
    return operationColor;
  }

  public void setMethodColor(Color c){
    this.methodColor = c;
  }

  public Color getMethodColor(){
    return this.methodColor;
  }

  public void setLineColor(Color c){
    this.lineColor = c;
  }

  public Color getLineColor(){
    return this.lineColor;
  }

  public void setPropertyColor(Color c){
    propertyLabel.C(c);
  }

  public Color getPropertyColor() {
    return propertyLabel.G();
  }

  public void setStereotypeColor(Color c) {
    stereotypeLabel.C(c);
  }

  public Color getStereotypeColor() {
    return stereotypeLabel.G();
  }

  public void setProperty(String prop){
    propertyLabel.B(prop);
  }

  public void setStereotype(String ster){
    stereotypeLabel.B(ster);
  }

  public String getProperty(){
    return propertyLabel.Q();
  }

  public String getStereotype(){
    return stereotypeLabel.Q();
  }

  public boolean getClipped(){ 
    return clipped;
  }

  public void setClipped(boolean c) {
    clipped = c;
  }

  public void setCollapsed(boolean c) {
    collapsed = c;
  }

  public boolean getCollapsed(){
    return collapsed;
  }

  /**
   * New items are appended and registered with B, but they get their font and position only at the
   * next layoutCompartments.
   */
  public void addAttribute(Icon icon, String text, boolean italics){
    IconItem item = new IconItem(icon, text, italics);
    attributes.add(item);
    B(item);
  }

  /**
   * Operations never take the italics flag, which is always false here.
   */
  public void addOperation(Icon icon, String text){
    IconItem item = new IconItem(icon, text, false);
    operations.add(item);
    B(item);
  }

  public void addMethod(Icon icon, String text,
    boolean italics){
    IconItem item = new IconItem(icon, text, italics);
    methods.add(item);
    B(item);
  }

  /**
   * Each label is detached with A and then removed through the iterator. Calling Vector.remove
   * directly inside this loop would make the next call to next throw
   * ConcurrentModificationException.
   */
  public void removeOperations(){
    Iterator operIt = operations.iterator();
    while(operIt.hasNext()){
      NodeLabel nodeLab = (NodeLabel)operIt.next();
      A(nodeLab);
      operIt.remove();
    } 
  }

  public void removeMethods(){
    Iterator methodIt = methods.iterator();
    while(methodIt.hasNext()){
      NodeLabel methodLab = (NodeLabel)methodIt.next();
      A(methodLab);
      methodIt.remove();
    }
  }

  public void removeAttributes(){
    Iterator attrIt = attributes.iterator();
    while(attrIt.hasNext()){
      NodeLabel attrLab = (NodeLabel)attrIt.next();
      A(attrLab);
      attrIt.remove();
    }
  }

  public void removeAllItems(){
    removeOperations();
    removeAttributes();
    removeMethods();
  }

  /**
   * These iterators run over the live Vectors, so removing through them skips the A detach that
   * the remove methods perform.
   */
  public Iterator operationIterator(){
    return operations.iterator();
  }

  public Iterator attributeIterator(){
    return attributes.iterator();
  }

  public Iterator methodIterator(){
    return methods.iterator();
  }

  /**
   * Sets the node size through B(w, h) and the label positions that M paints at, so it must run
   * after text, fonts or items change.
   */
  public void layoutCompartments(){
    double xp = 0;
    double yp = 0;

    // do this for all cases
    S().H();

    if(getCollapsed()){
      // collapsed mode - only the name label is used
      double w = S().R();
      double h = S().J();

      // extra width depends on the shape type
      if(k() == 2){
        w += Math.max(w / 5.0, 12.0);
      }else if(k() == 8){
        // Scales by (h+12)/(h+2); for example h 14 gives 26/16 = 1.625, so w 40 becomes 65, and
        // then 75 after the +10.
        w *= (h + 12.0) / (h + 2.0);
        w += 10.0;
      }else if(k() == 4){
        w += 15.0;
      }else if(k() == 9){
	w = ((w + 10.0) * 1.5);
      }else if(k() == 10){
	w = ((w + 10.0) * 1.5);
      }else if(k() == 5){
	w = ((w * 2.75) + 10.0);
      }else{
        w += 10.0;
      }

      B(w, h + 12.0);
    }else{
      // expanded mode
      double w = 3.0;   
      yp = 3.0;  

      if(!getStereotype().equals(ClassNode.EMPTY_TEXT)){
        w = Math.max(w, stereotypeLabel.R());
        yp += stereotypeLabel.J() + 5.0;
      }

      yp += 2;          // gap above the name
      w = Math.max(w, S().R());
      yp += S().J() + 3.0;

      if(!getProperty().equals(ClassNode.EMPTY_TEXT)){
        w = Math.max(w, propertyLabel.R());
        yp += propertyLabel.J() + 5.0;
      }

      // Worked case: with no stereotype or property and a name 14 high, yp = 3 + 2 + 14 + 3 = 22,
      // then 28 after this gap, where the first attribute is placed.
      yp+= 6.0;

      Iterator partIt = attributes.iterator();
      while(partIt.hasNext()){
        NodeLabel part = (NodeLabel)partIt.next();
        part.A(this.getAttributeFont());
        part.A((byte) 4);
        // Items sit 5 from the node's left edge at the running yp, and each one adds its height
        // plus a gap of 3.
        part.B(5.0, yp);
        w = Math.max(w, part.R());
        yp += part.J() + 3.0;
      }

      yp += 6.0;
      partIt = operations.iterator();
      while(partIt.hasNext()){
        NodeLabel part = (NodeLabel)partIt.next();
        part.A(this.getOperationFont());
        part.A((byte) 4);
        part.B(5.0, yp);
        w = Math.max(w, part.R());
        yp += part.J() + 3.0;
      }
    
      yp += 6.0;
      partIt = methods.iterator();
      while(partIt.hasNext()){
        NodeLabel part = (NodeLabel)partIt.next();
        part.A(this.getMethodFont());
        part.A((byte) 4);
        part.B(5.0, yp);
        w = Math.max(w, part.R());
        yp+=part.J() + 3.0;
      }

      // Adds 10 of width padding and 12 below the last item; for example a widest label of 80 and
      // yp 60 give a node of 90 by 72.
      w += 10.0;
      yp += 12.0;
      B(w, yp);

      // now we know the final size of this component,
      // so center the title labels
      double yb = 3.0;

      // Second pass: with the final width from B(), the stereotype and name are centered at (width
      // - labelWidth)/2, so width 90 and label 50 give x 20. yb repeats the vertical steps that yp
      // took.
      if(!getStereotype().equals(ClassNode.EMPTY_TEXT)){
        xp = (B() - stereotypeLabel.R())/2.0;
        stereotypeLabel.B(xp, yb);
        yb += stereotypeLabel.J() + 5.0;
      }

      yb+= 2;           // gap above the name

      S().A((byte) 4);
      xp = (B() - S().R())/2.0;
      S().B(xp, yb);
      yb += S().J() + 3.0;

      if(!getProperty().equals(ClassNode.EMPTY_TEXT)){
        // The property is right-aligned with a margin of 5 rather than centered; for example width
        // 90 and label 30 give x 55.
        xp = this.B() - propertyLabel.R() - 5.0;
        propertyLabel.B(xp, yb);
      }
    }
  }

  /**
   * Paints the title labels, then the compartment lines and items. The y counter repeats the
   * layout's vertical walk to find where the first compartment line goes.
   */
  @Override
  protected void M(Graphics2D g){
    Rectangle clipRect = null;
    double y = 3.0;  // reset y counter for each pass
    if(clipped){
      // The previous clip is saved for restoring. The bounds are truncated to int, and clipRect
      // intersects them with the existing clip.
      clipRect = g.getClipBounds();
      int realX = (int)(x);
      int realY = (int)(this.y);
      int realW = (int)(width);
      int realH = (int)(height);
      g.clipRect(realX, realY, realW, realH);
    }

    // Stereotype and property are skipped when the node is collapsed or their text is empty,
    // matching layoutCompartments.
    if(!collapsed && !getStereotype().equals(ClassNode.EMPTY_TEXT)) {
      stereotypeLabel.A(g);
      y += stereotypeLabel.J() + 5.0;
    }

    y += 2;           // gap above the name
    S().A(g);
    y += S().J() + 3.0;

    if(!collapsed && !getProperty().equals(ClassNode.EMPTY_TEXT)) {
      propertyLabel.A(g);
      y += propertyLabel.J() + 5.0;
    }

    // draw compartment lines
    if(collapsed || (attributes.isEmpty() &&
        operations.isEmpty() && methods.isEmpty())){ 
    }else{
      // Reached only for an expanded node with at least one item; the first line sits at the
      // node's top plus the accumulated title height y.
      g.setColor(this.getLineColor());
      g.drawLine((int) x + 1, (int)(this.y + y),
          (int)(x + width - 1),
          (int)(this.y + y));
      y += A() + 3.0;

      Iterator partIt = attributes.iterator();
      while(partIt.hasNext()){
        NodeLabel part = (NodeLabel)partIt.next();
        // Color and font are pushed onto each item just before it paints, so a color setter change
        // shows at the next paint without a relayout.
        part.C(this.getAttributeColor());
        part.A(this.getAttributeFont());
        part.A(g);
        y += part.J() + 3.0;
      }

      y += 6.0;
      g.setColor(this.getLineColor());
      g.drawLine((int)x + 1, (int)y,
        (int)(x + width - 1),
        (int)y);

      partIt = operations.iterator();
      while(partIt.hasNext()){
        NodeLabel part = (NodeLabel)partIt.next();
        part.C(this.getOperationColor());
        part.A(this.getOperationFont());
        part.A(g);
      }

      partIt = methods.iterator();
      while(partIt.hasNext()){
        NodeLabel part = (NodeLabel)partIt.next();
        part.C(this.getMethodColor());
        part.A(this.getMethodFont());
        part.A(g);
      }
    }
    // The saved clip is put back so that later painting on g is not limited to this node.
    if(clipped){
      g.setClip(clipRect);
    }
}


  @Override
  public void A(ObjectOutputStream oos) throws IOException{
    // Version 2 appends the operation color and font after the version 1 fields, so read1 handles
    // the shared prefix and case 2 reads the tail.
    oos.writeByte(2);

    super.A(oos);

    // The property and stereotype labels write their own state, directly after the AnchoredNode
    // state.
    this.propertyLabel.A(oos);
    this.stereotypeLabel.A(oos);

    // Each list is written as a count followed by its items. Every item is cast to IconItem, so a
    // list holding another NodeLabel type throws ClassCastException here.
    oos.writeInt(this.attributes.size());
    Iterator elemIt = attributes.iterator();
    while(elemIt.hasNext()){
      IconItem iim = (IconItem)elemIt.next();
      iim.A(oos);
    }
    oos.writeInt(this.operations.size());
    Iterator elemIt2 = operations.iterator();
    while(elemIt2.hasNext()){
      IconItem iim = (IconItem)elemIt2.next();
      iim.A(oos);
    }

    oos.writeInt(this.methods.size());
    Iterator elemIt3 = methods.iterator();
    while(elemIt3.hasNext()){
      IconItem iim = (IconItem)elemIt3.next();
      iim.A(oos);
    }

    oos.writeBoolean(this.clipped);
    oos.writeBoolean(this.collapsed);

    oos.writeInt(visibility);
    // writeUTF throws NullPointerException if the name is null.
    oos.writeUTF(getName());

    oos.writeObject(this.attributeColor);
    oos.writeObject(this.methodColor);
    oos.writeObject(this.lineColor);

    oos.writeObject(this.attributeFont);
    oos.writeObject(this.methodFont);

    oos.writeObject(this.operationColor);
    oos.writeObject(this.operationFont);
  }

  @Override
  public void A(ObjectInputStream ois) throws
      IOException, ClassNotFoundException{
    // Versions 1 and 2 share read1, and version 2 then reads the operation color and font. Unknown
    // versions only print to stderr.
    switch(ois.readByte()){
    case 0 :
      read0(ois);
      break;
    case 1 :
      read1(ois);
      break;
    case 2 :
      read1(ois);
      setOperationColor((Color)ois.readObject());
      setOperationFont((Font)ois.readObject());
      break;
    default :
      System.err.println("unsupported ygf format");
    }
  }

  /**
   * Version 0 has no operations list and stores stereotype and property as plain strings instead
   * of labels. It also carries the name color and separate name, property and stereotype fonts.
   */
  private void read0(ObjectInputStream ois) throws
      IOException, ClassNotFoundException{
    super.A(ois);

    // Each item is built with an empty ImageIcon and single-space text, then IconItem.A fills it
    // from the stream before it is registered with B.
    ImageIcon nl = new ImageIcon();
    IconItem iim;

    int num_attributes = ois.readInt();
    this.attributes = new Vector(1, 7);
    // A count of zero or a negative count reads no items.
    for(int i = 0; i < num_attributes; i++){
      iim = new IconItem(nl, " ", false);
      iim.A(ois);
      attributes.add(iim);
      B(iim);
    }

    int num_methods = ois.readInt();
    this.methods = new Vector(1, 7);
    for(int i = 0; i < num_methods; i++){
      iim = new IconItem(nl, " ", false);
      iim.A(ois);
      methods.add(iim);
      B(iim);
    }

    setClipped(ois.readBoolean());
    setCollapsed(ois.readBoolean());

    setStereotype(ois.readUTF());
    setProperty(ois.readUTF());

    setVisibility(ois.readInt());
    setName(ois.readUTF());

    setNameColor((Color)ois.readObject());
    setAttributeColor((Color)ois.readObject());
    setMethodColor((Color)ois.readObject());
    setLineColor((Color)ois.readObject());

    setNameFont((Font)ois.readObject());
    setAttributeFont((Font)ois.readObject());
    setMethodFont((Font)ois.readObject());
    setPropertyFont((Font)ois.readObject());
    setStereotypeFont((Font)ois.readObject());
  }

  private void read1(ObjectInputStream ois) throws
      IOException, ClassNotFoundException{
    super.A(ois);

    // The read order mirrors the writer: labels, three counted lists, flags, visibility, name,
    // then attribute, method and line colors, then attribute and method fonts.
    this.propertyLabel.A(ois);
    this.stereotypeLabel.A(ois);

    ImageIcon nl = new ImageIcon();
    IconItem iim;

    int num_attributes = ois.readInt();
    this.attributes = new Vector(1, 7);
    for(int i = 0; i < num_attributes; i++){
      iim = new IconItem(nl, " ", false);
      iim.A(ois);
      attributes.add(iim);
      B(iim);
    }

    int num_operations = ois.readInt();
    this.operations = new Vector(1, 7);
    for(int i = 0; i < num_operations; i++){
      iim = new IconItem(nl, " ", false);
      iim.A(ois);
      operations.add(iim);
      B(iim);
    }

    int num_methods = ois.readInt();
    this.methods = new Vector(1, 7);
    for(int i = 0; i < num_methods; i++){
      iim = new IconItem(nl, " ", false);
      iim.A(ois);
      methods.add(iim);
      B(iim);
    }

    setClipped(ois.readBoolean());
    setCollapsed(ois.readBoolean());

    setVisibility(ois.readInt());
    setName(ois.readUTF());

    setAttributeColor((Color)ois.readObject());
    setMethodColor((Color)ois.readObject());
    setLineColor((Color)ois.readObject());

    setAttributeFont((Font)ois.readObject());
    setMethodFont((Font)ois.readObject());
  }
}
