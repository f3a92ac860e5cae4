// Stand-in for the outside graph library: a value per node.
package C.A;

import app.collect.GraphObject;
import lib.collect.DataMap;

public class K extends DataMap {
    public int A(GraphObject node) { return getInt(node); }
}
