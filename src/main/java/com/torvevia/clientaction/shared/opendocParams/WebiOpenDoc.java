/*
 * Returns the SI_ID of the first instance in iObjs whose stored Webi prompts match every URL
 * prompt name and its values, or -1 when none does. For each prompt of an instance it looks for a
 * URL name equal to the prompt's name, compares the value lists, and counts the matches. It
 * accepts the instance once the count equals the number of URL names.
 */
package com.torvevia.clientaction.shared.opendocParams;

import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.util.List;

public class WebiOpenDoc
{
	static int getWebiInfoObjectIDFromParamValue( IInfoObjects iObjs, Object[] iURLNames, Object[] iURLValuesArray ) throws SDKException
	{
		int id = -1;
		// Null arrays, as setUpPromptValues returns for no names, mean no match.
		if( ( iURLNames == null ) || ( iURLValuesArray == null ) )
		{
			return id;
		}

		for( int objN = 0; objN < iObjs.size(); objN++ )
		{
			IInfoObject rptObj = (IInfoObject) iObjs.get( objN );
			IWebiProcessingInfo webiProcInfo = null;
			// Only objects of kind Webi are read as IWebiProcessingInfo; others, and instances
			// without prompts or SI_WEBI_PROMPTS, are skipped.
			if( ( "Webi".equals( rptObj.getKind() ) ) )
			{
				webiProcInfo = (IWebiProcessingInfo) rptObj;
			}
			if( ( webiProcInfo != null ) && webiProcInfo.hasPrompts() )
			{
				if( rptObj.getProcessingInfo().properties().get( "SI_WEBI_PROMPTS" ) != null )
				{
					List rptParams = webiProcInfo.getPrompts();

					// For each parameter in iURLNames, we need all values
					// defined in iURLValues
					// to be contained in a parameter from rptParams
					int nMatches = 0;
					for( int paramN = 0; paramN < rptParams.size(); paramN++ )
					{
						IWebiPrompt parameter = (IWebiPrompt) rptParams.get( paramN );

						String sName = parameter.getName();
						for( int arrayN = 0; arrayN < iURLNames.length; arrayN++ )
						{

							boolean isSameParameterName = false;
							String sCurrentParamName = (String) iURLNames[arrayN];
							if( sName.compareTo( sCurrentParamName ) == 0 )
								isSameParameterName = true;

							boolean bFound = false;
							if( isSameParameterName )
							{
								//1st check the size
								List iURLValues = (List) iURLValuesArray[arrayN];
								List values = parameter.getValues();
								// Equal counts are required, then each stored value's toString
								// must appear among the URL strings, so stored [A,B] matches URL
								// [B,A] but not [A,C].
								if( iURLValues.size() == values.size() )
								{
									// yes, it may match, check further
									bFound = true;
									for( int index = 0; index < values.size(); index++ )
									{
										Object value = values.get( index );
										if( ( value == null ) || ( iURLValues.indexOf( value.toString() ) < 0 ) )
										{
											// Not a match
											bFound = false;
											break;
										}
									}
								}
								// The prompt matched, no need to check further names
								if( bFound )
								{
									nMatches++;
									break;
								}
							}
						}
						// Stops scanning prompts once every URL name has matched.
						if( nMatches == iURLNames.length )
						{
							break;
						}
					}

					if( nMatches == iURLNames.length )
					{
						id = rptObj.getID();
						return id;
					}
				}
			}
		}

		return id;
	}

}
