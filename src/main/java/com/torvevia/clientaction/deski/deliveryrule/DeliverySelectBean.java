/*
 * Configures an explorer tree/list for picking full-client documents. initBean builds a checkbox
 * column and a title column, and two root nodes (the user's favorites folder and the public
 * folder) that browse folders and "FullClient" objects. It also builds a toolbar with one empty
 * group and reads page sizes from user preferences. The getters return this state with a fixed
 * EnterpriseSDK communication mode and TreeList view, so initBean must run before they return
 * non-null lists. LocalSelectionController makes folders browsable but not selectable.
 */
package com.torvevia.clientaction.deski.deliveryrule;

import com.torvevia.clientaction.shared.InstanceNameCustomColumn;
import com.torvevia.components.explorer.model.IColumn;
import com.torvevia.components.explorer.model.NodeSelectionController;
import com.torvevia.components.explorer.model.impl.ColumnDefinition;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.CommunicationModeEnum;
import com.torvevia.components.explorer.ui.IUINode;
import com.torvevia.components.explorer.ui.ViewModeEnum;
import com.torvevia.components.explorer.ui.impl.Column;
import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.UserPreference;
import com.torvevia.webutil.clientaction.UserPreferenceData;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class DeliverySelectBean implements Serializable {

   private IEnterpriseSession m_enterpriseSession = null;
   
   private List m_preSelectedIds = null;
      
   private ArrayList m_rootNodes = null;

   private ArrayList m_toolbar = null;

   private String m_appServiceURL = null;

   private ColumnList m_listColumns = null;
   
   /**
    * Child count used by getTreeChildrenThreshold, while m_listItemsPerPage feeds getItemsPerPage;
    * both come from user preferences.
    */
   private int m_treeItemsPerPage;
   
   private int m_listItemsPerPage; 

   public void initBean(HttpServletRequest request) throws Exception
   {
      ResourceBundle bundle =
         ResourceBundle.getBundle(
            "com.torvevia.clientaction.shared.PlatformResources",
            ActionHelper.getLocale(request, m_enterpriseSession));
            
      // Null if the request has no service parameter.
      m_appServiceURL = request.getParameter("service");
      
      m_enterpriseSession =
         ActionHelper.getEnterpriseSession(request);
         
      final String kind = "FullClient";
         
      // Column order is checkbox first, then the title column.
      m_listColumns = new ColumnList();

      m_listColumns.add(new Column(ColumnDefinition.Checkbox));

      {
         ColumnInfo info = new ColumnInfo();
         info.setHeader(bundle.getString("shared.common.title"));
         info.setShowKindIcon(true);
         info.setDrillDownOnContainerKind(true);
         // The title column shows kind icons and drills down on container kinds.
         InstanceNameCustomColumn nameCol =
            new InstanceNameCustomColumn(
               info,
               ActionHelper.getLocale(request, m_enterpriseSession));
         m_listColumns.add(nameCol);
      }
     
      m_rootNodes = new ArrayList();

      {
         // The root is the user's personal FavoritesFolder object, found through the session's
         // user info.
         RootNode node =
            new RootNode(
               m_enterpriseSession.getUserInfo().getPersonalObjectID("FavoritesFolder"),
               "FavoritesFolder",
               bundle.getString("common.folder.favorites"));

         m_rootNodes.add(node);

         node.setSelectionController(new LocalSelectionController());
                  
         // Defaults are cleared first, so only the kinds added below act as containers.
         node.clearContainerKinds();
         node.addContainerKind("Folder");
         node.addIncludeKind("Folder");
         node.addContainerKind("FavoritesFolder");
         node.addIncludeKind("FavoritesFolder");
         // "FullClient" is added as both a container kind and an include kind, so documents are
         // listed and can also be expanded.
         node.addContainerKind(kind);
         node.addIncludeKind(kind);
         // Must run after m_listColumns is complete, because setColumns copies its current
         // contents.
         setColumns(node);
      }
      
      {
         // 23 is the id of the public root folder
         RootNode node = new RootNode(23);
         // Same setup as the favorites root, except that FavoritesFolder is not a container or
         // include kind here.
         m_rootNodes.add(node);
         node.setTitle(bundle.getString("common.folder.public"));
         node.setSelectionController(new LocalSelectionController());
         node.clearContainerKinds();
         node.addContainerKind("Folder");
         node.addIncludeKind("Folder");
         node.addContainerKind(kind);
         node.addIncludeKind(kind);
         setColumns(node);
      }             

      m_toolbar = new ArrayList();
      // The toolbar holds exactly one inner list, and that list is empty.
      m_toolbar.add(new ArrayList());
      
      UserPreferenceData prefs = UserPreference.getUserPrefParameters(request, "pref");
      
      // Preference values are strings; a non-numeric value makes Integer.parseInt throw
      // NumberFormatException out of initBean.
      m_treeItemsPerPage = Integer.parseInt(prefs.getMax_Page_Objects_Ure_Tree());
      m_listItemsPerPage = Integer.parseInt(prefs.getMax_Page_Objects_Ure());
   }

   private void setColumns(RootNode node)
   {
      // The node's columns are cleared and then refilled with the same Column instances, so both
      // roots share one set of column objects.
      node.getListColumns().clear();
      Iterator itr = m_listColumns.iterator();
      while (itr.hasNext())
         node.getListColumns().add((IColumn)itr.next());
   }

   public IEnterpriseSession getEnterpriseSession()
   {
      return m_enterpriseSession;
   }
   
   public ColumnList getListColumns()
   {
      return m_listColumns;
   }

   public List getRootNodes()
   {
      return m_rootNodes;
   }

   public List getToolbar()
   {
      return m_toolbar;
   }

   public CommunicationModeEnum getCommunicationMode()
   {
      return CommunicationModeEnum.EnterpriseSDK;
   }

   public ViewModeEnum getViewMode()
   {
      return ViewModeEnum.TreeList;
   }

   public int getItemsPerPage()
   {
      return m_listItemsPerPage;
   }
   
   public int getTreeChildrenThreshold()
   {
      return m_treeItemsPerPage;
   }   

   /**
    * Takes the request from the current FacesContext, so it works only while a JSF request is
    * being processed.
    */
   private static HttpServletRequest getRequest()
   {
      return (
         (HttpServletRequest)(FacesContext
            .getCurrentInstance()
            .getExternalContext()
            .getRequest()));
   }

   public Locale getProductLocale()
   {
      return ActionHelper.getLocale(getRequest(), getEnterpriseSession());
   }
   
   public Locale getPreferredViewingLocale()
   {
      return ActionHelper.getPreferredViewingLocale(getRequest(), getEnterpriseSession());
   }   

   public static class LocalSelectionController
      implements NodeSelectionController
   {
      public boolean isSelectable(IUINode node)
      {
         // Only nodes whose kind is neither FavoritesFolder nor Folder can be selected; a
         // FullClient node, for example, can be selected.
         return !node.getKind().equals("FavoritesFolder") && !node.getKind().equals("Folder");
      }
   }
}
