// Stand-in for the platform SDK's profile target: the source (a universe's id) and the class and
// variable of the source that the profile's values apply to.
package com.torvevia.sdk.plugin.desktop.profile;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IProfileTarget
{
    int getTargetID();
    String getUniverseClass();
    String getVariable();
    String getMultilingualUniverseCUID();
    String getMultilingualVariableID();
    void setTargetID(int id) throws SDKException;
    void setUniverseClass(String universeClass) throws SDKException;
    void setVariable(String variable) throws SDKException;
    void setMultilingualUniverseCUID(String cuid);
    void setMultilingualVariableID(String variableID);
}
