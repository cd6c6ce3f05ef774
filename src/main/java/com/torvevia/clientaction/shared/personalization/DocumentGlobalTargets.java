/*
 * Tracks which global profile names a document targets, as an ordered list of selected names and
 * an unordered set of the others. Every name starts unselected, and select, unselect and reselect
 * move names between the two collections.
 */
package com.torvevia.clientaction.shared.personalization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentGlobalTargets
    implements Serializable
{

    DocumentGlobalTargets(Map globalProfiles)
    {
        selectedTargets = new ArrayList();
        unselectedTargets = new HashSet();
        // Only the map's values are used, as profile names; its keys are ignored.
        for (Iterator iterGlobal = globalProfiles.values().iterator(); iterGlobal.hasNext();)
        {
            String profileName = (String)iterGlobal.next();
            unselect(profileName);
        }

    }

    public void select(String targetName)
    {
        unselectedTargets.remove(targetName);
        // A name that is already selected is not added a second time.
        if (!isSelectedAlready(targetName))
            selectedTargets.add(targetName);
    }

    public boolean isSelectedAlready(String targetName)
    {
        return selectedTargets.contains(targetName);
    }

    public void unselect(String targetName)
    {
        unselectedTargets.add(targetName);
        selectedTargets.remove(targetName);
    }

    /**
     * Swaps in place to keep order: with selected [A, B], reselect(A, C) gives [C, B], removes C
     * from the unselected set and adds A to it. Nothing changes if the old name is not selected.
     */
    public void reselect(String oldTargetName, String newTargetName)
    {
        int oldIndex = selectedTargets.indexOf(oldTargetName);
        if (oldIndex == -1)
        {
            return;
        } else
        {
            selectedTargets.remove(oldIndex);
            selectedTargets.add(oldIndex, newTargetName);
            unselectedTargets.remove(newTargetName);
            unselectedTargets.add(oldTargetName);
            return;
        }
    }

    public List getSelected()
    {
        // A read-only view over the live list, whereas getUnselected returns a fresh copy whose
        // order follows the hash set.
        return Collections.unmodifiableList(selectedTargets);
    }

    public List getUnselected()
    {
        return new ArrayList(unselectedTargets);
    }

    private List selectedTargets;
    private Set unselectedTargets;
}
