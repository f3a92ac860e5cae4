// Stand-in for the outside graph library: a cursor over a snapshot of items.
package lib.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Cursor {
    protected final List<Object> items;
    protected int index;

    public Cursor(Collection<?> items) {
        this.items = new ArrayList<Object>(items);
    }

    public boolean ok() { return index < items.size(); }
    public void next() { index++; }
    public Object current() { return ok() ? items.get(index) : null; }

    public boolean C() { return ok(); }
    public void B() { next(); }
    public Object D() { return current(); }
    public boolean isValid() { return ok(); }
}
