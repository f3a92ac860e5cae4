// Stand-in for the outside graph library: a cursor over edges.
package lib.collect;

import java.util.Collection;

import app.collect.EdgeEvent;

public class EdgeCursor extends Cursor {
    public EdgeCursor(Collection<?> edges) { super(edges); }

    public EdgeEvent edge() { return (EdgeEvent) current(); }
    public EdgeEvent K() { return edge(); }
}
