package com.torvevia.clientaction.profile.targets;

import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTarget;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTargets;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.jsf.JSFUtils;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;
import javax.servlet.http.HttpServletRequest;

/**
 * Page bean listing the targets of a profile.
 */
public class TargetsBean extends ClientActionPageBean
{
   /**
    * Fixed so serialized session copies of this bean stay compatible while the class shape is
    * unchanged.
    */
   private static final long serialVersionUID =1L; 

   private static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";
   private static final String NO_RIGHTS_MESSAGE = "noaccess.message";


    /**
     * @see com.torvevia.webutil.jsf.view.AbstractPageBean#initBean(javax.servlet.http.HttpServletRequest)
     */
   @Override
     public void initBean(HttpServletRequest request)
     throws Exception
    {
      super.initBean(request);

      initTargets();
    }

   /**
    * Initialize the targets and sources list
    */
    private void initTargets() throws SDKException
    {
      // Cleared first so getTargetsModel rebuilds its wrapper over the new profileTargets list
      // rather than keeping the one for the previous list.
      this.targetsModel = null;
      IProfile profile = (IProfile)getInfoObject();
      IProfileTargets targetObjs = profile.getProfileTargets();

      // build a list of TargetData objects for all existing targets
      profileTargets = new ArrayList();
      // A set, so targets that share a source ID produce one ID in the query.
      Set sourceIds = new HashSet();
      Iterator iter = targetObjs.iterator();
      while (iter.hasNext())
      {
         Object targetObj = iter.next();
         IProfileTarget target = (IProfileTarget)targetObj;
         sourceIds.add(new Integer(target.getTargetID()));
      }

      // Must run before the second loop, because each TargetData constructor looks up its source
      // in the map this fills.
      initSourceMap(sourceIds);

      // Second pass over the same targets; the first pass only gathered IDs so all sources come
      // back from one query.
      Iterator targetsIter = targetObjs.iterator();
      while (targetsIter.hasNext())
      {
         profileTargets.add(new TargetData((IProfileTarget)targetsIter.next()));
      }
   }

   /**
    * Initialize the map of source object ID -> source IInfoObject.
    * @param sourceIds A collection of the IDs of the source data for the targets.
    */
   private void initSourceMap(Collection sourceIds) throws SDKException
   {
      // Reset on every call, so a target whose source is not returned by the query gets a null
      // source.
      sources = new HashMap();
      // With no IDs the query would end in "SI_ID in ()", so the map is left empty instead.
      if (sourceIds.isEmpty())
      {
         return;
      }
      // Get the InfoStore object
      IInfoStore infoStore = ClientUtils.getInfoStore(getEnterpriseSession());
      // Build the query
      String queryString = new StringBuffer().append("select SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_KIND from CI_APPOBJECTS, CI_INFOOBJECTS")
         .append(" where SI_ID in (").append(stringify(sourceIds)).append(")")
         .toString();

      // Execute the query to get the source objects
      IInfoObjects universes = infoStore.query(queryString);

      // populate the cache
      Iterator iter = universes.iterator();
      // Objects that exist but are not returned by the query are simply absent from the map.
      while (iter.hasNext())
      {
         IInfoObject source = (IInfoObject)iter.next();
         sources.put(new Integer(source.getID()), source);
      }

   }

   @Override
   protected String getProperties()
   {
      return "SI_ID, SI_OWNERID, SI_CUID, SI_UPDATE_TS, SI_NAME, SI_PROFILE_TARGETS";
   }   
   
   @Override
   protected String getResourceBundleName()
   {
      return RESOURCE_BUNDLE;
   }

    /**
     * @see com.torvevia.webutil.jsf.clientaction.ClientActionPageBean#isBulkAction()
     */
   @Override
   protected boolean isBulkAction() {
       return false;
   }



   /**
     * Get the targetsModel attribute of the TargetsBean object
     *
    * @return A DataModel over the TargetData objects
     */
    public DataModel getTargetsModel()
    {
      // Built lazily; targetsModel is transient, so after the session is deserialized it is null
      // and is rebuilt here.
      if (this.targetsModel == null)
      {
         targetsModel = new ListDataModel(profileTargets);
      }
      return targetsModel;
    }


   /**
     * @return The Profile TargetData object on which to perform the edit action
     */
    public TargetData getSelectedTargetData()
    {
      return selectedTarget;
    }

   /**
     * Prepare to create a new target and redirect to the edit page.
     * @return always null
     */
    public String newTarget()
    {
      // Without edit rights an error message is shown and the page stays put.
      if (!getCanEdit())
      {
         this.createErrorMessage(getResourceString(NO_RIGHTS_MESSAGE));
         return null;
      }
      
      // Cleared so the edit page sees no existing target and treats the request as a new one.
      selectedTarget = null;
      
      try
      {
         // redirect to the edit_target page
         JSFUtils.redirectToUrl(FacesContext.getCurrentInstance(), new StringBuffer().append("edit_target.faces")
               .append("?")
               .append(getSafeQueryString())
               .toString(), 0);
         return null;
      }
      catch ( IOException e )
      {
         this.handleException(e);
         return null;
      }
   }
    
    /**
     * Prepare to edit the currently selected row.
     *
     * @return always null
     */
     public String modifyRow()
     {
       if (!getCanEdit())
       {
          this.createErrorMessage(getResourceString(NO_RIGHTS_MESSAGE));
          return null;
       }      
       
       // Reads the row the data table positioned the model on when this action fired; targetsModel
       // must already have been built by getTargetsModel.
       selectedTarget = (TargetData)targetsModel.getRowData();
      
       try
       {
          // redirect to the edit_target page
          JSFUtils.redirectToUrl(FacesContext.getCurrentInstance(), new StringBuffer().append("edit_target.faces").append("?").append(getSafeQueryString()).toString(), 0);
          
          return null;
       }
       catch ( IOException e )
       {
          this.handleException(e);
          return null;
       }
     }
     
  /**
    * Remove each TargetData that has a true "selected" value from the Profile object.
    *
    * @return always null (refresh).
    */
   public String deleteSelected()
   {
      if (!getCanEdit())
      {
         this.createErrorMessage(getResourceString(NO_RIGHTS_MESSAGE));
         return null;
      }      
      
      try
      {
         // The session is checked before the profile is read and changed.
         this.ensureSession();
         IProfileTargets targets = ((IProfile)getInfoObject()).getProfileTargets();

         Iterator iter = profileTargets.iterator();
         while (iter.hasNext())
         {
            TargetData targetData = (TargetData)iter.next();
            if (targetData.isSelected())
            {
               // Each selected row removes at most one matching entry from the profile's targets.
               targetData.deleteSelf(targets);
            }
         }

         // Nothing reaches the profile until this commit; an exception before it leaves the stored
         // targets unchanged.
         commitChanges();

         // Rebuilds profileTargets from the committed profile; initTargets also makes
         // getTargetsModel wrap it again on the next render.
         initTargets();
      }
      catch (Exception e)
      {
         this.handleException(e);
      }
      return null;
   }

   /**
    * Concatenates the String representations of Integers in
    * a Collection using commas as delimiters.
    * @param values The Collection object containing the Integers
    * @return The String representation of the concatenated Integer objects.
    */
   public static String stringify(Collection values)
   {
      // Example: a collection holding 3, 17 and 42 gives "3,17,42"; an empty collection gives "".
      // Any element that is not an Integer throws ClassCastException.
      StringBuffer result = new StringBuffer();
      boolean first = true;

      Iterator iter = values.iterator();
      while (iter.hasNext())
      {
         Integer i = (Integer)iter.next();
         if (first)
         {
            first = false;
         }
         else
         {
            result.append(',');
         }
         result.append(i);
      }
      return result.toString();
   }


      /**
     * Reports the exception as an error message.
     * @param e the exception to report
     */
    protected void handleException(Exception e)
    {
      // Some exceptions carry no message, so the update error text is prefixed to the exception's
      // toString.
      if (e.getMessage() == null)
      {
         createErrorMessage(new StringBuffer().append(getResourceString("common.error.update"))
               .append(e.toString())
               .toString());
      }
      else
      {
         createErrorMessage(e.getMessage());
      }
   }

   /**
       * Wrapper class for Profile Targets.
       */
      public class TargetData implements Serializable
      {
        private ProfileTargetWrapper target;
        private IInfoObject source;
        private boolean selected;

        private static final long serialVersionUID =1L; 
        
        /**
              * Constructor for the TargetData object
              *
              * @param target The IProfileTarget object to wrap.
              */
        public TargetData(IProfileTarget target)
        {
          this.target = new ProfileTargetWrapper(target);
          // Null when the source query did not return this target's ID.
          this.source = (IInfoObject)sources.get(new Integer(target.getTargetID()));
        }

        /**
              * Get the object attribute of the TargetData object
              *
              * @return The object value
              */
        public String getObject()
        {
          // Example: class "Customer" and variable "City" give "Customer.City".
          return new StringBuffer().append(target.getUniverseClass()).append(".").append(target.getVariable()).toString();
        }

        /**
              * Get the className attribute of the TargetData object
              *
              * @return The className value
              */
        public String getClassName()
        {
          return target.getUniverseClass();
        }


        /**
              * Set the className attribute of the TargetData object
              *
              * @param className The new className value
              */
        public void setClassName(String className)
        throws SDKException
        {
          target.setUniverseClass(className);
        }


        /**
              * Get the variable attribute of the TargetData object
              *
              * @return The variable value
              */
        public String getVariable()
        {
          return target.getVariable();
        }


        /**
              * Set the variable attribute of the TargetData object
              *
              * @param variable The new variable value
              */
        public void setVariable(String variable)
        throws SDKException
        {
          target.setVariable(variable);
        }


        /**
              * Get the source attribute of the TargetData object
              *
              * @return The source value
              */
        public String getSource()
        {
          // Null when no source object was found for the target ID.
          if (this.source != null)
          {
            return this.source.getTitle();
          }
          else
          {
            return null;
          }
        }


        /**
              * Gets the multilingual var id for the object
              *
              * @return The multilingual variable id
              */
        public String getObjectID()
        {
          return target.getMultilingualVariableID();
        }

        /**
              * Gets the multilingual universe Cuid
              *
              * @return The multilingual universe CUID
              */
        public String getUniverseLongName()
        {
          return target.getMultilingualUniverseCUID();
        }

        /**
              * Get the source id
              *
            * @return The source id
              */
        public int getSourceId()
        {
          return target.getTargetID();
        }

        /**
              * Get the sourceType attribute of the TargetData object
              *
              * @return The sourceType value
              */
        public String getSourceType()
        {
          try
          {
            // The raw kind is shown for anything but a universe, which gets a localized label; any
            // SDKException yields null.
            if (source == null)
            {
               return null;
            }
            else if (source.getKind().equals("Universe"))
            {
               return getResourceString("profile.targets.list.universe");
            }
            else
            {
               return source.getKind();
            }
          }
          catch (SDKException e)
          {
            return null;
          }
        }


        public boolean isSelected()
        {
            return selected;
        }

      /**
       * @param selected The selected to set.
       */
      public void setSelected(boolean selected)
      {
          this.selected = selected;
      }

      /**
             * @return true if the source is a universe false if not
             */
        public boolean isUniverse()
        {
          boolean univ = false;

           try
           {
            // A null source throws here and is caught, so a target without a source reports false.
            univ = source.getKind().equals("Universe");
           }
           catch (Exception e)
           {
            univ = false;
           }

           return univ;
        }


        /**
              * Gets rid of this target.
              *
              * @param targets The targets from which we should delete ourself.
              */
        void deleteSelf(IProfileTargets targets)
        {
          Iterator iter = targets.iterator();
          while (iter.hasNext())
          {
            IProfileTarget item = (IProfileTarget)iter.next();
            // A target is matched on class, variable and target ID together, since the wrapper is
            // not the same object as the profile's entry.
            if (item.getUniverseClass().equals(target.getUniverseClass())
            && item.getVariable().equals(target.getVariable())
            && item.getTargetID() == target.getTargetID())
            {
               targets.remove(item);
               // Stops at the first match, so duplicate entries in the profile lose only one copy
               // per call.
               break;
            }
          }
        }

     }
   private transient DataModel targetsModel;
   private List profileTargets;
   private Map sources;
   private TargetData selectedTarget;
}
