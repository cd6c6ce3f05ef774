/*
 * Tracks which global profile names are chosen for a document, keeping the selected names in an
 * ordered list and the rest in an unordered set. The constructor starts every profile value as
 * unselected. select and unselect move a name between the two collections. reselect swaps one
 * selected name for another without changing its position. getSelected returns a read-only view,
 * while getUnselected returns a new copy.
 */
package com.torvevia.clientaction.shared.publication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentGlobalTargets implements Serializable {
    private List selectedTargets;
    private Set unselectedTargets;
    
    /**
     * Only the map's values are used, and each must be a String; the keys are ignored, and
     * repeated values collapse into a single set entry.
     */
    DocumentGlobalTargets(Map globalProfiles) {
    	this.selectedTargets = new ArrayList();
    	this.unselectedTargets = new HashSet();
    	
    	Iterator iterGlobal = globalProfiles.values().iterator();
    	while (iterGlobal.hasNext()) {
    		String profileName = (String) iterGlobal.next();
    		unselect(profileName);
    	}
    }
    
    public void select(String profileName) {
    	unselectedTargets.remove(profileName);
       	// The contains check keeps each name at most once in the selected list.
       	if (!selectedTargets.contains(profileName)) {
       		selectedTargets.add(profileName);
       	}
    }
    
    public void unselect(String profileName) {
    	// just add it to the unselected list, whether it exists in the other list or not!
       	unselectedTargets.add(profileName);
    	selectedTargets.remove(profileName);
    }
    
    /**
     * Does nothing unless oldName is selected. Example: with selected [A,B,C], reselect(B,D) gives
     * [A,D,C], removes D from the unselected set and adds B to it.
     */
    public void reselect(String oldName, String newName) {
        int oldIndex = selectedTargets.indexOf(oldName);
        if (oldIndex == -1) {
        	return;
        }
        
        selectedTargets.remove(oldIndex);
        selectedTargets.add(oldIndex, newName);
        
        unselectedTargets.remove(newName);
        unselectedTargets.add(oldName);
    }

    public List getSelected() {
    	// The view is read-only but still shows later select and unselect calls.
    	return Collections.unmodifiableList(selectedTargets);
    }
    
    public List getUnselected() {
        return new ArrayList(unselectedTargets);
    }

}
