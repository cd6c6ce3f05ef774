/*
 * Backs a JSF page that edits the delivery rules of a Publication. On the first display, initBean
 * reads the publication's global rule (document id, expression, and that document's name via an
 * InfoStore query). It also builds two parallel lists with one entry per schedulable document:
 * ReportWrapper objects and id/name/formula DocFormulaWrapper objects. The formula list is also
 * exposed as the request attribute docFormulas. On a submit, the reload is skipped and the lists
 * the bean already holds are used. setObjectProperties then writes each document's rule, taken
 * from the request parameter "<reportId>:formula", back into the publication, and writes the
 * global rule when a global report id is set.
 */
package com.torvevia.clientaction.deski.deliveryrule;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.ValidParameter;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.torvevia.webutil.jsf.clientaction.ICreateActionBean;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.common.IProcessingPublicationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DeliveryRuleBean extends ClientActionPageBean implements ICreateActionBean,Serializable {
   
   private static final long serialVersionUID = 1L;
    
   /**
    * Base name returned by getResourceBundleName for the page's messages.
    */
   private static final String RESOURCE_BUNDLE = 
      "com.torvevia.clientaction.shared.ARResources"; 
   
   /**
    * Compared with equalsIgnoreCase, so "TRUE" or "True" also mark a submit.
    */
   private static final String TRUE_STRING = "true";
   
   // isFormSubmit param indicating that form was submited.
   // In case when form wasn't submitted we populate bean 
   // from Infostore. In case it was submitted, we should populate
   // bean from form. 
   private static final String IS_FORM_SUBMIT_STRING =  "isFormSubmit" ; 
  
   /**
    * Backs the deliverIndividual property; it is set through Boolean.valueOf, so any value other
    * than "true" (ignoring case) stores false.
    */
   private boolean m_isGlobalDelivery      = false;
     
   /**
    * Placeholder expression held whenever the publication has no global rule document;
    * populateBeanFromInfoStore resets to it before each read.
    */
   private static final String NO_GLOBAL_DELIVERY_RULE = "no global delivery rule set";

   private String  m_globalDeliveryRuleExpression = 
                    NO_GLOBAL_DELIVERY_RULE;
   private String  m_globalReportName      = "";   
   /**
    * An empty string means no global rule document; setObjectProperties then leaves the
    * publication's global rule untouched.
    */
   private String  m_globalReportID        = "";
   private String  m_scheduledReportName   = "";
   /**
    * One ReportWrapper per schedulable document, in the same order as m_docFormulas. Both stay
    * null until populateBeanFromInfoStore reads a Publication.
    */
   private List    m_scheduledReports; 
   private List    m_docFormulas;
    
   public void initBean(HttpServletRequest request) throws Exception {
      
      // If the form wasn't submitted - need to populate bean with relevant data
      if( !isFormSubmit(request) ) {
         super.initBean(request);
         populateBeanFromInfoStore(request);
      }

      // The null check is needed because the lists exist only after a Publication has been read,
      // which may not have happened on a submit or for another kind.
      if( null != m_docFormulas ) {
         request.setAttribute("docFormulas", m_docFormulas);
      }
   }

   public String getResourceBundleName() {
      return RESOURCE_BUNDLE;
   }
   
   public boolean isBulkAction() {
      return false;
   }

   public String getProperties() {
      
       // Names are joined with ", " and the last entry has no trailing comma, so a new entry needs
       // a comma added to the one before it.
       String myProperties =
         "SI_NAME, " +
         "SI_SCHEDULEINFO, " +
         "SI_PROCESSINFO, " +
         "SI_COMPONENT, " +
         "SI_PARENTID, " +
         "SI_SCHEDULE_STATUS, " +
         "SI_OWNERID, " +
         "SI_UPDATE_TS, " +
         "SI_CUID, " +
         "SI_PUBLICATION_DOCUMENTS, " +
         "SI_GLOBAL_DELIVERY_RULE_DOC_OBJECT_ID, " +
         "SI_GLOBAL_DELIVERY_RULE_EXPRESSION";
         
      return myProperties;   
   }
      
   public String getObjectKind() {
      // Defaults to "Publication" unless the validated request data carries newObjKind.
      String kind = "Publication";
      if(validatedRequestData.containsKey("newObjKind")) {
        kind = ((ValidParameter)validatedRequestData.get("newObjKind")).
                  getStringValue();
      }
      return kind;
   }
    
   private boolean isFormSubmit(HttpServletRequest request){
      return TRUE_STRING.equalsIgnoreCase(request.getParameter(IS_FORM_SUBMIT_STRING));
   }
   
   private void populateBeanFromInfoStore(HttpServletRequest request)
      throws SDKException 
   {
      // each read starts from the no-global-rule state of a new bean
      m_globalReportID = "";
      m_globalReportName = "";
      m_globalDeliveryRuleExpression = NO_GLOBAL_DELIVERY_RULE;
      IInfoObject infoObject = getInfoObject();
      // For any other kind, the global fields keep the reset values and both lists keep whatever
      // they held before.
      if(infoObject.getKind().equals("Publication")) { 
         IPublication pub = (IPublication)infoObject;
            
         int publicationId = pub.getID();
            
         int globalDeliveryRuleDocId = pub.getGlobalDeliveryRuleDocID();
            
         // A document id of zero or below means no global rule. For example, id 57 sets
         // m_globalReportID to "57" and queries SI_NAME for SI_ID = 57.
         if(globalDeliveryRuleDocId > 0) {
            m_globalReportID = new Integer(globalDeliveryRuleDocId).toString(); 
            m_globalDeliveryRuleExpression =  
               pub.getGlobalDeliveryRuleExpression();
            IInfoStore is = ClientUtils.getInfoStore(getEnterpriseSession());
               
            // The id concatenated here came from an int, so the WHERE clause only ever holds
            // digits.
            IInfoObjects objs = is.query(
               "SELECT SI_NAME " +                
               "FROM CI_INFOOBJECTS " +
               "WHERE SI_ID = " + m_globalReportID);                

            // If the document is not found, the name stays "" while the id and expression are
            // still set.
            if(objs != null && objs.size() > 0) {
               IInfoObject obj = (IInfoObject)objs.get(0);
                  
               m_globalReportName = obj.getTitle();
            }
         }
            
         // get the array of schedulable sub documents
         Collection documents = pub.getSchedulableDocuments();
            
         Iterator it = documents.iterator();
            
         // The lists are recreated on every read, so reading twice does not append duplicate
         // entries.
         m_scheduledReports = new ArrayList(); 
         m_docFormulas = new ArrayList(); 
         while (it.hasNext()) {
            IInfoObject obj = (IInfoObject) it.next();
            
            // Each schedulable document is cast to IFullClient; any other type throws
            // ClassCastException.
            int reportId = ((IFullClient)obj).getID();
            String reportName = ((IFullClient)obj).getTitle();    
            ReportWrapper report = new ReportWrapper(reportId, obj);
            //get the delivery rule of the current report in the list
            
            IProcessingPublicationInfo processingInfo = (IProcessingPublicationInfo)pub.getDocumentProcessingInfoObject(reportId);
            // The per-document expression comes from the publication's processing info keyed by
            // that document's id.
            String expression = processingInfo.getDeliveryRuleExpression();
               
            // The shared reportId is what links this entry to the ReportWrapper at the same
            // position.
            DeliveryRuleBean.DocFormulaWrapper idFormula = new DeliveryRuleBean.DocFormulaWrapper(reportId, reportName, expression);
            
            m_scheduledReports.add(
               report);
            
            m_docFormulas.add(
                  idFormula);
         }
      } else {
        int objectID = getInfoObject().getID();          
      }                            
   }
    
    /* Delegates to the parent update. */
   public String update()  {
      return super.update(); 
   }

   public void setObjectProperties() throws SDKException, ClientActionException {
      
      HttpServletRequest request = getRequest();
      
      // setting properties on an individual Publication
      if(getInfoObject().getKind().equals("Publication")) {  

         IPublication pub = (IPublication)getInfoObject();
         ReportWrapper schedulableDoc;
         // Relies on m_scheduledReports having been filled by an earlier populateBeanFromInfoStore
         // call on this bean.
         for(Iterator it = m_scheduledReports.iterator(); it.hasNext();) {
            schedulableDoc = (ReportWrapper)it.next();
            IFullClient doc = (IFullClient)schedulableDoc.getReport();      
            IProcessingPublicationInfo processingInfo = (IProcessingPublicationInfo)pub.getDocumentProcessingInfoObject(doc.getID());
            // The parameter name is built from the report id; for report 57 it reads "57:formula".
            String formula = request.getParameter(schedulableDoc.getReportId() + ":formula");
            processingInfo.setDeliveryRuleExpression(formula);
            // The deliver-if-alert flag is set to true for every document, whatever the formula
            // is.
            processingInfo.setDeliverIfAlertIsTrue(true); 
            
            // Changes to processingInfo take effect only through this write-back, keyed by
            // document id and kind.
            pub.setDocumentProcessingInfo(doc.getID(), doc.getKind(), ((IInfoObject)processingInfo).getProcessingInfo().properties());
         }
             
         if (!m_globalReportID.equals("")) {
            pub.setGlobalDeliveryRuleDocID(Integer.parseInt(m_globalReportID));
            pub.setGlobalDeliveryRuleExpression(getGlobalDeliveryRuleExpression());
            // The global deliver-if-alert flag is true exactly when the expression is not the
            // empty string.
            pub.setGlobalDeliverIfAlertIsTrue(!(m_globalDeliveryRuleExpression.equals("")));
         }
      }
   }
   
   public String getDeliverIndividual() {
      // Renders the flag as "true" or "false" for the page.
      return String.valueOf(m_isGlobalDelivery);
   }
    
   public void setDeliverIndividual(String value){
      m_isGlobalDelivery = Boolean.valueOf(value).booleanValue();
   }                                              
   
   // standard Getters and Setters
   public String getGlobalDeliveryRuleExpression() {
      return m_globalDeliveryRuleExpression;
   }

   public void setGlobalDeliveryRuleExpression(
      String globalDeliveryRuleExpression) {
      m_globalDeliveryRuleExpression = globalDeliveryRuleExpression;
   }
    
   public String getGlobalReportID() { 
      return m_globalReportID;
   }
    
   public void setGlobalReportID(String id) { 
      m_globalReportID = id;
   }
    
   public String getGlobalReportName() { 
      return m_globalReportName;
   }
    
   public void setGlobalReportName(String name) { 
      m_globalReportName = name;
   }
   
   public String getScheduledReportName() {
      return m_scheduledReportName;
   }

   public List getScheduledReports() {
        return m_scheduledReports;
    }
    
   public List getDocFormulas() {
       return m_docFormulas;
   }
	
   public String getAppKind() {
       // Read from the current request on each call; it is null if appKind is absent.
       return getRequest().getParameter("appKind");
   }    
   
   /**
    * This is an inner, non-static class, so each instance refers to its enclosing
    * DeliveryRuleBean, and serializing one also serializes that bean.
    */
   public class ReportWrapper implements Serializable {
      
      private static final long serialVersionUID = 1L;

      public ReportWrapper(int reportId, IInfoObject obj) {
         m_reportId = reportId;
         m_report = (IFullClient)obj;
      }

      public IFullClient getReport() {
         return m_report;
      }
		
      public int getReportId() {
         return m_reportId;
      }

      public void setReportId(int reportId) {
         m_reportId = reportId;
         
      }
			
      /**
       * The title is read live from the wrapped report rather than stored.
       */
      public String getReportName() {
         return m_report.getTitle();
      }			   
      
      public IFullClient m_report;
      public int m_reportId;
   }   
   
   /**
    * Carries the id, name and formula shown for one document. setFormula changes only this
    * wrapper, because setObjectProperties reads formulas from request parameters.
    */
   public class DocFormulaWrapper implements Serializable {
   
      private static final long serialVersionUID = 1L;

      public DocFormulaWrapper(int reportId, String reportName, String formula) {
         m_reportId = reportId;
         m_reportName = reportName;
         m_formula = formula;
      }

      public void setFormula(String formula) {
         m_formula = formula;
      }
			
      public String getFormula() {
         return m_formula;
      }		
			
      public void setReportName(String reportName) {
         m_reportName = reportName;
      }
			
      public String getReportName() {
         return m_reportName;
      }			
			
      public int getReportId() {
         return m_reportId;
      }

      public void setReportId(int reportId) {
         m_reportId = reportId;
         
      }
      
      public String m_formula = "";
      public String m_reportName ="";
      public int m_reportId;
	}
}
