/*
 * Immutable holder for one data connection's validity flag, numeric ID and display name, which
 * UniversesBean creates for each connection.
 */
package com.torvevia.clientaction.shared.universes;

public class ConnectionItem {
	private boolean valid;
	private int ID;
	private String name;
	
	public ConnectionItem(boolean valid, int ID, String name) {
		this.valid = valid;
		this.ID = ID;
		this.name = name;
	}
	
	public boolean getValid() {
		return valid;
	}
	public int getId() {
		return ID;
	}
	public String getName() {
		return name;
	}
}
