/*
 * Holds the wrapped profile targets in insertion order, plus a formula string, for the values
 * view. Each added IProfileTarget is wrapped in a ProfileTargetWrapper. getProfileTargets returns
 * a new array on each call, so changing that array leaves the list untouched. The formula is an
 * empty string until it is set, and setting null stores null.
 */
package com.torvevia.clientaction.profile.values;

import com.torvevia.clientaction.profile.targets.ProfileTargetWrapper;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTarget;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileValuesWebiBean implements Serializable 
{
	
	public void addProfileTarget (IProfileTarget target)
	{
		m_profileTargets.add(new ProfileTargetWrapper(target));
	}
	
	public ProfileTargetWrapper[] getProfileTargets ()
	{
		return (ProfileTargetWrapper[])m_profileTargets.toArray(new ProfileTargetWrapper[m_profileTargets.size()]);
	}
	
	public void setWebiFormulaInternal(String id)
	{
		m_webiFormulaInternal = id;
	}
	
	public String getWebiFormulaInternal()
	{
		return m_webiFormulaInternal;
	}

	private static final long serialVersionUID =1L; 
	
	private ArrayList m_profileTargets = new ArrayList();
	private String m_webiFormulaInternal = "";
}
