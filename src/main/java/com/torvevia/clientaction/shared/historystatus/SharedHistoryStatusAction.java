/*
 * Renders the history status view for an object. performCustomAction writes the page by including
 * the "historystatus" forward, and addCustomViewObjects appends label/value rows to a result list
 * according to a schedule state code. The static block fills EXT_MAP with kind names mapped to
 * file extensions. addFormats and addParameters are public static, so they can be called without
 * an instance, and each adds its row only when a value is available.
 */
package com.torvevia.clientaction.shared.historystatus;

import com.torvevia.clientaction.shared.Utility;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SharedHistoryStatusAction extends AbstractHistoryStatusAction
{
    static {
    	// Capacity 11 and load factor 1.0 give a resize threshold of 11, so the eleven entries
    	// below fit without rehashing.
    	EXT_MAP = new HashMap( 11, 1.0F );
    	EXT_MAP.put( "CrystalEnterprise.Webi", "wid" );
        EXT_MAP.put( "CrystalEnterprise.FullClient", "rep" );
        EXT_MAP.put( "CrystalEnterprise.WebIntelligence", "wid" );
        EXT_MAP.put( "CrystalEnterprise.busobjReporter", "rep" );
        EXT_MAP.put( "CrystalEnterprise.Pdf", "pdf" );
        EXT_MAP.put( "CrystalEnterprise.Excel", "xls" );
        EXT_MAP.put( "CrystalEnterprise.Word", "doc" );
        EXT_MAP.put( "CrystalEnterprise.Txt", "txt" );
        EXT_MAP.put( "CrystalEnterprise.Rtf", "rtf" );
        EXT_MAP.put( "FullClient", "rep");
        EXT_MAP.put( "HTML", "htm" );
    }
    @Override
    protected ActionForward performCustomAction(ActionMapping mapping, ActionForm form,
                                                HttpServletRequest request, HttpServletResponse response,
                                                IInfoObject deltaObject, IInfoObject infoObject,
                                                ActionSequence actionSeq)
            throws IOException, ServletException, SDKException
    {
        // Including rather than forwarding writes the forward's output into this response;
        // returning null tells Struts the response is already complete, so no further forward is
        // followed.
        RequestDispatcher rdis = request.getRequestDispatcher(mapping.findForward("historystatus").getPath());
        rdis.include(request, response);
        return null;
    }

    @Override
    protected void addCustomViewObjects(List result, int state, IInfoObject iObj,
                                        HttpServletRequest request, TraversalLogic traversalMgr)
            throws SDKException
    {
        Locale loc = getProductLocale(request);
        // States 1, 9 and 0 add formats and then parameters, state 3 also adds an error message,
        // and any other state adds no rows.
        switch (state)
        {
            case 1:
            {
                addFormats(result, iObj, loc);
                addParameters(result, iObj, loc);
                break;
            }
            case 3:
            {
                addFormats(result, iObj, loc);
                addParameters(result, iObj, loc);
                addErrorMsg(result, iObj, request);
                break;
            }
            case 9:
            {
                addFormats(result, iObj, loc);
                addParameters(result, iObj, loc);
                break;
            }
            case 0:
            {
                addFormats(result, iObj, loc);
                addParameters(result, iObj, loc);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Looks up the object's format text in the given locale and appends it under the
     * history.status.formats label.
     */
    public static void addFormats(List result, IInfoObject iObj, Locale locale)
    {
        String format = Utility.GetFormatStr(iObj, locale);
        // A null format string adds no row and leaves the result list unchanged.
        if ( format != null )
        {
            result.add(new LabelValuePair("history.status.formats", format));
        }
    }

    public static void addParameters(List result, IInfoObject iObj, Locale locale)
    {
        String tmp = null;
        // If the lookup throws SDKException, tmp stays null and the check below adds no parameters
        // row, so the failure never reaches the caller.
        try
        {
           tmp = Utility.GetParametersStr(iObj, locale);            
        }
        catch (SDKException e)
        {
            // parameters unavailable; leave them out
        }
        if ( tmp != null )
        {
            result.add(new LabelValuePair("history.status.parameters", tmp));
        }
    }


}
