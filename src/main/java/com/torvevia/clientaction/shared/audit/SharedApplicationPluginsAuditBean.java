/*
 * Backs a page that shows and edits a repository object's audit settings: whether auditing is on
 * and which of its supported audit events are enabled. initBean reads SI_ENABLE_AUDIT and builds
 * selectable items from SI_SUPPORTED_AUDIT_EVENTS, labelled with descriptions from a system
 * audit-event object. It then fills the selected ids from SI_ENABLED_AUDIT_EVENTS.
 * setObjectProperties writes the flag and the selected ids back, replacing the earlier enabled
 * list. Event ids travel as strings between the page and the bean and are parsed back to integers
 * on save.
 */
package com.torvevia.clientaction.shared.audit;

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
 * Backing bean for audit Manage properties changes.
 */
public class SharedApplicationPluginsAuditBean extends ClientActionPageBean {

  private static final long serialVersionUID = 1L;
  /**
   * When the object's CUID equals this value, initBean appends the rich-client-only note to the
   * title.
   */
  private static final String WebIntelligenceCUID = "AVIDtyVgkkRGsYRNac8iUM0" ;

  /**
   *    The bean properties
   */
  private boolean auditEnabled            = false;  //SI_ENABLE_AUDIT;
  /**
   * SelectItem entries whose value is the event id as a string and whose label is its localized
   * description; rebuilt on each initBean.
   */
  private List    auditEvents             = new ArrayList();
  /**
   * Event ids as strings, read from SI_ENABLED_AUDIT_EVENTS and written back by
   * setObjectProperties.
   */
  private List    auditEnabledSelected    = new ArrayList();

  /**
   * Kept across initBean calls, so the system audit-event object is queried only while this is
   * still null.
   */
  private IAuditEventInfo audEventInfo = null;

  /**
   * Title
   */
  private String title = null;

  /**
   * default constructor.
   */
  public SharedApplicationPluginsAuditBean() {
  }

  /**
   * Initialize the AUDIT bean
   */
  protected void initBean(HttpServletRequest arg0) throws Exception {
    super.initBean(arg0);
    // Both lists are cleared first so that repeated initialisation doesn't pile up duplicate
    // entries.
    auditEnabledSelected.clear();
    auditEvents.clear();
    auditEnabled = getInfoObject().properties().getBoolean(PropertyIDs.SI_ENABLE_AUDIT);
    if (null == audEventInfo) {
      IInfoObjects objs = ClientUtils.getInfoStore(getEnterpriseSession()).query(
          "select SI_AUDIT_EVENTS, SI_AUDIT_EVENT_DETAILS from ci_systemobjs where si_CUID = 'AeHyJWuFc.ZBtRbWjdyagfs'");
      // The result is used only when exactly one object returns. Otherwise audEventInfo stays null
      // and the next initBean queries again.
      if (objs != null && objs.size() == 1) {
        audEventInfo = (IAuditEventInfo) objs.get(0);
      }
    }
    IAuditEvents audEvents = (null == audEventInfo) ? null : audEventInfo.getAuditEvents();
    PropertyBag infoObjectProperties = (PropertyBag) getInfoObject().properties();
    PropertyBag bag = infoObjectProperties.getPropertyBag(PropertyIDs.SI_SUPPORTED_AUDIT_EVENTS);
    // A missing property is added as an empty array, so the loop below sees no events rather than
    // a null bag.
    if (bag == null) {
      bag = infoObjectProperties.addArray(PropertyIDs.SI_SUPPORTED_AUDIT_EVENTS).getPropertyBag();
    }
    Locale locale = getProductLocale();
    IntegerProps eventProps = new IntegerProps(bag, false);
    // The loop condition also tests audEvents, so without event info no supported events are
    // listed.
    for (Iterator iter = eventProps.iterator(); audEvents != null && iter.hasNext();) {
      Integer eventId = (Integer) iter.next();
      getAuditEvents().add(
          new SelectItem(eventId.toString(), audEvents.getEvent(eventId).getDescription(locale)));
    }
    bag = infoObjectProperties.getPropertyBag(PropertyIDs.SI_ENABLED_AUDIT_EVENTS);
    if (bag == null) {
      bag = infoObjectProperties.addArray(PropertyIDs.SI_ENABLED_AUDIT_EVENTS).getPropertyBag();
    }
    eventProps = new IntegerProps(bag, false);
    // Enabled ids are listed even when audEvents is null, since they need no descriptions.
    for (Iterator iter = eventProps.iterator(); iter.hasNext();) {
      Object eventId = iter.next();
      auditEnabledSelected.add(eventId.toString());
    }
    title = getInfoObject().getTitle();
    if (WebIntelligenceCUID.equals(getInfoObject().getCUID())) {
      title = title + " " + getResourceString("shared.audit.richclientonly");
    }
  }  
  
  /* (non-Javadoc)
   * @see com.torvevia.webutil.jsf.clientaction.ClientActionPageBean#setObjectProperties()
   */
  protected void setObjectProperties() throws SDKException,ClientActionException {
    super.setObjectProperties();
    getInfoObject().properties().setProperty(PropertyIDs.SI_ENABLE_AUDIT, auditEnabled);
    PropertyBag infoObjectProperties = (PropertyBag) getInfoObject().properties();
    PropertyBag bag = infoObjectProperties.getPropertyBag(PropertyIDs.SI_ENABLED_AUDIT_EVENTS);
    if (bag == null) {
      bag = infoObjectProperties.addArray(PropertyIDs.SI_ENABLED_AUDIT_EVENTS).getPropertyBag();
    }
    IntegerProps eventProps = new IntegerProps(bag);
    // The stored list is emptied and rebuilt from the selection, so any event not in
    // auditEnabledSelected ends up disabled.
    eventProps.clear();
    for (Iterator iter = auditEnabledSelected.iterator(); iter.hasNext();) {
      // Each selected value is parsed with new Integer, which throws NumberFormatException for a
      // non-numeric string.
      eventProps.add(new Integer(((String)iter.next()).toString()));
    }
  }

  /* (non-Javadoc)
   * @see com.torvevia.webutil.jsf.clientaction.ClientActionPageBean#getProperties()
   */
  protected String getProperties() {
  
    // Includes the three audit properties that initBean reads and setObjectProperties writes.
    return "SI_UPDATE_TS, SI_CUID, SI_ID, "
         + "SI_NAME, SI_DESCRIPTION, SI_KIND, SI_ENABLE_AUDIT, SI_ENABLED_AUDIT_EVENTS, SI_SUPPORTED_AUDIT_EVENTS ";
    }
  
  /* (non-Javadoc)
   * @see com.torvevia.webutil.jsf.clientaction.ClientActionPageBean#getResourceBundleName()
   */
  protected String getResourceBundleName() {
    return "com.torvevia.clientaction.shared.ARResources";
  }

  /**
   * setter for auditEnabled property
   * @param auditEnabled
   *            - true/false
   */
  public void setAuditEnabled(boolean auditEnabled) {
    this.auditEnabled = auditEnabled;
  }

  /**
   * getter for auditEnabled property
   */
  public boolean getAuditEnabled() {
    return this.auditEnabled;
  }

  /**
   * setter for audit events from plugin
   * @param auditEvents the auditEvents to set
   */
  public void setAuditEvents(List auditEvents) {
    this.auditEvents = auditEvents;
  }

  /**
   * gets auditEvents from plugin
   * @return the auditEvents
   */
  public List getAuditEvents() {
    return auditEvents;
  }

  /**
   * getter for auditEnabledSelected property
   * @return the auditEnabledSelected
   */
  public List getAuditEnabledSelected() {
    return auditEnabledSelected;
  }

  /**
   * setter for auditEnabledSelected property
   * @param auditEnabledSelected the auditEnabledSelected to set
   */
  public void setAuditEnabledSelected(List auditEnabledSelected) {
    this.auditEnabledSelected = auditEnabledSelected;
  }

  /**
   * getTitle
   * @return the object's title.
   */
  public String getTitle() {
    return title;
  }
}
