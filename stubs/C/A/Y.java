// Stand-in for the outside graph library: a list with a cursor.
package C.A;

import java.util.ArrayList;

import lib.collect.Cursor;

public class Y extends ArrayList<Object> {
    public Cursor A() { return new Cursor(this); }
    public Object F() { return isEmpty() ? null : get(0); }
}
