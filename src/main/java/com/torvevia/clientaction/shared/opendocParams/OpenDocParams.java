/*
 * Handles an OpenDoc request by choosing a viewer action from objType, optionally resolving the
 * requested document to one of its scheduled instances, and answering with a small HTML page whose
 * script sends the browser to the viewer URL. When sInstance is param, getId decodes the query
 * string, collects prompt names with setParamSetIfAny and their values with setUpPromptValues, and
 * queries the info store for the document and its instances. It then hands names, values and
 * instances to the Webi or FullClient matcher. A result of "-1" makes autoWrapPerform report a
 * localized error instead of opening the viewer.
 */
package com.torvevia.clientaction.shared.opendocParams;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.webutil.struts.CheckSessionAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * One of the logic pages used to implement OpenDoc.
 */
public class OpenDocParams extends CheckSessionAction {
	/**
	 * This method encodes all of the non-empty parameters which came through with the OpenDoc request, other than the action parameters.
	 * @param aRequest the current Http Servlet Request
	 * @return a URL encoded parameter string
	 */
	private static String constructEncodedParamString( HttpServletRequest aRequest )
	{
		// Builds name=value pairs joined by '&', URL encoding both sides and skipping empty values
		// and names listed in ActionHelper.ACTION_PARAMETERS; getParameter gives only the first
		// value of a repeated name.
		StringBuffer toReturn = new StringBuffer();
		Enumeration params = aRequest.getParameterNames();

		while( params.hasMoreElements() )
		{
			String name = params.nextElement().toString();
			if( ( !"".equals( aRequest.getParameter( name ) ) ) && !com.torvevia.webutil.clientaction.ActionHelper.ACTION_PARAMETERS.contains( name ) )
			{
				toReturn.append( com.torvevia.webutil.Encoder.encodeURL( name ) + "=" + com.torvevia.webutil.Encoder.encodeURL( aRequest.getParameter( name ) ) + "&" );
			}
		}

		// Drops the trailing '&'; with no pairs the length is 0 and the buffer stays empty.
		if( ( toReturn.length() - 1 ) >= 0 )
		{
			toReturn.deleteCharAt( toReturn.length() - 1 );
		}

		return toReturn.toString();
	}
	
	/**
	 * autoWrapPerform() -
	 *       All the request are forwarded to this method.
	 * 
	 */
	protected ActionForward autoWrapPerform( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException, com.crystaldecisions.sdk.exception.SDKException
	{

		// Only sInstance=param triggers the instance lookup. Otherwise id stays "", which passes
		// the "-1" test below, so the viewer opens the objIds given.
		String sInstanceType = request.getParameter( "sInstance" );
		String id = "";
		if( "param".equalsIgnoreCase( sInstanceType ) )
		{
			id = getId( request, response, request.getParameter( "objIds" ) );
		}
		// Only objType webi or deski selects a viewer action CUID; any other value leaves it
		// empty.
		String viewCuid = "";
		String objType = request.getParameter( "objType" );
		if( "webi".equals( objType ) )
			viewCuid = "AUpatZO59slHuOBDChdF1A8";
		else if( "deski".equals( objType ) )
			viewCuid = "ARJvw61fuaJIlgRVwhGZBkE";

		List cuids = new ArrayList();
		cuids.add( viewCuid );

		// The map is keyed by CUID; element 0 of the list is passed to viewDocument as the launch
		// URL and element 1 as the action id.
		List info = (List) com.torvevia.webutil.clientaction.ActionHelper.getFirstActionInfoByCuids( cuids, getInfoStore( request ) ).get( viewCuid );

		// A failed lookup yields "-1", which shows the opendoc.params.noinstance message from the
		// bundle for the product locale.
		if( !id.equals( "-1" ) )
			viewDocument( request, response, com.torvevia.webutil.clientaction.ActionHelper.getContextPath( request, "/AnalyticalReporting" ), info.get( 0 ) + "", info.get( 1 ) + "", id );

		else
		{

			Locale loc = getProductLocale( request );
			ResourceBundle bundle = ResourceBundle.getBundle( "com.torvevia.clientaction.shared.ARResources", loc );
			String errMsg = bundle.getString( "opendoc.params.noinstance" );

			// The error goes to the page named by the service parameter, with ?service=error
			// appended.
			com.torvevia.webutil.clientaction.ActionHelper.handleException( ( new Exception( errMsg ) ), request, response, request.getParameter( "service" ) + "?service=" + "error" );
		}
		// Returning null means Struts does no forward; the response comes from viewDocument or
		// handleException.
		return null;
	}

	/**
	 * Keeps the launch URL up to and including its last '?', then appends the request's non-empty
	 * parameters in enumeration order, e.g. launch v?x=1 with objIds=5 and actId=9 and id 42 gives
	 * v?objIds=42&actId=<actionID>.
	 */
	private void viewDocument( HttpServletRequest aRequest, HttpServletResponse aResponse, String aServerUrl, String aLaunchURL, String actionID, String id ) throws IOException
	{
		String viewURL = aLaunchURL;

		// find param position
		int iPos = aLaunchURL.lastIndexOf( '?' );

		// split out the parameters from the launch url
		if( iPos >= 0 )
		{
			// The launch URL's own query is dropped; without a '?' the whole launch URL is kept.
			viewURL = aLaunchURL.substring( 0, iPos + 1 );
		}

		// create a buffer for holding the parameters we will append to the launchURL
		StringBuffer sbQueryString = new StringBuffer();

		// loop through the non-empty parameters in the request, skipping sInstance and lsS/lsM prompts
		Enumeration params = aRequest.getParameterNames();

		while( params.hasMoreElements() )
		{
			String name = params.nextElement().toString();
			if( ( !"".equals( aRequest.getParameter( name ) ) ) )
			{
				// exclude specific parameters
				if( ( !name.equals( "sInstance" ) && !name.startsWith( "lsS" ) ) && !name.startsWith( "lsM" ) )
				{
					// objIds is replaced by the resolved instance id, when there is one, and actId by
					// the action id. Both are written without URL encoding.
					if( name.equals( "objIds" ) && !"".equals( id ) )
					{
						sbQueryString.append( name + "=" + id + "&" );
					}
					else if( name.equals( "actId" ) )
					{
						sbQueryString.append( name + "=" + actionID + "&" );
					}
					else
					{
						sbQueryString.append( com.torvevia.webutil.Encoder.encodeURL( name ) + "=" + com.torvevia.webutil.Encoder.encodeURL( aRequest.getParameter( name ) ) + "&" );
					}
				}
			}
		}

		// Removes the final '&' when anything was appended.
		if( ( sbQueryString.length() - 1 ) >= 0 )
		{
			// delete the last "&"
			sbQueryString.deleteCharAt( sbQueryString.length() - 1 );
		}

		// add the query string
		viewURL = viewURL + sbQueryString.toString();

		// open the client viewer with the custom URL
		PrintWriter writer = aResponse.getWriter();
		writer.write( "<html>" );
		writer.write( "<head>" );
		writer.write( "<script language=\"javascript\">" );
		// The URL passes through ViewerTools.escapeQuotes before going into the double-quoted
		// script string; location.replace swaps the current history entry, so Back does not return
		// to this page.
		writer.write( " window.location.replace(\"" + com.torvevia.adv_ivcdzview.ViewerTools.escapeQuotes( viewURL ) + "\"); " );
		writer.write( "</script>" );
		writer.write( "</head>" );
		writer.write( "<body></body>" );
		writer.write( "</html>" );
		// Commits the written page to the client.
		aResponse.flushBuffer();
	}

	/**
	 * Returns the chosen instance's SI_ID as a string, or "-1" when the query has no prompt
	 * parameters, objIds is not all digits, the object is not found or is neither Webi nor
	 * FullClient, or no instance matches.
	 */
	public String getId( HttpServletRequest request, HttpServletResponse response, String sParam_id ) throws SDKException, IOException
	{

		int id = -1;
		// A request with no query string gives null here, an empty prompt set below, and so "-1".
		String sQueryString = request.getQueryString() == null ? null : URLDecodeUTF8( request.getQueryString() );
		Set paramSet = setParamSetIfAny( sQueryString, request, response );
		// With no prompt names there is nothing to match instances against.
		if( paramSet.size() == 0 )
			return String.valueOf( id );

		// the id goes into the query text, so only plain numeric ids are accepted
		if( ( sParam_id == null ) || !sParam_id.matches( "\\d+" ) )
			return String.valueOf( id );

		String qryStr = "select SI_NAME,SI_PARENTID,SI_PROGID,SI_KIND  from CI_INFOOBJECTS where SI_ID = '" + sParam_id + "'";

		IInfoStore infoStore = getInfoStore( request );
		IInfoObjects iObjs = infoStore.query( qryStr );
		long count = iObjs.size();
		IInfoObject obj = null;
		if( count > 0 )
		{

			// Only the first returned object is used.
			obj = (IInfoObject) iObjs.get( 0 );

		}
		if( ( obj != null ) && ( ( "Webi".equals( obj.getKind() ) || ( "FullClient".equals( obj.getKind() ) ) ) ) )
		{

			// Direct child instances of the document with the same SI_PROGID and
			// SI_SCHEDULE_STATUS=1, latest SI_ENDTIME first; the Webi matcher returns the first
			// match it meets, so it picks the newest one.
			qryStr = "Select SI_ID, SI_KIND, SI_PROCESSINFO from CI_INFOOBJECTS Where SI_PROGID = '" + obj.getProgID() + "' AND SI_PARENTID = '" + sParam_id + "'" + " AND SI_INSTANCE=1 AND SI_SCHEDULE_STATUS=1 ORDER BY SI_ENDTIME DESC";
			iObjs = infoStore.query( qryStr );
			count = iObjs.size();
			if( count > 0 )
			{

				// The parent's kind picks the matcher; both get the prompt names and a parallel
				// array of value lists.
				if( "Webi".equals( obj.getKind() ) )
				{
					Object[] names = paramSet.toArray();
					Object[] values = setUpPromptValues( names, sQueryString, request, response );

					id = WebiOpenDoc.getWebiInfoObjectIDFromParamValue( iObjs, names, values );

				}
				else
				{
					Object[] names = paramSet.toArray();
					Object[] values = setUpPromptValues( names, sQueryString, request, response );
					id = FullClientOpenDoc.getFullClientInfoObjectIDFromParamValue( iObjs, names, values );
				}
			}
			else if( count == 0 )
			{

				// With no direct instances and a parent of kind ObjectPackage, instances with the
				// same title are looked up in the package's folder; single quotes in the title are
				// doubled for the query literal.
				IInfoObject parentObj = obj.getParent();
				String sParentObjKind = parentObj.getKind();
				String sObjectName = obj.getTitle();
				if( sParentObjKind.equals( "ObjectPackage" ) )
				{

					iObjs = null;
					qryStr = "Select SI_ID, SI_PROCESSINFO from CI_INFOOBJECTS Where SI_PROGID = '" + obj.getProgID() + "' AND SI_PARENT_FOLDER='" + parentObj.getID() + "' AND SI_NAME='" + sObjectName.replace( "'", "''" ) + "' AND SI_INSTANCE=1 AND SI_SCHEDULE_STATUS=1 ORDER BY SI_ENDTIME DESC";
					iObjs = infoStore.query( qryStr );
					count = iObjs.size();
					if( count > 0 )
					{

						if( "Webi".equals( obj.getKind() ) )
						{
							Object[] names = paramSet.toArray();
							Object[] values = setUpPromptValues( names, sQueryString, request, response );

							id = WebiOpenDoc.getWebiInfoObjectIDFromParamValue( iObjs, names, values );

						}
						else
						{
							Object[] names = paramSet.toArray();
							Object[] values = setUpPromptValues( names, sQueryString, request, response );
							id = FullClientOpenDoc.getFullClientInfoObjectIDFromParamValue( iObjs, names, values );
						}

					}
				}
			}

			return String.valueOf( id );

		}
		else
		{

			return String.valueOf( id );

		}
	}

	/**
	 * Collects distinct prompt names from the query string; each segment runs to the next
	 * separating '&', and a segment starting with a single, multiple or range prompt prefix
	 * contributes the text from index 3 to its first '=', so a matching XYZYear=2020 yields Year.
	 */
	private Set setParamSetIfAny( String sQueryString, HttpServletRequest request, HttpServletResponse response ) throws IOException
	{
		/*
		 * Set up the URLName/values (param set) here.
		 */
		Set paramSet = new HashSet();
		try
		{

			if( sQueryString != null )
			{
				int index = -1;
				do
				{
					index = indexOfURLAnd( sQueryString );
					String parts = sQueryString;
					if( index != -1 )
						parts = sQueryString.substring( 0, index );

					int subIndex = parts.indexOf( "=" );
					String subParts = parts.substring( subIndex + 1 );

					if( ( parts.startsWith( OpenDocConstants.PARAM_SINGLE_PROMPT ) ) || ( parts.startsWith( OpenDocConstants.PARAM_MULTIPLE_PROMPT ) ) || ( parts.startsWith( OpenDocConstants.PARAM_RANGE_PROMPT ) ) )
					{
						// A prompt segment without '=' makes substring throw; the catch hands that
						// to handleException and the names gathered so far are still returned.
						String sParameterName = parts.substring( 3, subIndex );
						paramSet.add( sParameterName );
					}

					// When index is -1 this keeps the whole string, but the loop ends on that
					// pass.
					sQueryString = sQueryString.substring( index + 1 );
				}
				while( index != -1 );
			}
		}
		catch( Exception e )
		{
			com.torvevia.webutil.clientaction.ActionHelper.handleException( e, request, response, request.getParameter( "service" ) );
		}

		return paramSet;
	}

	/**
	 * Finds the first '&' not preceded by '.', so ".&" stays inside a value; in a=x.&y&b=1 the '&'
	 * at 4 is skipped and 6 is returned. An '&' at index 0 is returned as is, and -1 means none.
	 */
	private int indexOfURLAnd( String sURLCommands )
	{
		int index = -1;

		int startIdx = 0;
		boolean flag = false;
		do
		{

			flag = false;
			index = sURLCommands.indexOf( "&", startIdx );
			startIdx = index + 1;
			if( index < 1 )
				continue;
			char preAndChar = sURLCommands.charAt( index - 1 );

			if( preAndChar == '.' )
			{
				flag = true;
			}
		}
		while( flag );
		return index;
	}

	/**
	 * For each name, rescans the whole query and collects its values in an ArrayList;
	 * single-prompt segments add their value, multiple-prompt segments add each ';' piece, and
	 * range-prompt segments add nothing. The result is parallel to the names array.
	 */
	private Object[] setUpPromptValues( Object[] paramSet, String sQueryString, HttpServletRequest request, HttpServletResponse response ) throws IOException
	{
		int nParameters = paramSet.length;
		// No names gives null, which the Webi matcher treats as no match.
		if( nParameters == 0 )
			return null;

		Object[] fields = new Object[nParameters];
		/*
		 * Set up the URLName/values (param set) here.
		 */
		try
		{

			for( int paramN = 0; paramN < nParameters; paramN++ )
			{

				String sCurrentParamName = (String) paramSet[paramN];
				ArrayList vals = new ArrayList();
				String sParameterString = sQueryString;
				int index = -1;
				do
				{
					index = indexOfURLAnd( sParameterString );
					String parts = sParameterString;
					if( index != -1 )
						parts = sParameterString.substring( 0, index );

					int subIndex = parts.indexOf( "=" );
					String subParts = parts.substring( subIndex + 1 );

					if( ( parts.startsWith( OpenDocConstants.PARAM_SINGLE_PROMPT ) ) )
					{
						String sParameterName = parts.substring( 3, subIndex );
						if( sParameterName.compareTo( sCurrentParamName ) == 0 )
						{
							vals.add( subParts );
						}
					}
					if( ( parts.startsWith( OpenDocConstants.PARAM_MULTIPLE_PROMPT ) ) )
					{
						String sParameterName = parts.substring( 3, subIndex );
						if( sParameterName.compareTo( sCurrentParamName ) == 0 )
						{
							// Splits on ';', keeping empty pieces, so A;B; gives [A, B, ""].
							int start = -1;
							String sString = subParts;
							do
							{
								start = sString.indexOf( ";" );
								String part = sString;
								if( start != -1 )
									part = sString.substring( 0, start );
								vals.add( part );
								sString = sString.substring( start + 1 );
							}
							while( start != -1 );
						}
					}
					sParameterString = sParameterString.substring( index + 1 );
				}
				while( index != -1 );
				// If an exception stops the loop, later entries stay null.
				fields[paramN] = vals;
			}
		}
		catch( Exception e )
		{
			com.torvevia.webutil.clientaction.ActionHelper.handleException( e, request, response, request.getParameter( "service" ) );
		}

		return fields;
	}

	/**
	 * 
	 * URLDecodeUTF8() Decodes a percent-encoded string ('+' as space) by collecting the raw bytes and reading them as UTF-8.
	 */

	String URLDecodeUTF8( String sToDecode )
	{
		try
		{
			// Each input character writes at most one byte, so the input length always suffices,
			// and bi counts the bytes written; e.g. %C3%A9 becomes bytes C3 A9, read as é.
			byte[] btUTFBytes = new byte[sToDecode.length()];
			int bi = 0;
			for( int si = 0; si < sToDecode.length(); bi++, si++ )
			{
				switch( sToDecode.charAt( si ) )
				{
				case '+':
					btUTFBytes[bi] = ' ';
					break;
				case '%':
					// A '%' must be followed by two hex digits, or substring or parseInt throws,
					// and that exception is not caught here.
					btUTFBytes[bi] = (byte) Integer.parseInt( sToDecode.substring( si + 1, si + 3 ), 16 );
					si += 2;
					break;
				default:
					btUTFBytes[bi] = (byte) sToDecode.charAt( si );
				}
			}
			// Create new UTF-8 String from that bytes
			String sDecoded = new String( btUTFBytes, 0, bi, "UTF-8" );
			return sDecoded;
		}
		catch( UnsupportedEncodingException e )
		{
			System.out.println( "UnsupportedEncodingException on " + sToDecode );
			// Fallback uses the one-argument URLDecoder.decode, which applies the platform default
			// encoding.
			return URLDecoder.decode( sToDecode );
		}
	}
}
