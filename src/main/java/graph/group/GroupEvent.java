package graph.group;

import app.collect.GraphContainer;

import java.util.EventObject;

/**
 * An object of type GroupEvent is sent by the group manager to 
 * inform subscribed listeners that a change in the group structure has
 * happened. 
 */
public class GroupEvent extends EventObject{

	//! Event type tag
	private byte type;
	//! Additional target object of this event
	private Object target;
	//! Additional value object of this event
	private Object	value;

	//! Element types
	public static final byte NODE_ADDED             = 0;
	public static final byte NODE_REMOVED           = 1;
	public static final byte EDGE_ADDED             = 2;
	public static final byte EDGE_REMOVED           = 3;
	public static final byte GROUP_TOGGLED		= 4;
	public static final byte CHILD_CHANGED		= 5;
	public static final byte CLOSED_STATE_CHANGED	= 6;
	public static final byte LABEL_CHANGED		= 7;
	public static final byte BOUNDS_CHANGED		= 8;
	/**
	 * No constant uses 9.
	 */
	public static final byte ROOT_CHANGED		= 10;
	public static final byte STRUCTURE_CHANGED	= 11;


	/**
	 * Creates a group event whose target is a graph container.
	 * @param manager  the manager that fired this event
	 * @param type the type of this event
	 * @param target the target of this event
	 * @param value the value of this event
	 */
	public GroupEvent(GroupManager manager, byte type, GraphContainer target, Object value) {
		// The source is the firing manager; getGroup casts it back.
		super(manager);
		this.type = type; 
		this.target = target;
		this.value = value;
	}	

	/**
	 * Stores any target; getTargetElement returns null unless it is a GraphContainer.
	 */
	public GroupEvent(GroupManager manager, byte type, Object target, Object value) {
		super(manager);
		this.type = type; 
		this.target = target;
		this.value = value;
	}	

	public GroupManager getGroup() {
		return (GroupManager) getSource();
	}

	public byte getType() {
		return this.type;
	}

	/** 
	 * Returns the target of this event if it is a graph container.
	 * @return the target as a graph container, or null
	 */
	public GraphContainer getTargetElement() {
		return target instanceof GraphContainer ? (GraphContainer)target : null;
	}
	
	/** 
	 * Returns the target object of this event.
	 * @return An object associated with this event.
	 */
	public Object getTargetObject() {
		return target;
	}

	/** 
	 * Returns the value of this event.
	 */
	public Object getValue() {
		// For GROUP_TOGGLED and CLOSED_STATE_CHANGED, GroupExpansionListener treats this as the
		// group node.
		return value;
	}
}
