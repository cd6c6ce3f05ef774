package com.torvevia.clientaction.shared.opendocParams;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.util.List;

/** This class contains helper routines to match full client documents against openDocument prompt values.
 */
public class FullClientOpenDoc {
    /**
     * Returns the ID of the first object in iObjs whose prompts match every URL name, or -1 if
     * none does. iURLValuesArray[j] must be a List holding the values for iURLNames[j].
     */
    static int getFullClientInfoObjectIDFromParamValue(IInfoObjects iObjs, Object[] iURLNames, Object[] iURLValuesArray) throws SDKException
    {
        // assume this is not found
        int id = -1;

 
        // if either one of the list is null then don't do comparison, just return
        if ( (iURLNames == null) || (iURLValuesArray == null) )
        {
        	return id;
        }

        // loop through the object to find a match
        for (int objN=0; objN< iObjs.size(); objN++)
        {
            IInfoObject rptObj = (IInfoObject)iObjs.get(objN);

            IFullClientProcessingInfo procInfo = null;

            // Only FullClient kinds are considered; other objects are never cast.
            if ("FullClient".equals(rptObj.getKind()))
            {
            	procInfo = (IFullClientProcessingInfo)rptObj;
            }
            
            // Objects without prompts, or without the SI_FULLCLIENT_PROMPTS property, are skipped.
            if (procInfo != null &&
            		procInfo.hasPrompts() &&
                	rptObj.getProcessingInfo().properties().get("SI_FULLCLIENT_PROMPTS") != null)
            {
                // the prompts of the report object
                List /*of IFullClientPrompt*/ rptParams = procInfo.getPrompts();

                int j = 0;
                int nMatches = 0;

                // loop through the parameters in the report
                for (int paramN = 0; paramN< rptParams.size(); paramN++)
                {
                    // obtain the parameter object
                    IFullClientPrompt parameter = (IFullClientPrompt)rptParams.get(paramN);
                    // obtain the parameter name
                    String sName = parameter.getName();

                    // looping through each input name comparing with the parameter name
                    for (j=0; j<iURLNames.length; j++)
                    {
                        boolean isSameParameterName=false;

                        String sCurrentParamName = (String)iURLNames[j];
                        if (sName.compareTo(sCurrentParamName)==0)
                            isSameParameterName = true;

                        boolean bFound = false;
                        if (isSameParameterName)
                        {
                            // if parameter name is found between both List
                            // then compare the list of values
                            List iURLValues = (List)iURLValuesArray[j];
                            List values = parameter.getValues();


                            // Values match when the counts are equal and each prompt value's
                            // string form is in the URL list, in any order. A null prompt value
                            // fails the match.
                            if (iURLValues.size() == values.size())
                            {
                                bFound=true;
                                // loop through all the values
                                for (int index = 0; index < values.size(); index++)
                                {
                                    Object value = values.get(index);
                                    // if cannot find the value in the array of values, then break
                                    if (value == null || iURLValues.indexOf(value.toString()) < 0)
                                    {
                                        bFound = false;
                                        break;
                                    }
                                }
                            }

                            // Each prompt counts at most once, at its first matching URL name.
                            if (bFound)
                            {
                                nMatches++;
                                break;
                            }
                        }
                    }

                    // The search stops once every URL name is accounted for, and remaining prompts
                    // need not appear in the URL. For example, URL names A and B against prompts
                    // A, B and C give two matches for two names, so the object matches.
                    if (nMatches == iURLNames.length)
                    {
                        break;
                    }
                }
                // A URL name with no matching prompt keeps nMatches short. With no URL names, 0
                // equals 0, so the first full-client object with prompts matches.
                if (nMatches == iURLNames.length)
                {
                    // assign the id
                    id = rptObj.getID();
                    break;
                }
            }
        }

        return id;
    }

}
