// Stand-in for the outside graph library: a value per edge.
package lib.collect;

import app.collect.EdgeEvent;

public class EdgeMap extends DataMap {
    public void A(EdgeEvent edge, Object value) { put(edge, value); }
}
