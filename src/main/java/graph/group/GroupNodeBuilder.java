package graph.group;

import app.graph.BaseNodeRealizer;
import app.graph.CompositeNode;
import lib.view.Graph;
import app.graph.GraphListener;
import app.graph.Node;
import app.graph.NodeAnnotation;
import app.collect.GraphContainer;
import app.collect.GraphItem;
import app.collect.GraphObject;

import java.awt.Color;
import java.util.Iterator;

public class GroupNodeBuilder extends BaseNodeRealizer {

	//! counts the number of created objects
	private int creationCount = 0;
	
	//! Template nodes used to construct new group nodes
	private Node open;
	private Node closed;
	
	//! whether the contents shall be wrapped by a composite
	private boolean wrapped = false;
	
	
	public GroupNodeBuilder() {
		super();
		initTemplates();
	}

	
	/**
	 * The new graph takes its contents from the properties argument.
	 */
	public GraphContainer createGraph(Object properties) {
		Graph graph = (Graph) super.createGraph(properties);
		copyContents(graph, properties);
		return graph;
	}
	
	protected void copyContents(Graph graph, Object properties) {
		// Check if the contents should be copied from the data parameter
		if (properties instanceof GraphContainer) {
			GraphContainer container = (GraphContainer) properties;
			// Copy all items from data
			Iterator iter = container.getItems();
			while (iter.hasNext()) {
				GraphItem item = (GraphItem) iter.next();
				graph.addItem(item);
			}
		}
		// Check if the parameters should be copied from the data parameter
		if (properties instanceof Graph) {
			Graph source = (Graph) properties;
			// Copy all item listener from data
			Iterator iter = source.getListeners();
			while (iter.hasNext()) {
				GraphListener listener = (GraphListener) iter.next();
				graph.addListener(listener);
			}
			// Copy all annotations from data
			iter = source.getAnnotations();
			while (iter.hasNext()) {
				NodeAnnotation annotation = (NodeAnnotation) iter.next();
				graph.addAnnotation(annotation);
			}
			// Copy update mode
			graph.setUpdateMode(source.getUpdateMode());
			// Copy style handling
			graph.setStyleProvider(source.getStyleProvider());
		}
	}
				

	public GraphObject addNode(GraphContainer graph, Object properties) {
		Node realizer = createNode(properties);
		return ((Graph)graph).addNode(realizer);
	}

	/**
	 * Each call copies both templates, so nodes never share the template instances.
	 */
	public Node createNode(Object data) { 	
		CompositeNode comp = new DelegatingGroupNode();
		Node openNode = open.copy();
		// Open is added as child 0 and closed as child 1; GroupExpansionListener relies on this
		// order.
		comp.addChild(openNode);
		Node closedNode = closed.copy();
		comp.addChild(closedNode);
		// Null data starts the node open; any other value starts it closed.
		comp.setActiveChild(data == null ? openNode : closedNode);
		
		Node realizer = null;
		if(wrapped) {
			realizer = comp;
		} else {
			// Unwrapped, only the active child is returned and the composite is dropped.
			realizer = comp.getContent();
		}
		
		// Increment instance counter
		creationCount++;
		return realizer;
	}


	void initTemplates() {
		// The two templates have the same size, colour and shape type and differ only in closed
		// state.
		GroupNodeRealizer open = new GroupNodeRealizer();
		open.setSize(100, 60);
		open.setFillColor(new Color(248, 236, 201));
		open.setShapeType((byte) 6);
		open.setClosed(false);
		
		this.open = open;
		
		GroupNodeRealizer closed = new GroupNodeRealizer();
		closed.setSize(100, 60);
		closed.setFillColor(new Color(248, 236, 201));
		closed.setShapeType((byte) 6);
		closed.setClosed(true);
		
		this.closed = closed;
	}

	/**
	 * Sets the open node template.
	 * @param realizer  the new template for open group nodes.
	 */
	public void setOpenNodeTemplate(Node realizer) {
		// Any Node is accepted; createNode copies it and does not cast it.
		open = realizer;
	}


	/**
	 * Sets the closed node template.
	 * @param realizer  the new template for closed group nodes.
	 */
	public void setClosedNodeTemplate(Node realizer) {
		closed = realizer;	
	}

	/**
	 * Retrieves the node template for open nodes.
	 * @return the open node template.
	 */
	public Node getOpenNodeTemplate() {
		return open;
	}

	
	/**
	 * Retrieves the node template for closed 
	 * nodes.
	 * @return the closed node template.
	 */
	public Node getClosedNodeTemplate() {
		return closed;
	}


	/**
	 * Specifies whether new group nodes should be wrapped by a composite 
	 * or simply be instances of a given node realizer.
	 * @param wrapped if <code>true</code> wrap new group nodes with a composite
	 */
	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}


	/**
	 * Returns whether new group nodes should be wrapped by a composite 
	 * or simply be instances of a given node realizer.
	 */
	public boolean isWrapped() {
		return this.wrapped;
	}
}
