/*
 * Holds a standalone copy of one profile target's five values, read once through the given
 * target's getters when constructed. The getters return those stored values, and the setters
 * change only this object's fields. So edits made here never reach the source target, and later
 * changes to the source are not seen here.
 */
package com.torvevia.clientaction.profile.targets;

import com.torvevia.sdk.plugin.desktop.profile.IProfileTarget;
import com.crystaldecisions.sdk.exception.SDKException;

import java.io.Serializable;

/**
 * A basic serializable implementation of IProfileTarget holding a copy of a target's values.
 */
public class ProfileTargetWrapper implements IProfileTarget, Serializable
{
    /**
     * The fields have package access, so other classes in this package can read or assign them
     * directly without going through the setters.
     */
    int targetID;
    String universeClass;
    String variable;
    String multilingualUniverseCUID;
    String multilingualVariableID;

    /**
     * Copies the values of the given target
     */
    public ProfileTargetWrapper(IProfileTarget target)
    {
        // A null target fails here with a NullPointerException on the first getter call.
        this.targetID = target.getTargetID();
        this.universeClass = target.getUniverseClass();
        this.variable = target.getVariable();
        this.multilingualUniverseCUID = target.getMultilingualUniverseCUID();
        this.multilingualVariableID = target.getMultilingualVariableID();
    }

    public int getTargetID()
    {
        return targetID;
    }

    public String getUniverseClass()
    {
        return universeClass;
    }

    public String getVariable()
    {
        return variable;
    }

    public String getMultilingualUniverseCUID()
    {
        return multilingualUniverseCUID;
    }

    public String getMultilingualVariableID()
    {
        return multilingualVariableID;
    }

    /**
     * Each setter only assigns its field.
     */
    public void setTargetID(int id) throws SDKException
    {
        this.targetID = id;
    }

    public void setUniverseClass(String _class) throws SDKException
    {
        this.universeClass = _class;
    }

    public void setVariable(String variable) throws SDKException
    {
        this.variable = variable;
    }

    public void setMultilingualUniverseCUID(String cuid)
    {
        this.multilingualUniverseCUID = cuid;
    }

    public void setMultilingualVariableID(String variableID)
    {
        this.multilingualVariableID = variableID;
    }
}
