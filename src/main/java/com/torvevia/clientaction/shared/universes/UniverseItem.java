/*
 * Immutable holder for one referenced universe: validity, an ID kept as Object so it can be
 * numeric or a CUID, name, description and its ConnectionItem list.
 */
package com.torvevia.clientaction.shared.universes;

import java.util.List;

public class UniverseItem {
	private boolean valid;
	private Object ID;
	private String name;
	private String description;
	private List connections;
	
	public UniverseItem(boolean valid, Object ID, String name, String description, List connections) {
		this.valid = valid;
		this.ID = ID;
		this.name = name;
		this.description = description;
		this.connections = connections;
	}
	
	public boolean getValid() {
		return valid;
	}
	public Object getId() {
		return ID;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	
	/**
	 * False for a null list and for an empty one, so a page can test this before iterating
	 * getConnections.
	 */
	public boolean getHasConnections() {
	    return ((connections != null) && (connections.size() > 0));
	}
	public List getConnections() {
		return connections;
	}
}
