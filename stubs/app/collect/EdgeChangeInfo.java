// Stand-in for the outside graph library: a list of edges, also handed on as a view update.
package app.collect;

import java.util.ArrayList;

import lib.collect.EdgeCursor;

public class EdgeChangeInfo extends ArrayList<EdgeEvent> {
    public EdgeChangeInfo() {
    }

    public EdgeChangeInfo(EdgeEvent edge) {
        add(edge);
    }

    public EdgeCursor edges() { return new EdgeCursor(this); }
    public EdgeChangeInfo toUpdate() { return this; }
}
