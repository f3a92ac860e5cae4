// Stand-in for the outside graph library: keys of the data a layered layouter may be given.
package C.E;

public final class D_2 {
    public static final Object c = "source groups";
    public static final Object d = "target groups";

    private D_2() {
    }
}
