// Stand-in for the outside graph library: settings of the layered layouter, kept as plain fields.
package C.E.E;

public class P {
    private byte mode;
    private boolean enabled;

    public void I(byte mode) { this.mode = mode; }
    public void U(boolean enabled) { this.enabled = enabled; }
}
