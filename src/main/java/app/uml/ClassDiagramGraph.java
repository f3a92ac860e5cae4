/*
 * Builds a class diagram as a graph of class nodes under one title label node, with generalization
 * and realization edges kept in two lists, and hands each part to the settings for styling in
 * writeTo. Node order matters: the label is created first in the constructor and again right after
 * clear, and writeTo and findNodeByName skip one node before treating the rest as class nodes.
 */
package app.uml;

import uml.node.ClassNode;
import uml.node.StyleConstants;
import uml.node.TitledNode;
import app.collect.GraphObject;
import app.collect.ItemCursor;
import lib.view.Graph;
import lib.view.ViewUpdate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassDiagramGraph extends Graph implements StyleConstants {
    
    public final TitledNode nameLabel;
    
    /**
     * Kept so that writeTo can give each edge the style of its relation, in creation order.
     */
    private final List generalizations;
    private final List realizations;
    
    public ClassDiagramGraph() {
        nameLabel = new TitledNode();
        createNode(nameLabel);
        generalizations = new ArrayList();
        realizations = new ArrayList();
    }
    
    @Override
    public void clear() {
        super.clear();
        generalizations.clear();
        realizations.clear();
        createNode(nameLabel);
        nameLabel.setName(" ");
    }
    
    /**
     * The label is hidden here and is shown again and moved to the front by layoutEdges, so the
     * two calls work as a pair.
     */
    public void layoutClass() {
        hideNode(nameLabel.getNode());
    }
    
    public void layoutEdges() {
        unhideNode(nameLabel.getNode());
        moveToFront(nameLabel.getNode());
    }
    
    /**
     * The modifiers are stored as the node's visibility, which kindName later maps to interface,
     * abstract or class. The returned graph object is what addGeneralization and addRealization
     * take as endpoints.
     */
    public GraphObject addClassNode(String className, int modifiers) {
        ClassNode node = new ClassNode();
        node.setVisibility(modifiers);
        node.setName(className);
        node.setCollapsed(true);
        return createNode(node);
    }
    /**
     * Each call makes a new edge, so adding the same pair twice gives two parallel edges.
     */
    public void addGeneralization(GraphObject from, GraphObject to) {
        PaddedEdge edge = new PaddedEdge();
        createEdge(from, to, edge);
        generalizations.add(edge);
    }
    
    public void addRealization(GraphObject from, GraphObject to) {
        PaddedEdge edge = new PaddedEdge();
        createEdge(from, to, edge);
        realizations.add(edge);
    }
    
    
    public void writeTo(UmlSettings uml) {
        uml.configure(nameLabel);
        
        ItemCursor it = nodes();
        // The first node is the name label
        it.next();
        while(it.ok()) {
            ClassNode node = (ClassNode)getNodeRealizer(it.node());
            uml.configureClass(node, kindName(node.getVisibility()),
                    true);
            it.next();
        }
        // Print generalizations
        Iterator generalizationsIter = generalizations.iterator();
        while (generalizationsIter.hasNext()) {
            ViewUpdate gen = (ViewUpdate)generalizationsIter.next();
            uml.configureEdge(gen, "generalization");
        }
        
        // Print realizations
        Iterator realizationsIter = realizations.iterator();
        while (realizationsIter.hasNext()) {
            ViewUpdate real = (ViewUpdate)realizationsIter.next();
            uml.configureEdge(real, "realization");
        }
    }
    
    /**
     * Returns the first class node in node order whose name equals the given one, or null if none
     * does. The comparison is case sensitive, and every class node's name must be non-null.
     */
    public GraphObject findNodeByName(String name) {
        GraphObject result = null;
        ClassNode node;
        ItemCursor it = nodes();
        it.next();
        while (it.ok()) {
            node = (ClassNode)getNodeRealizer(it.node());
            if (node.getName().equals(name)) {
                result = it.node();
                break;
            }
            it.next();
        }
        return result;
    }
    
    private String kindName(int modifiers) {
        String result;
        // Only exact matches count: KIND_INTERFACE gives interface, KIND_ABSTRACT gives abstract,
        // and any other value, including both bits together, gives class.
        switch (modifiers) {
            case KIND_INTERFACE:
                result = "interface";
                break;
            case KIND_ABSTRACT:
                result = "abstract";
                break;
            default:
                result = "class";
                break;
        }
        return result;
    }
}
