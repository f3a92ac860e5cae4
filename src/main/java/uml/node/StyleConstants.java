package uml.node;

public interface StyleConstants {
  // clears both FLAG_HIGH and FLAG_LOW
  public final static int CLEAR_FLAGS_MASK = 0xFFFFF9FF;
  public final static int FLAG_HIGH = 0x00000400;
  public final static int FLAG_LOW = 0x00000200;
}
