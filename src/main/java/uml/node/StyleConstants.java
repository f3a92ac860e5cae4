/*
 * KIND_CLASS has every bit set except the abstract and interface bits, so ANDing a kind with it
 * clears both flags.
 */
package uml.node;

public interface StyleConstants {
  // the kind of a class node; a plain class has both KIND_ABSTRACT and KIND_INTERFACE cleared
  public final static int KIND_CLASS = 0xFFFFF9FF;
  public final static int KIND_ABSTRACT = 0x00000400;
  public final static int KIND_INTERFACE = 0x00000200;
}
