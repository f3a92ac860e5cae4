// Stand-in for the outside graph library: a cursor over nodes.
package app.collect;

import java.util.Collection;

import lib.collect.Cursor;

public class ItemCursor extends Cursor {
    public ItemCursor(Collection<?> nodes) { super(nodes); }

    public GraphObject node() { return (GraphObject) current(); }
    public GraphObject I() { return node(); }
    @Override
    public GraphObject current() { return (GraphObject) super.current(); }
}
