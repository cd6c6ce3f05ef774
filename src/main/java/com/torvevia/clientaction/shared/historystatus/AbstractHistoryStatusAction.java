/*
 * Builds the rows and request attributes for a page showing the history and status of one
 * scheduled object. performAction sets shared attributes, stores the rows from generateViewObjects
 * under "hstatus", and then hands off to the subclass's performCustomAction, which chooses the
 * forward. generateViewObjects reads SI_SCHEDULE_STATUS once and uses it to decide which rows to
 * add, in a fixed order, before subclasses append their own through addCustomViewObjects. Row
 * builders read object properties or scheduling info, take localized text from the ARResources
 * bundle under keys prefixed "history.status", and some query the info store through
 * TraversalLogic. Each row is a LabelValuePair whose value type tells the page how to render it.
 */
package com.torvevia.clientaction.shared.historystatus;

import com.torvevia.clientaction.shared.StrutsAction;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.ICalendarDay;
import com.crystaldecisions.sdk.occa.infostore.ICalendarRunDays;
import com.crystaldecisions.sdk.occa.infostore.IDestination;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.occa.infostore.IDestinations;
import com.crystaldecisions.sdk.occa.infostore.IEvents;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.webapp.util.html.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Subclasses supply two hooks. performCustomAction runs after every shared request attribute,
 * including "hstatus", is set. addCustomViewObjects appends rows after all the shared rows.
 */
public abstract class AbstractHistoryStatusAction extends StrutsAction
{
        /**
         * Comma-separated property names returned by getProperties. It covers most properties that
         * the row builders below read from the object, such as SI_SCHEDULE_STATUS, SI_RECURRING,
         * SI_NEW_JOB_ID, SI_FILES and SI_PROCESSINFO.
         */
        private static final String SEL_PROPS = 
            "SI_ID, SI_NAME, SI_KIND, SI_PROGID, SI_PARENTID," +
            " SI_SCHEDULE_STATUS, SI_RECURRING, SI_STATUSINFO, SI_OWNER, SI_CREATION_TIME, SI_NEXTRUNTIME," +
            " SI_STARTTIME, SI_FILES,SI_ENDTIME, SI_SCHEDULEINFO, SI_COMPONENT, SI_PROCESSINFO, SI_UPDATE_TS," +
            " SI_NEW_JOB_ID";
            

    /**
     * Protected and non-final, so a subclass can return a wider list.
     */
    protected String getProperties()
    {
        return SEL_PROPS;
    }    
    
    protected static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";
    
    /**
     * Used as the SI_PARENTID condition in getDestPlugin, so the lookup only matches plugin
     * objects directly under that parent.
     */
    protected static final int DESTINATION_PLUGINS_FOLDER_ID = 29;
    /**
     * Property names that fillFilenamePlaceHolders replaces when they appear wrapped in percent
     * signs, for example "%SI_NAME%". Each name is also the property that is read to get the
     * replacement value.
     */
    protected static final String[] SUPPORTED_PLACEHOLDERS =
        {
            "SI_NAME",
            "SI_ID",
            "SI_OWNER",
            "SI_STARTTIME",
            "SI_EMAIL_ADDRESS",
            "SI_USERFULLNAME"
        };

    /**
     * Used only for Date placeholder values. Every field from year to second is joined by hyphens,
     * so the text it produces contains no colons or slashes.
     */
    protected static final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Read by fillFileExtPlaceHolder, which looks up either a format name or a progId in it to get
     * a file extension.
     */
    protected static Map EXT_MAP;
    /**
     * Prefix for every row label key and resource key in this class, so ".running" becomes
     * "history.status.running".
     */
    protected static final String STATUS_STRING = "history.status";

    /**
     * The shared attributes and the "hstatus" list are set before performCustomAction is called,
     * so the subclass and its page can rely on them being present.
     */
    protected ActionForward performAction( ActionMapping mapping,
                                           ActionForm form,
                                           HttpServletRequest request,
                                           HttpServletResponse response,
                                           IInfoObject deltaObject,
                                           IInfoObject infoObject,
                                           ActionSequence actionSeq)
            throws IOException, ServletException, SDKException
    {
   
        // context path
        String contextPath = actionSeq.currentAction().getContextPath();
        // The context path is resolved against the request before it is exposed to the page as
        // "contextPath".
        String rpContextPath = ActionHelper.getContextPath(request, contextPath);
        request.setAttribute("contextPath", rpContextPath);
        request.setAttribute("ctx", actionSeq.getContext());
        request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());
        request.setAttribute("actionName", actionSeq.currentAction().getDisplayName());

        // This one TraversalLogic instance is passed into generateViewObjects, where
        // addParentObjectPath uses it to find the folder path.
        TraversalLogic traversal = TraversalLogic.getInstance();
        // generate properties list
        List viewObjs = generateViewObjects(infoObject, request, traversal);
        request.setAttribute("hstatus", viewObjs);
        // The SI_COMPONENT value is cast directly to Boolean and exposed as "iscomponent".
        Boolean iscomp = (Boolean) infoObject.properties().getProperty( CePropertyID.SI_COMPONENT).getValue();
        request.setAttribute("iscomponent", iscomp);
        request.setAttribute("objectname", infoObject.getTitle());
        // The backURL request parameter is passed through unchanged. The attribute is null when
        // the parameter is absent.
        request.setAttribute("backurl", request.getParameter("backURL" ) );

        // The forward the subclass returns is returned unchanged.
        return performCustomAction( mapping,
                                    form,
                                    request,
                                    response, 
                                    deltaObject,
                                    infoObject,
                                    actionSeq );
    }
    
    /**
     * Called last by performAction, with every shared request attribute already set.
     */
    protected abstract ActionForward performCustomAction( ActionMapping mapping,
                                           ActionForm form,
                                           HttpServletRequest request,
                                           HttpServletResponse response,
                                           IInfoObject deltaObject,
                                           IInfoObject infoObject,
                                           ActionSequence actionSeq)
        throws IOException, ServletException, SDKException;

    //=============================================
    //
    // helper functions
    //
    //=============================================

    // builds a List of LabelValuePair describing the object's history status
    private List generateViewObjects(IInfoObject iObj,
                                                      HttpServletRequest request,
                                                      TraversalLogic traversal)
            throws SDKException
    {
        // Rows are shown in the order they are added, so the order of the calls below is the
        // display order.
        List result = new LinkedList();

        // get status of current object
        int status = ((Integer)getPropertyValue(iObj.properties(), CePropertyID.SI_SCHEDULE_STATUS)).intValue();

        // The title and the document type come first, then one status row. A status other than 0,
        // 1, 3 or 9 adds no status row.
        addTitle( result, iObj );

        // set document type of object
        addDocumentType(result, iObj, request);
    
        // status value: 0 running, 1 success, 3 failed, 9 pending
        switch( status )
        {
            // Status rows use the KEY type: the value is itself a resource key, here
            // "history.status.running", that the page resolves to text.
            case 0:
            	
                result.add( new LabelValuePair( STATUS_STRING, STATUS_STRING + ".running", LabelValuePair.KEY ));
                break;
                
            case 1:
            	
                result.add( new LabelValuePair( STATUS_STRING, STATUS_STRING + ".success", LabelValuePair.KEY ));
                break;
                
            case 3:
            	
                result.add( new LabelValuePair( STATUS_STRING, STATUS_STRING + ".failed", LabelValuePair.KEY ));
                break;
                    
            // Pending objects are split further by SI_RECURRING, which is unboxed directly, so it
            // must be present when the status is 9.
            case 9:
            	
                Boolean isRecurring = (Boolean) getPropertyValue(iObj.properties(), CePropertyID.SI_RECURRING);
                if ( isRecurring.booleanValue() )
                {

                	result.add( new LabelValuePair( STATUS_STRING, STATUS_STRING + ".recurring", LabelValuePair.KEY ));
                }
                else
                {
                    result.add( new LabelValuePair( STATUS_STRING, STATUS_STRING + ".pending", LabelValuePair.KEY ));
                }
            	
                break;
        } 
        
        // destination status result
        addDestinations(result, iObj, request);
    
        // owner of object
        addOwner(result, iObj);

        // creation time
        addCreationTime( result, iObj );
    
        // status dependent entries
        switch( status )
        {
            // Rows that depend on status. Running gets a start time and a duration. Success gets
            // start, end and duration. Failed gets start and end but no duration. Pending gets
            // next run time, events, server group and recurrence. addDuration adds a row only when
            // both start and end time properties exist.
            case 0:
                // StartingTime
                addStartTime( result, iObj );
    
                // Durationtime
                addDuration( result, iObj, request);
    
                break;
            case 1:
                // StartingTime
                addStartTime( result, iObj );
                // Endingtime
                addEndTime( result, iObj );
                // Durationtime
                addDuration(result, iObj, request);
    
                break;
            case 3:
                // StartingTime
                addStartTime( result, iObj );
                // Endingtime
                addEndTime(result, iObj);
                break;
            // Pending rows describe the next run: when it happens, which events it waits on, the
            // server group rule and the recurrence pattern.
            case 9:
            	
                // next run time
                addNextRunTime( result, iObj );

                addEventsInfo(result, iObj, request);

                // Server Group information
                addServerGroupInfo(result, iObj);

                // Recurrence
                addRecurrence( result, iObj, request );
    
                break;
        }
        // Servername
        addMachineUsedInfo( result, iObj );
        // PID
        addPID( result, iObj );
    
        // Parent Object
        addParentObjectPath(result, iObj, traversal, request);
    
        // Is Remote Instance in Federated Cluster
        addIsRemoteInstanceInFederatedCluster(result, iObj, request);
    
        // Expiration date
        addExpiry( result, iObj );
        
        // The subclass hook runs after every shared row, including expiry, so its rows appear
        // last. It receives the status already unboxed.
        addCustomViewObjects(result, status, iObj, request, traversal);
    
        return result;
    }
    
    /**
     * Receives the same list, so anything a subclass adds is appended to the rows shown as
     * "hstatus".
     */
    protected abstract void addCustomViewObjects( List result,int status,
                                                  IInfoObject iObj,
                                                  HttpServletRequest request,
                                                  TraversalLogic traversal )
            throws SDKException;
    // Destinations Information
    private static void addDestinations(List result, 
                                        IInfoObject iObj,
                                        HttpServletRequest request)
            throws SDKException
    {
        // Adds exactly one ".destination" row. With no destinations it is a plain string holding
        // the default text. Otherwise it is a LIST row with one unlabelled entry per destination,
        // in destination order.
        String destInfo = "";
        String destPluginName;
    
        ResourceBundle bundle;
        // The bundle is loaded in the request's product locale, so every destination text below is
        // localized.
        bundle = ResourceBundle.getBundle( RESOURCE_BUNDLE, getProductLocale(request) );
    
        IDestinations dests;
        dests = iObj.getSchedulingInfo().getDestinations();
    
        // get current destination
        if ( dests.size() == 0 )
        {
            // no destinations: show the default
            destInfo = bundle.getString(STATUS_STRING + ".default");
            // This single STRING row is the only destination row when the scheduling info lists no
            // destinations.
            result.add( new LabelValuePair( STATUS_STRING + ".destination" , destInfo ));
        }
        else// list more destinations
        {
            // Collects one text per destination. Every branch below assigns destInfo before it is
            // added, so no text carries over from a previous destination.
            List list = new LinkedList();
            for ( int ndx = 0; ndx<dests.size(); ndx++ )
            {
                IDestination dest = (IDestination) dests.get( ndx );
                destPluginName = dest.getName();
                // A destination with a null or empty name is shown with the default text, without
                // any plugin lookup.
                if ( destPluginName != null && destPluginName.length() > 0 )
                {
                    // getDestPlugin queries the info store by name. When nothing matches it
                    // returns null, and the entry becomes the unknown-destination text.
                    IDestinationPlugin destPlugin =
                            getDestPlugin( dest.getName(), request );
                    if ( destPlugin == null )
                    {
                        destInfo = bundle.getString(STATUS_STRING + ".unknownDest");
                    }
                    else
                    {
                        // set properties in plugin
                        dest.copyToPlugin( destPlugin );
                        // The options are read after copyToPlugin, so they reflect what was copied
                        // from this destination.
                        Object destOptions = destPlugin.getScheduleOptions();
                        // Falls back to generic text when the plugin has no options or the
                        // destination's own SI_DEST_SCHEDULEOPTIONS bag is empty. The text is then
                        // chosen by plugin name: Smtp, Ftp and DiskUnmanaged get their default
                        // texts, Managed gets the inbox text, and any other name gets the unknown
                        // text.
                        if(destOptions == null || 
                           ((IProperties)dest.properties().getProperty(
                                CePropertyID.SI_DEST_SCHEDULEOPTIONS)
                                    .getValue()).size()==0)
                        {
                            // connector does not support any options
                            // or uses default options

                            if ("CrystalEnterprise.Smtp".equals(
                                    dest.getName()))
                            {
                                destInfo =  bundle.getString(
                                    STATUS_STRING + ".defaultSmtp");
                            }
                            else if ("CrystalEnterprise.Ftp".equals(
                                    dest.getName()))
                            {
                                destInfo =  bundle.getString(
                                    STATUS_STRING + ".defaultFtp");
                            }
                            else if ("CrystalEnterprise.DiskUnmanaged".equals(
                                dest.getName()))
                            {
                                destInfo =  bundle.getString(
                                        STATUS_STRING + ".defaultUdisk");
                            }                            
                            else if ("CrystalEnterprise.Managed".equals(
                                dest.getName()))
                            {
                                destInfo =  bundle.getString(
                                        STATUS_STRING + ".inbox");
                            }
                            else
                            {
                                destInfo =  bundle.getString(
                                    STATUS_STRING + ".unknownDest");
                            }
                        }
                        else
                        {
                            // Only destinations with non-empty options get the detailed text,
                            // built with filenames, addresses or server.
                            destInfo = getDestInfoString(destOptions, iObj,
                                   bundle, request);
                        }                                       
                    }
    
                }
                else
                {
                    destInfo = bundle.getString(STATUS_STRING + ".default");
                }
                // Entries have an empty label because the page shows them under the ".destination"
                // row's label.
                list.add(new LabelValuePair("", destInfo ));
            }
            // The LIST type marks this row as a container whose value is the list of
            // per-destination texts.
            result.add( new LabelValuePair( STATUS_STRING + ".destination" ,
                                            list, 
                                            LabelValuePair.LIST));
        }
    }

    /**
     * Splits at whichever of the last "/" or "\" comes later and returns {path, filename}. For
     * example, "out/reports\a.pdf" splits at index 11, giving {"out/reports", "a.pdf"}. With no
     * separator the path is "". A trailing separator gives an empty filename.
     */
    private static String[] splitPathFilename(String fullPath)
    {
        String filename = "";
        String path = "";

        int splitIndex = Math.max(fullPath.lastIndexOf("/"),
                                  fullPath.lastIndexOf("\\"));
        if(splitIndex == -1)
        {
            filename = fullPath;
        }
        else
        {
            filename = fullPath.substring(splitIndex+1);
            path = fullPath.substring(0, splitIndex);
        }
        return new String[] { path, filename };
    }

    /**
     * Resolves "%NAME%" placeholders for each entry of SUPPORTED_PLACEHOLDERS that appears in the
     * text. Date values are formatted with DATE_FORMAT and all other values with toString. For
     * example, "%SI_NAME%-%SI_ID%.pdf" with name "Sales" and id 42 becomes "Sales-42.pdf". A
     * placeholder whose property the object lacks is left in the text.
     */
    private static String fillFilenamePlaceHolders(String filename, IInfoObject iObj, HttpServletRequest request)
            throws SDKException
    {
        String result = filename;
        String pattern;
        for(int i=0; i<SUPPORTED_PLACEHOLDERS.length; i++)
        {
            pattern = new StringBuffer().append("%").append(SUPPORTED_PLACEHOLDERS[i])
                .append("%").toString();

            // Each check is made against the original text, while replacements build up in result.
            // A value inserted for one placeholder is therefore never scanned for further
            // placeholders.
            if(filename.indexOf( pattern ) != -1)
            {
                IProperty prop = iObj.properties().getProperty(
                        SUPPORTED_PLACEHOLDERS[i]);
                if(prop != null)
                {
                    Object value = prop.getValue();
                    String valueStr = "";
                    if(value instanceof Date)
                    {
                        SimpleDateFormat sdf = 
                            new SimpleDateFormat( DATE_FORMAT, getProductLocale(request) );
                        // The formatter uses the same locale and time zone helpers as the rest of
                        // this class, so the filename shows times in the request's zone.
                        sdf.setTimeZone(getTimeZone(request));
                        valueStr = sdf.format( (Date)value);
                    }
                    else
                    {
                        valueStr = value.toString();
                    }
                    result = StringUtils.replace(result,
                                             pattern,
                                             valueStr);
                }
            }
        }
        return result;
    }

    /**
     * Replaces "%EXT%" with an extension from EXT_MAP. For the FullClient progId the key is
     * SI_FORMAT from the processing info's SI_FORMAT_INFO bag, or "FullClient" when that bag is
     * absent. Other progIds are used as the key directly. When no extension is found, ".%EXT%" is
     * removed, so "report.%EXT%" becomes "report".
     */
    private static String fillFileExtPlaceHolder(String filename, 
                                                 IInfoObject iObj)
    {
        if(filename.indexOf("%EXT%")  == -1)
        {
            return filename;
        }
        String progId = (String)iObj.properties().getProperty(
                CePropertyID.SI_PROGID).getValue();
        String extension;
        // Only this progId needs the processing info, because its extension depends on the chosen
        // output format rather than on the object kind.
        if(progId.equals( "CrystalEnterprise.FullClient" ))
        {
            // look up for the correct extension from the
            // following options
            IProperties info = iObj.getProcessingInfo().properties();
            Property formatInfoProps = 
                (Property)info.getProperty(PropertyIDs.SI_FORMAT_INFO);
            String format;
            if(formatInfoProps != null)
            {
                PropertyBag formatOptions = formatInfoProps.getPropertyBag();
                format = formatOptions.getString(PropertyIDs.SI_FORMAT);
            }
            else
            {
                format = "FullClient";
            }

            extension =
                (String)EXT_MAP.get(format);
        }
        else
        {
            extension = (String)EXT_MAP.get(progId);
        }
        if(extension != null)
        {
            return StringUtils.replace(filename, "%EXT%", extension);
        }
        else
        {
            // Only the dotted form is removed, so a "%EXT%" not preceded by a dot stays in the
            // text when no extension is found.
            return StringUtils.replace(filename, ".%EXT%", "");
        }
    }

    /**
     * Describes the scheduling type. Some types give a fixed message. Others set a pattern and
     * args that MessageFormat fills at the end. A row is added only when the message is non-empty,
     * so unlisted types and calendar schedules with no run days add nothing.
     */
    private static void addRecurrence(List result,
                               IInfoObject iObj,
                               HttpServletRequest request)
             throws SDKException
    {
        ISchedulingInfo sinfo = iObj.getSchedulingInfo();
        ResourceBundle bundle;
        bundle = ResourceBundle.getBundle( RESOURCE_BUNDLE, getProductLocale(request) );
    
        String message = "";
        String pattern = "";
        Object[] args = null;
        {
            switch( sinfo.getType())
            {
            case 0: // runs once
                message = bundle.getString(STATUS_STRING + ".once");
                break;

            case 1: // series is every .... done
                int hours = sinfo.getIntervalHours();
                int minutes = sinfo.getIntervalMinutes();
                int days = 0;
                if(hours >= 24)
                {
                    // Splits long intervals into days. For example, 50 hours and 15 minutes
                    // becomes days 2, hours 2, minutes 15, so args is {2, 2, 15}.
                    days = (int)Math.floor(hours / 24);
                    hours = hours % 24;
                }
                pattern = bundle.getString( STATUS_STRING + ".every" );
                args = new Object[] {new Integer(days), new Integer(hours), new Integer(minutes)};
                break;

            case 2: // series is for days
                // days was declared in case 1, but it shares the switch block's scope, so it can
                // be assigned here.
                days = sinfo.getIntervalDays();

                pattern =
                        bundle.getString( STATUS_STRING + ".eachDay" );
                args = new Object[] {new Integer(days)};
                break;

            case 3:
                message = bundle.getString(STATUS_STRING + ".eachWeek");
                break;

            case 4:
                // series is every .... months on day ...
                int months = sinfo.getIntervalMonths();

                pattern = bundle.getString(STATUS_STRING + ".months");

                args = new Object[] { new Integer( months)};
                break;

            case 5:
                // series is every nth day of every .... months on
                int nThDay = sinfo.getIntervalNthDay();
                pattern = bundle.getString(STATUS_STRING + ".dayOfMonth");

                args = new Object[] { new Integer( nThDay)};
                break;

            case 6:
                // series is the nth month of the year

                message = bundle.getString(STATUS_STRING + ".1MonOfMonth");
                break;

            case 7:
                // series is the the last day of the month

                message = bundle.getString(STATUS_STRING + ".lastOfMonth");
                break;

            case 8:
                // calendar run days
                ICalendarRunDays runDays =  sinfo.getCalendarRunDays();
                if (runDays.size() > 0 )
                {
                    message = getCalScheduleString(runDays, bundle, request);
                }
                break;
            case 9:
                // calendar template
                request.setAttribute( "showCalendarTemplate", new Boolean(true));
                int template = sinfo.getCalendarTemplate();
                String calendarName = "";
                TraversalLogic traversal = TraversalLogic.getInstance();
                try 
				{
					// Looks up the calendar template by its ID among system objects. On failure,
					// or with no match, calendarName stays "" and the pattern is still formatted
					// with it. "calendarTemplate" is set only when a match is found.
					Query qry = new Query(
						"SI_NAME, SI_DESCRIPTION, SI_TEMPLATE_DAYS",
						"CI_SYSTEMOBJECTS", 
						"SI_ID = " + template, null);
					IInfoObjects calendar = traversal.getInfoObjects( getInfoStore(request), qry );
					if (calendar.size() > 0 )
					{
						IInfoObject calendarTemplate = (IInfoObject)calendar.get(0);
						calendarName =  calendarTemplate.getTitle();
						request.setAttribute( "calendarTemplate", calendarTemplate);
					}
	        	} catch (SDKException sdkE) 
	        	{
					// calendar name stays empty
				}
                pattern = bundle.getString( STATUS_STRING + ".calendar" );
                args = new Object[] { calendarName};
                break;
            default:
    
                break;
            }
    
            // Only cases that set args go through MessageFormat. Cases that set message directly
            // are left as they are.
            if(args != null)
            {
                message = MessageFormat.format(pattern, args);
            }
        }
    
        // Only a non-empty message produces the ".recurrenceType" row.
        if(message != null && message.length() > 0)
        {
            result.add( new LabelValuePair( STATUS_STRING + ".recurrenceType", message ));
        }
    }

    /**
     * The form of the text is decided by the first run day only. If its week number is 0 or less,
     * every run day's weekday name is listed after the ".weekly" text. Otherwise ".nthDayOfXWeek"
     * is formatted with the first day's weekday name and week number. The caller passes only
     * non-empty runDays, because get(0) needs at least one element.
     */
    private static String getCalScheduleString(ICalendarRunDays runDays,
                                               ResourceBundle bundle,
                                               HttpServletRequest request)
        throws SDKException
    {
        String message = "";
        // The calendar and the formatter use the same time zone, so the weekday set on the
        // calendar is the weekday that gets printed.
        GregorianCalendar calendar = new GregorianCalendar(getTimeZone(request));
        ICalendarDay day = (ICalendarDay)runDays.get(0);// an arbitrary day
        SimpleDateFormat sdf = 
            new SimpleDateFormat( "EEEE", getProductLocale(request));
        sdf.setTimeZone(getTimeZone(request));
        Object[] args = null;
        if(day.getWeekNumber() <= 0)
        {
            // weekly run
            message = bundle.getString(STATUS_STRING + ".weekly");
            for(int i=0; i<runDays.size(); i++)
            {
                day = (ICalendarDay)runDays.get(i);
                // getDayOfWeek is fed straight into Calendar.DAY_OF_WEEK, so it must follow
                // Calendar's numbering, where 1 is Sunday.
                calendar.set( Calendar.DAY_OF_WEEK, day.getDayOfWeek());
                Date date = calendar.getTime();
                if(i > 0)
                {
                    message += " , ";
                }
                // Names are joined with " , " and appended directly after the ".weekly" text,
                // giving for example that text followed by "Monday , Wednesday".
                message += sdf.format(date);
            }
            return message;
        }
              
        // nthDayOfXWeek
        message = bundle.getString(STATUS_STRING + ".nthDayOfXWeek");
        // Only the first run day is described in this branch. The other entries of runDays are not
        // read.
        calendar.set(Calendar.DAY_OF_WEEK, day.getDayOfWeek());
        Date date = calendar.getTime();
        args = new Object[] 
                   { 
                     sdf.format(date),
                     new Integer(day.getWeekNumber())
                   };
        message = MessageFormat.format(message, args);
        return message;
    }

    //============================= helper utils ========================================

    // CreationTime
    private static void addCreationTime(List result, IInfoObject iObj)
    {
        // DATE rows carry the raw Date, and the page formats it. The row is skipped when the
        // property is absent.
        IProperty prop = iObj.properties().getProperty( CePropertyID.SI_CREATION_TIME);
        if( prop != null )
        {
            Date createTime = 
                (Date)prop.getValue();
            result.add(new LabelValuePair( STATUS_STRING + ".creationtime", createTime, LabelValuePair.DATE ));
        }
    }
    //--------------- Expiration date ----------------------
    private static void addExpiry(List result, IInfoObject iObj)
    {
        // The end date comes from the scheduling info, not from the object properties. The row is
        // added for every status, but only when the date is non-null.
        java.util.Date expiry =  iObj.getSchedulingInfo().getEndDate();
        if( expiry != null )
        {
            result.add(new LabelValuePair( STATUS_STRING + ".expiry", expiry, LabelValuePair.DATE ));
        }
    }

    // DURATIONTIME
    private static void addDuration(List result, IInfoObject iObj, HttpServletRequest request)
            	throws SDKException
    {
    	// Gives the duration in whole seconds, truncated. For example, a start of 10:00:00.000 and
    	// an end of 10:02:05.900 give 125900 ms, which becomes 125, passed as argument {0} of the
    	// ".durationtime" pattern.
    	final long MS_PER_SECOND = 1000;
        IProperty startTimeProp = iObj.properties().getProperty( CePropertyID.SI_STARTTIME);
        if( startTimeProp != null )
        {
            Date startTime = (Date)startTimeProp.getValue();

            IProperty endTimeProp = iObj.properties().getProperty( CePropertyID.SI_ENDTIME);
            if( endTimeProp != null )
            {
                Date endTime = (Date)endTimeProp.getValue();
				
                long differenceInMs = endTime.getTime() - startTime.getTime();
				long differenceInSecond = differenceInMs / MS_PER_SECOND;

                ResourceBundle bundle;
                bundle = ResourceBundle.getBundle( RESOURCE_BUNDLE, getProductLocale(request) );
                
                String duration = MessageFormat.format( bundle.getString( STATUS_STRING + ".durationtime" ),
                                                    new String[] { String.valueOf(differenceInSecond)});
            
                result.add(new LabelValuePair( STATUS_STRING + ".duration", duration, LabelValuePair.STRING ));
            }
        }
    }

    // Process ID
    private static void addPID(List result, IInfoObject iObj)
    {
        // The process ID is read from the scheduling info's properties, not the object's. Its raw
        // value is stored under the default STRING type.
        IProperty prop = iObj.getSchedulingInfo().properties().getProperty( CePropertyID.SI_PID);
        if ( prop != null)
        {
            result.add(new LabelValuePair(STATUS_STRING + ".pid", prop.getValue()));
        }
    }
	// next run time
    private static void addNextRunTime(List result, IInfoObject iObj)
    {
        // for the new job instance it is taken from the properties,
        // else from the scheduling info

        Date nextRunTime;
        // When SI_NEW_JOB_ID equals the object's own ID, the time comes from SI_NEXTRUNTIME.
        // Otherwise the scheduling begin date is used. For example, object 500 with SI_NEW_JOB_ID
        // 500 reads SI_NEXTRUNTIME, while SI_NEW_JOB_ID 480, or none at all, gives the begin date.
        Integer newJobID = (Integer)getPropertyValue( iObj.properties(), 
                CePropertyID.SI_NEW_JOB_ID);

        if(    newJobID != null
            && iObj.getID() == newJobID.intValue())
        {
            nextRunTime = (Date)getPropertyValue( iObj.properties(), 
                    CePropertyID.SI_NEXTRUNTIME);
        }
        else
        {
            nextRunTime = iObj.getSchedulingInfo().getBeginDate();
        }
        if( nextRunTime != null )
        {
            result.add(new LabelValuePair( STATUS_STRING + ".nextRunTime", nextRunTime, LabelValuePair.DATE ));
        }
    }

    private static void addEventsInfo(List result, IInfoObject iObj,
            HttpServletRequest request)
    {
        
        // Lists the events this schedule depends on. It queries them by ID, joins the names found
        // with ", ", and appends each ID the query did not return as "[<eventWithID text> <id>]".
        // For example, events 7 and 9 with only 7 found as "Nightly" give "Nightly, [<text> 9]".
        // No row is added when there are no dependencies.
        IEvents events = iObj.getSchedulingInfo().getDependencies();
        if(events != null && events.size()>0)
        {
            StringBuffer eventIds = new StringBuffer();
            Iterator itor = events.iterator();
            while(itor.hasNext())
            {
                if(eventIds.length() > 0)
                {
                    eventIds.append(",");
                }
                // The dependency elements are cast to Integer. They form the ID list for the
                // "SI_ID in (...)" query.
                eventIds.append(((Integer)itor.next()).toString());
            }
            TraversalLogic traversal = TraversalLogic.getInstance();
            Query qry = new Query("SI_NAME, SI_ID",
                                  "CI_SYSTEMOBJECTS",
                                  "SI_ID in (" + 
                                      eventIds.toString() + ")",
                                  "");
            IInfoObjects eventObjs;
            try
            {
                // A failed query leaves eventObjs null. Every ID then falls through to the
                // bracketed form below instead of stopping the page.
                eventObjs = traversal.getInfoObjects( getInfoStore(request), qry);
            }
            catch(SDKException ex)
            {
                eventObjs = null;
            }
            // Holds the IDs the query returned. Integer compares by value, so the lookup below
            // matches the dependency IDs.
            HashSet knownIdSet = new HashSet();
            StringBuffer eventNames = new StringBuffer();
            if(eventObjs != null)
            {
                for(int i=0; i<eventObjs.size(); i++)
                {
                    IInfoObject eventObj = (IInfoObject)eventObjs.get(i);
                    if(eventNames.length() > 0 )
                    {
                        eventNames.append(", ");
                    }
                    eventNames.append(eventObj.getTitle());
                    knownIdSet.add(new Integer(eventObj.getID()));
                }
            }

            Locale loc;
            try
            {
                // This method declares no SDKException, so a locale failure falls back to English
                // instead of being thrown.
                loc = getProductLocale(request);
            }
            catch(SDKException sdkE)
            {
                loc = Locale.ENGLISH;
            }
            ResourceBundle bundle = ResourceBundle.getBundle( RESOURCE_BUNDLE, loc );
            String eventWithID = bundle.getString( STATUS_STRING + ".eventWithID" );
            itor = events.iterator();
            while(itor.hasNext())
            {
                Integer eventId = (Integer)itor.next();
                if(!knownIdSet.contains(eventId))
                {
                    if(eventNames.length()>0)
                    {
                        eventNames.append(", ");
                    }
                    eventNames.append("[").append(eventWithID).append(
                            " ").append(eventId.toString()).
                            append("]");
                }
            }

            
            // LABEL_ONLY rows carry ready-made text rather than a resource key.
            result.add(new LabelValuePair(
                STATUS_STRING + ".events", eventNames.toString(), LabelValuePair.LABEL_ONLY ));
        }
    }

    private static void addServerGroupInfo(List result, IInfoObject iObj)
    {
        // Choice 1 gives the preferred-group key and choice 2 the required-group key. Any other
        // value returns without adding a row.
        int choice = iObj.getSchedulingInfo().getServerGroupChoice();
        String msgKey = "";
        switch(choice)
        {
            case 1:
                msgKey = STATUS_STRING + ".prefGroup";
                break;
            case 2:
                msgKey = STATUS_STRING + ".reqGroup";
                break;
            default:
                return;
        }

        // As with the status row, the value is a resource key that the page resolves.
        result.add( new LabelValuePair(
            STATUS_STRING + ".servergrouptitle", msgKey , LabelValuePair.KEY ));
    }

    // StartingTime
    private static void addStartTime(List result, IInfoObject iObj)
    {
        // The start time is added only when SI_STARTTIME is present.
        IProperty prop = iObj.properties().getProperty( CePropertyID.SI_STARTTIME);
        if( prop != null )
        {
            Date startTime = (Date)prop.getValue();
            result.add(new LabelValuePair( STATUS_STRING + ".starttime", startTime, LabelValuePair.DATE ));
        }
    }
    // Endingtime
    private static void addEndTime(List result, IInfoObject iObj)
    {
        // The end time is added only when SI_ENDTIME is present.
        IProperty prop = iObj.properties().getProperty( CePropertyID.SI_ENDTIME);
        if( prop != null )
        {
            Date endTime = (Date)prop.getValue();
            result.add(new LabelValuePair( STATUS_STRING + ".endtime", endTime, LabelValuePair.DATE ));
        }
    }

    // Servername
    private static void addMachineUsedInfo(List result, IInfoObject iObj)
    {
        // the server name on which a document is scheduled
        IProperty prop = iObj.getSchedulingInfo().properties().getProperty( CePropertyID.SI_MACHINE_USED);
        // Like the PID, the server name comes from the scheduling info's properties and is shown
        // as its raw value.
        if( prop != null )
        {
            result.add(new LabelValuePair(
                STATUS_STRING + ".serverused", prop.getValue()));
        }
    }


    // Error Message
    protected void addErrorMsg(List result, IInfoObject iObj, HttpServletRequest request)
            throws SDKException
    {
        // generateViewObjects does not call this. A subclass can call it, for example from
        // addCustomViewObjects. A null message still adds the row, with an empty value.
        String errMsg;
        errMsg = iObj.getSchedulingInfo().getErrorMessage(getProductLocale(request));

        if (errMsg != null)
        {
            result.add(new LabelValuePair(
                 STATUS_STRING + ".errMsg", errMsg));
        }
        else
        {
           result.add(new LabelValuePair(
              STATUS_STRING + ".errMsg", ""));
        }
    }
    
    private static void addTitle(List result, IInfoObject iObj )
    {
        // A null title adds no row.
        String title = iObj.getTitle();
        if (title != null)
        {
            result.add(new LabelValuePair(
                STATUS_STRING + ".objtitle", title)); 
        }
    }
    // Add the object owner information
    private static void addOwner(List result, IInfoObject iObj )
    {
    	// getPropertyValue returns null when SI_OWNER is absent, so in that case no owner row is
    	// added.
    	String owner =  (String)getPropertyValue(iObj.properties(), CePropertyID.SI_OWNER);
        if (owner != null)
        {
            result.add(new LabelValuePair(
                STATUS_STRING + ".owner", owner));          
        }
    }

    private static void addDocumentType(List result, 
                                        IInfoObject iObj,
                                        HttpServletRequest request)
    {
        // Converts the SI_KIND value to the plugin's display name in the product locale. If the
        // lookup throws SDKException, the raw kind string is shown instead. No row is added when
        // SI_KIND is absent.
        String docType = (String)getPropertyValue(iObj.properties(), CePropertyID.SI_KIND);
        if( docType != null )
        {
            // convert it to display kind
            try
            {
                // get kind name 
                IPluginInfo info = 
                    getEnterpriseSession(request).getPluginManager().getPluginInfo(docType);

                docType = info.getName(getProductLocale(request));
            }
            catch(SDKException e)
            {
                // keep docType
            }
            result.add( new LabelValuePair( STATUS_STRING + ".documenttype", docType));
        }
    }

    // find destination plugin
    protected static IDestinationPlugin getDestPlugin(String pluginName, HttpServletRequest request)
        throws SDKException
    {
        // Matches a system object by name among the direct children of
        // DESTINATION_PLUGINS_FOLDER_ID. It returns the first match cast to IDestinationPlugin, or
        // null when there is none.
        TraversalLogic traverse = TraversalLogic.getInstance();
        Query query = new Query( "SI_PROGID , SI_DEST_SCHEDULEOPTIONS",
                                 "CI_SYSTEMOBJECTS",
                                 "SI_PARENTID = " +
                                 DESTINATION_PLUGINS_FOLDER_ID +
                                 " and SI_NAME = '" + pluginName + "'", "");
        IInfoObjects iObjs = traverse.getInfoObjects(
            getInfoStore(request), query );
        if ( iObjs.size() > 0 )
        {
            IDestinationPlugin destPlugin = (IDestinationPlugin)iObjs.get(0);
            return destPlugin;
        }

        return null;
    }


    /**
     * Builds the display text for a destination's schedule options.
     *
     * @param destOptions schedule options of an Smtp, Ftp, unmanaged disk or managed destination
     * @param iObj  infoobject for receiving filename, etc
     * @param bundle resources for the display texts
     * @param request current request
     * @return the destination description
     */
    protected static String getDestInfoString(Object destOptions,
                                 IInfoObject iObj,
                                 ResourceBundle bundle,
                                 HttpServletRequest request)
    {
        // Builds one destination's text according to its options type. SMTP uses recipients and
        // subject, FTP uses filename, path and server, unmanaged disk uses filename and path, and
        // managed uses either the default or the inbox text. Several cases return early with
        // default texts. Pattern cases set patternStr and args, which are formatted at the end.
        String destInfo = null;
        String patternStr = null;
        Object[] args = null;
        try
        {
	        if ( destOptions instanceof ISMTPOptions )
	        {
	            ISMTPOptions smtpOptions = (ISMTPOptions)destOptions;
				// a null subject means the default subject is used
	            String subject = smtpOptions.getSubject();
				// A null subject returns the default SMTP text before any placeholder is resolved.
				if(null == subject)
				{
					destInfo = bundle.getString(STATUS_STRING + ".defaultSmtp");
					return destInfo;
				}
	            // SMTP subjects are resolved for every status, unlike FTP and disk filenames
	            // below.
	            subject = fillFilenamePlaceHolders( subject, iObj, request );
	            subject = fillFileExtPlaceHolder( subject, iObj );
	            if (smtpOptions.getCCAddresses().size() > 0)
	            {
	                // use pattern
	                patternStr =  bundle.getString(STATUS_STRING + ".smtp.cc");
	                // The address lists are passed as whole objects, so MessageFormat renders each
	                // with toString.
	                args = new Object[] {smtpOptions.getToAddresses(),
	                                            smtpOptions.getCCAddresses(),
	                                            subject};
	            }
	            else
	            {
	                // use pattern
	                patternStr =  bundle.getString(STATUS_STRING + ".smtp");
	                args = new Object[] {smtpOptions.getToAddresses(),
	                                            subject};
	            }
	        }
	        else if ( destOptions instanceof IFTPOptions )
	        {
	            IFTPOptions ftpOptions = (IFTPOptions)destOptions;
	            patternStr = bundle.getString( STATUS_STRING + ".ftp");
					List fileList = ftpOptions.getDestinationFiles();
					// With no destination files, the default FTP text is returned instead of a
					// pattern.
					if(fileList.isEmpty())
					{
						destInfo = bundle.getString(STATUS_STRING + ".defaultFtp");
						return destInfo;
					}
	            String fullPath = (String)fileList.get(0);
	            String[] fileInfo = splitPathFilename( fullPath );
	            // When the path ends in a separator, the filename is taken from the object's first
	            // file, if it has one.
	            if(fileInfo[1].length()==0 && iObj.getFiles().size() > 0)
	            {
	                // get file
	                IFile file = (IFile)iObj.getFiles().get(0);
	                fileInfo[1] = file.getName();
	            }
	            // Don't resolve filename placeholders while the schedule is pending
	            if ( iObj.getSchedulingInfo().getStatus() != 9 )
	            {
	                fileInfo[1] = fillFilenamePlaceHolders( fileInfo[1], iObj, request );
	                fileInfo[1] = fillFileExtPlaceHolder( fileInfo[1], iObj );
	            }
	            // The argument order for the ".ftp" pattern is filename, path, server.
	            args = new Object[] {fileInfo[1],
	                                        fileInfo[0],
	                                        ftpOptions.getServerName()};
	        }
	        else if ( destOptions instanceof IDiskUnmanagedOptions )
	        {
	            IDiskUnmanagedOptions udiskOptions =
	                (IDiskUnmanagedOptions)destOptions;
	            patternStr = bundle.getString(STATUS_STRING + ".udisk");
					List fileList = udiskOptions.getDestinationFiles();
					// With no destination files, the default unmanaged-disk text is returned.
					if(fileList.isEmpty())
					{
						destInfo = bundle.getString(STATUS_STRING + ".defaultUdisk");
						return destInfo;
					}
	            String fullPath = (String)fileList.get(0);
	            String[] fileInfo = splitPathFilename( fullPath );
	            if(fileInfo[1].length()==0 && iObj.getFiles().size() > 0)
	            {
	                // get file
	                IFile file = (IFile)iObj.getFiles().get(0);
	                fileInfo[1] = file.getName();
	            }
	            // Don't resolve filename placeholders while the schedule is pending
	            if ( iObj.getSchedulingInfo().getStatus() != 9 )
	            {
	                fileInfo[1] = fillFilenamePlaceHolders( fileInfo[1], iObj, request );
	                fileInfo[1] = fillFileExtPlaceHolder( fileInfo[1], iObj );
	            }
	           
	            // The argument order for the ".udisk" pattern is filename, path.
	            args = new Object[] {fileInfo[1],
	                                        fileInfo[0]};
	           
	        }	        
	        else if(destOptions instanceof IManagedOptions)
	        {
	        		IManagedOptions managedOpts = (IManagedOptions)destOptions;
	        		// Only when both flags are set is the default text used. Any other combination
	        		// shows the inbox text.
	        		if (managedOpts.isInstanceAsParent() && managedOpts.isCreateNewObject())
	        			destInfo = bundle.getString(STATUS_STRING + ".default");
	        	    else
	        			destInfo = bundle.getString(STATUS_STRING + ".inbox");
	        }
	        else
	        {
	        	destInfo = bundle.getString(STATUS_STRING + ".unknownDest");   	
	        }
        }
        catch(Exception ex)
        {
        	// Any exception, including one thrown during placeholder filling, becomes the unknown
        	// text. args is cleared so the formatting step below does not overwrite it.
        	destInfo = bundle.getString(STATUS_STRING + ".unknownDest");
            args = null;
        }
        if(args != null)
        {
            destInfo = MessageFormat.format(patternStr, args);
        }
        return destInfo;
    }

    
    /**
     * Returns null when the property is absent, so callers can test the value instead of the
     * IProperty. Callers that unbox the result, such as for status and SI_RECURRING, need the
     * property to exist.
     */
    protected static Object getPropertyValue(IProperties properties, Object key)
    {
        Object result = null;
        IProperty prop = properties.getProperty(key);
        if(prop != null)
        {
            result = prop.getValue();
        }
        return result;
    }

    // Parent Objects Path
    private static void addParentObjectPath(List result, IInfoObject iObj, TraversalLogic traversal, HttpServletRequest request )
    {
        // Appends each element of folders[0] followed by "/". For example, ["Root", "Sales"] gives
        // "Root/Sales/". If the lookup fails, the path stays empty, but the row is still added.
        List[] folders;
        StringBuffer parentPath = new StringBuffer();

        try
        {
            folders = traversal.getFolderPath( getInfoStore(request), iObj);

            for (int i = 0; i < folders[0].size(); i++)
            {
                parentPath.append( folders[0].get(i) ).append( "/" );
            }
        }
        catch(SDKException ex)
        {
            parentPath.append("");
        }

        // The StringBuffer itself is stored as the value under the STRING type.
        result.add( new LabelValuePair( STATUS_STRING + ".parentobjectpath", parentPath ));
    }

     protected static void addIsRemoteInstanceInFederatedCluster(List result, IInfoObject iObj, HttpServletRequest request)
        throws SDKException
     {
        ResourceBundle bundle;
        // The bundle lookup is outside the try, so a failure in getProductLocale is thrown to the
        // caller.
        bundle = ResourceBundle.getBundle( RESOURCE_BUNDLE, getProductLocale(request) );

        String message = "";
        ISchedulingInfo sInfo;
        try
        {
            sInfo = 
            iObj.getSchedulingInfo();
            // A missing scheduling info counts as "no". An SDKException leaves message empty, and
            // the row is still added.
            if (sInfo != null && sInfo.getRunRemotely())
            {
                message = bundle.getString(STATUS_STRING + ".yes");
            }
            else
            {
                message =  bundle.getString(STATUS_STRING + ".no");
            }
        }
        catch (SDKException ex)
        {
        }
        result.add(new LabelValuePair(
                  STATUS_STRING + ".isremoteincluster", message ));
   }


   /**
    * One display row. It holds a label key, a value, a value type that tells the page how to
    * render the value, and a container flag for list values.
    */
   public static class LabelValuePair
   {
       /**
        * The type codes. KEY values are resource keys, STRING values are shown as given, DATE
        * values are Dates, LABEL_ONLY values are finished text, and LIST values are lists of
        * nested rows.
        */
       public static final int KEY = 0;
       public static final int STRING = 1;
       public static final int DATE = 2;
       public static final int NUM = 3;
       public static final int LABEL_ONLY = 4;
       public static final int LIST = 5;
       public static final int LOG = 6;
       
       /**
        * The getXxxType methods return the same constants, so they can be read from an instance.
        */
       public int getKeyType()
       {
           return KEY;
       }
       public int getStringType()
       {
           return STRING;
       }
       public int getDateType()
       {
           return DATE;
       }

       public int getNumType()
       {
           return NUM;
       }
       public int getLabelOnlyType()
       {
           return LABEL_ONLY;
       }
       public int getListType()
       {
           return LIST;
       }

       public int getLogType()
       {
           return LOG;
       }

        /**
         * Creates a row with a null label and value, using the STRING type.
         */
        public LabelValuePair()
        {
            this(null, null);
        }

        /**
         * Uses the STRING type even for values that are not Strings, such as the PID object or the
         * parent path StringBuffer.
         */
        public LabelValuePair( Object labelKey, Object value)
        {
            this(labelKey, value, STRING);
        }

        public LabelValuePair( Object labelKey, 
                               Object value, 
                               int valueType)
        {
            m_labelKey = labelKey;
            m_value = value;
            m_valueType = valueType;

            // A row is a container when its type is LIST or its value is a List, so a List value
            // passed with another type still counts as one.
            if(valueType == LIST || value instanceof List)
            {
                m_isContainer = true;
            }
        }

       /**
        * The field initializers run before the constructor body, so the assignments in the
        * constructor win.
        */
       private Object m_labelKey = null;
       private Object m_value = null;
       private boolean m_isContainer = false;
       private int m_valueType = STRING;

       public Object getLabelKey()
        {
            return m_labelKey;
        }
        public Object getValue()
        {
            return m_value;
        }
        /**
         * True for LIST rows, such as the destination row, and for any row whose value is a List.
         */
        public boolean isContainer()
        {
            return m_isContainer;
        }
        public int getValueType()
        {
            return m_valueType;
        }
   }
}
