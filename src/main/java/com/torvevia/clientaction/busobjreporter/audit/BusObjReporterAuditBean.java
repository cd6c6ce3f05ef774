/*
 * Backs the audit settings form: initBean loads the object's audit switch, the events it supports
 * and the events currently enabled, and setObjectProperties writes the switch and the chosen
 * events back. Supported events become SelectItem choices whose value is the event id as a string,
 * labelled with a locale description from a shared system object. Enabled events are kept as id
 * strings in auditEnabledSelected, so they match those choice values and the form can preselect
 * them. On save, those strings are parsed back into integers.
 */
package com.torvevia.clientaction.busobjreporter.audit;

import com.torvevia.sdk.plugin.desktop.auditeventinfo.IAuditEventInfo;
import com.torvevia.sdk.plugin.desktop.auditeventinfo.IAuditEvents;
import com.torvevia.sdk.plugin.desktop.common.internal.IntegerProps;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

/**
 * Bean class for the audit settings form
 */
public class BusObjReporterAuditBean extends ClientActionPageBean
{

  // constants

  private static final long serialVersionUID = 1;

  //Class and member variables

  private boolean auditEnabled                               = false;
  /**
   * Choices shown on the form, one per supported event id, rebuilt by each initBean call.
   */
  private List auditEvents                      = new ArrayList();
  
  /**
   * Ids of enabled events as strings, for example "5"; setObjectProperties casts each element to
   * String.
   */
  private List auditEnabledSelected                = new ArrayList();
  /**
   * Cached across initBean calls: the system query runs only while this is still null.
   */
  private IAuditEventInfo audEventInfo = null;
  
  
  
  /**
   * Default constructor
   *
   */
  public BusObjReporterAuditBean()
  {
  }

  /**
   * Initializes the bean
   *
   * @param request          The servlets HTTP request object
   *
   * @throws Exception
   */
  protected void initBean ( HttpServletRequest request ) throws Exception
  {
	  // The superclass runs first; getInfoObject below depends on it.
	  super.initBean( request );

	  
	  // Both lists are cleared so that calling initBean again does not add duplicate entries.
	  this.auditEnabledSelected.clear();
	  this.auditEvents.clear();

	  auditEnabled = getInfoObject().properties().getBoolean (PropertyIDs.SI_ENABLE_AUDIT);
	   
	  //get the audit event info object from ci_systemobjs
	   if ( null == audEventInfo){
		   // Loads the event catalogue that supplies the descriptions for the event ids.
		   IInfoObjects objs = ClientUtils.getInfoStore( getEnterpriseSession() )
				   .query("select SI_AUDIT_EVENTS, SI_AUDIT_EVENT_DETAILS from ci_systemobjs where si_CUID = 'AeHyJWuFc.ZBtRbWjdyagfs'");
	   
		   // If the query finds no object or more than one, audEventInfo stays null. No event is
		   // then listed, but the enabled events are still read so that a save keeps them.
		   if ( objs != null)
			   if ( objs.size() == 1)
				   audEventInfo = (IAuditEventInfo)objs.get(0);
	   }
	   
	   // A null here turns off the supported-events loop below.
	   IAuditEvents audEvents = ( null == audEventInfo) ? null : audEventInfo.getAuditEvents();
	   
	   PropertyBag infoObjectProperties = (PropertyBag) getInfoObject().properties();
	   PropertyBag bag =   
		  		infoObjectProperties.getPropertyBag( PropertyIDs.SI_SUPPORTED_AUDIT_EVENTS ); 
	   // A missing supported-events property is added as an empty array, so the iteration below
	   // sees no ids instead of a null bag.
	   if (bag == null) 
		   bag = infoObjectProperties.addArray(PropertyIDs.SI_SUPPORTED_AUDIT_EVENTS).getPropertyBag();
	   
	   Locale locale = getProductLocale();
	   IntegerProps eventProps = new IntegerProps( bag, false );
	   Iterator iter = eventProps.iterator();
	   while ( audEvents != null && iter.hasNext() ){
		   Integer eventId = (Integer)iter.next();
		   // getAuditEvents is used, so items go into whatever list setAuditEvents last installed.
		   getAuditEvents().add(new SelectItem(eventId.toString(),audEvents.getEvent(eventId).getDescription(locale)));  
	   }
	   
	   // Enabled events are read even when no description catalogue was found.
	   bag = infoObjectProperties.getPropertyBag( PropertyIDs.SI_ENABLED_AUDIT_EVENTS ); 
	   if (bag == null) 
		   bag = infoObjectProperties.addArray(PropertyIDs.SI_ENABLED_AUDIT_EVENTS).getPropertyBag();
	   eventProps = new IntegerProps( bag, false );
	   Iterator iter1 = eventProps.iterator();
	   while ( iter1.hasNext() ){
		   Object eventId = iter1.next();
		   // An id of 5 is stored as "5", the same form as the SelectItem values.
		   this.auditEnabledSelected.add( eventId.toString());
		   
				  
	   }
	        
	   
  }

 
  /**
   * Sets properties on the info object
   *
   * @throws SDKException
   * @throws ClientActionException
   */
  protected void setObjectProperties () throws SDKException, ClientActionException
  {
	  // The superclass writes its properties before the audit ones are set.
	  super.setObjectProperties();
	  getInfoObject().properties().setProperty (PropertyIDs.SI_ENABLE_AUDIT, auditEnabled);
	  
	  PropertyBag infoObjectProperties = (PropertyBag) getInfoObject().properties();
	  PropertyBag bag =   
		  		infoObjectProperties.getPropertyBag( PropertyIDs.SI_ENABLED_AUDIT_EVENTS ); 
	  if (bag == null) 
		   bag = infoObjectProperties.addArray(PropertyIDs.SI_ENABLED_AUDIT_EVENTS).getPropertyBag();
	  
	  // The previous enabled set is cleared and fully replaced, so an empty selection saves an
	  // empty array.
	  IntegerProps eventProps = new IntegerProps( bag );
	  eventProps.clear();
	  Iterator iter = auditEnabledSelected.iterator();
	  while ( iter.hasNext() ){
		  // Each selected string is parsed with new Integer, so "5" is stored as 5 and a
		  // non-numeric value throws NumberFormatException.
		  eventProps.add(new Integer(((String)iter.next()).toString()));  
	  }
	 

  
	  
  }
	
 
  /**
   * Gets the list of properties that must exist on the infoObject before
   * the bean can be used.
   *
   * @return a list of properties seperated by commas.
   */
  protected String getProperties()
  {
	// The audit properties named here are the ones initBean and setObjectProperties read and
	// write.
	return "SI_UPDATE_TS, SI_CUID, SI_ID, SI_NAME, SI_DESCRIPTION, SI_KIND, SI_ENABLE_AUDIT, SI_ENABLED_AUDIT_EVENTS, SI_SUPPORTED_AUDIT_EVENTS ";
  }

  /**
   * @see com.torvevia.webutil.jsf.clientaction.ClientActionPageBean#getResourceBundleName()
   */
  protected String getResourceBundleName()
  {
    return "com.torvevia.clientaction.shared.ARResources";
  }

        
  public void setAuditEnabled ( boolean auditEnabled )
  {
	  this.auditEnabled = auditEnabled;
  }

  public boolean getAuditEnabled ()
  {
    return this.auditEnabled;
  }

  public void setAuditEvents ( List auditEvents )
  {
   	  this.auditEvents = auditEvents;
  }

  public List getAuditEvents ()
  {
    return this.auditEvents;
  }


  public List getAuditEnabledSelected ()
  {
    return this.auditEnabledSelected;
  }
  
  public void setAuditEnabledSelected ( List auditEnabledSelected)
  {
   	  this.auditEnabledSelected = auditEnabledSelected;
  }

}
