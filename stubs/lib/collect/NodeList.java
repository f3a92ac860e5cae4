// Stand-in for the outside graph library: a list of nodes.
package lib.collect;

import java.util.ArrayList;

import app.collect.GraphObject;
import app.collect.ItemCursor;

public class NodeList extends ArrayList<GraphObject> {
    public GraphObject firstNode() { return isEmpty() ? null : get(0); }
    public ItemCursor nodes() { return new ItemCursor(this); }
}
