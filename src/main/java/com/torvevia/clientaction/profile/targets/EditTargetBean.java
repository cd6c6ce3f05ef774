package com.torvevia.clientaction.profile.targets;

import com.torvevia.webutil.Encoder;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTarget;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTargets;
import com.torvevia.sdk.plugin.desktop.universe.IUniverse;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.JSFUtils;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.torvevia.webutil.jsf.model.BasicPageBean;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

/**
 * Page bean for adding or editing one profile target. A null targetData means a new target is
 * being added. Otherwise targetData holds the target as it was saved, and it is used to find that
 * target again on submit.
 */
public class EditTargetBean extends ClientActionPageBean
{
    private static final long serialVersionUID = 1L;

    private static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";
    private static final String NO_RIGHTS_MESSAGE = "noaccess.message";

    private int sourceId;
    private int universeId;
    private String className;
    private String variableName;
    private String objectId;
    private String universeLongId;

    protected String getProperties()
    {
        return "SI_ID, SI_OWNERID, SI_CUID, SI_UPDATE_TS, SI_NAME, SI_SHORTNAME, SI_PROFILE_TARGETS";
    }

    private SourceNavigator navigator;
    /**
     * One-shot flag. navigate() sets it so that the next clearAllFields() call keeps the entered
     * values across the folder postback. That call then resets the flag.
     */
    private boolean doNotClearFields = false;

    private TargetsBean.TargetData targetData = null;

    protected boolean isBulkAction()
    {
        return false;
    }

    protected String getResourceBundleName()
    {
        return RESOURCE_BUNDLE;
    }

    public void initBean(HttpServletRequest request) throws Exception
    {
        super.initBean(request);
    }

    public int getSourceId()
    {
        return sourceId;
    }

    public void setSourceId(int sourceId)
    {
        this.sourceId = sourceId;
    }

    public SourceNavigator getNavigator()
    {
        // Built lazily. When editing, the saved universe is preselected and the navigator opens on
        // that universe's parent folder. A failure is shown as a message and null is returned.
        if (navigator == null)
        {
            try
            {
                navigator = new SourceNavigator();

                if (targetData != null)
                    navigator.setSelectedUniverseID(this.universeId);
            }
            catch (Exception e)
            {
                createErrorMessage(e.getMessage());
                return null;
            }
        }
        return navigator;
    }

    /**
     * Sets the TargetData object containing all the information that describes a target.
     */
    public void setTargetData(TargetsBean.TargetData targetData)
    {
        // Clearing first means a null argument leaves an empty form for a new target, unless a
        // pending navigation has set doNotClearFields.
        clearAllFields();
        this.targetData = targetData;
        if (targetData != null)
        {
            // The saved source ID is the universe ID that the navigator preselects.
            this.universeId = targetData.getSourceId();
            this.className = targetData.getClassName();
            this.variableName = targetData.getVariable();
            this.objectId = targetData.getObjectID();
            this.universeLongId = targetData.getUniverseLongName();
        }
    }

    public String getUniverseLongId()
    {
        return universeLongId;
    }

    public void setUniverseLongId(String universeLongId)
    {
        this.universeLongId = universeLongId;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public String getVariableName()
    {
        return variableName;
    }

    public void setVariableName(String variableName)
    {
        this.variableName = variableName;
    }

    public String getObjectID()
    {
        return objectId;
    }

    public void setObjectID(String id)
    {
        this.objectId = id;
    }

    /**
     * This is the same test submitChanges uses to choose between update and create.
     */
    public boolean isNewTarget()
    {
        return targetData == null;
    }

    /**
     * Clears the class and variable of the edited target and navigates to the selected folder
     */
    public String changeFolder() throws SDKException
    {
        // Class and variable belong to the previous universe, so they are blanked on the saved
        // data before moving to another folder.
        if (targetData != null)
        {
            targetData.setClassName("");
            targetData.setVariable("");
        }
        return navigator.navigate();
    }

    /**
     * Updates the target in the profile object with the changes in this page
     */
    public String submitChanges()
    {
        try
        {
            // Order matters here. Rights and field checks run before the profile is loaded, and
            // the redirect runs only after the commit succeeds. Any failure stays on the page as
            // an error message, and the method always returns null.
            if (!getCanEdit())
            {
                createErrorMessage(getResourceString(NO_RIGHTS_MESSAGE));
                return null;
            }

            if (!validateFields())
                return null;

            ensureSession();
            IProfile profile = (IProfile) getInfoObjects().get(0);
            IProfileTargets targets = profile.getProfileTargets();

            // Editing changes the saved target in place; otherwise a new one is appended.
            if (targetData != null)
                updateTarget(targets);
            else
                createNewTarget(targets);

            commitChanges();
            returnToTargetsPage();
        }
        catch (Exception e)
        {
            createErrorMessage(e.getMessage());
        }

        return null;
    }

    /**
     * Update the saved Profile Target with the data from the page
     */
    private void updateTarget(IProfileTargets targets) throws SDKException, ClientActionException
    {
        // find target in profile object that has the same target ID and object ID as target in page
        IProfileTarget target = findThisTarget(targets);

        if (target == null)
            throw new ClientActionException(getResourceString("profile.targets.message.notfound"));

        // getSelectedUniverseID throws when a folder or nothing is selected, which aborts the
        // submit before commitChanges.
        target.setTargetID(navigator.getSelectedUniverseID());
        target.setUniverseClass(this.className);
        target.setVariable(this.variableName);
        target.setMultilingualVariableID(this.objectId);
        target.setMultilingualUniverseCUID(navigator.getSelectedUniverseFullID());
    }

    /**
     * Find the saved Profile Target which matches this target
     */
    private IProfileTarget findThisTarget(IProfileTargets targets)
    {
        IProfileTarget target;
        Iterator iter = targets.iterator();
        while (iter.hasNext())
        {
            target = (IProfileTarget) iter.next();
            // The match uses the values the target had when the page was opened, not the edited
            // fields, since those may already differ. Both IDs must match, and the first match
            // wins.
            if (target.getTargetID() == this.targetData.getSourceId()
                && target.getMultilingualVariableID().equals(this.targetData.getObjectID()))
                return target;
        }
        // A null result makes updateTarget report the target as not found.
        return null;
    }

    /**
     * Create a new target with data from the page
     */
    private void createNewTarget(IProfileTargets targets) throws SDKException, ClientActionException
    {
        // As in updateTarget, a folder or empty selection throws before commitChanges, so the
        // added entry is never committed.
        IProfileTarget newTarget = targets.add();
        newTarget.setTargetID(navigator.getSelectedUniverseID());
        newTarget.setUniverseClass(this.className);
        newTarget.setVariable(this.variableName);
        newTarget.setMultilingualVariableID(this.objectId);
        newTarget.setMultilingualUniverseCUID(navigator.getSelectedUniverseFullID());
    }

    /**
     * Cancel saving changes and return to targets page
     */
    public String cancel()
    {
        clearAllFields();
        JSFUtils.resetViewRoot(true);
        returnToTargetsPage();

        return null;
    }

    /**
     * Checks that neither client class or client variable are empty
     */
    private boolean validateFields()
    {

        // Whitespace-only values count as empty. The class is checked first, so only one message
        // is shown at a time.
        if (this.className == null || this.className.trim().length() == 0)
        {
            createErrorMessage(getResourceString("profile.targets.message.enterclass"));
            return false;
        }

        if (this.variableName == null || this.variableName.trim().length() == 0)
        {
            createErrorMessage(getResourceString("profile.targets.message.entervariable"));
            return false;
        }

        return true;
    }

    private String returnToTargetsPage()
    {
        FacesContext context;
        try
        {
            context = FacesContext.getCurrentInstance();
            // The current query string is carried over to the targets page.
            JSFUtils.redirectToUrl(context, "profile_targets.faces?" + getSafeQueryString(),
                0);
        }
        catch (IOException e1)
        {
            createErrorMessage(e1.getMessage());
        }
        return null;
    }

    private void clearAllFields()
    {
        // When the flag is set, this call keeps every field and only clears the flag.
        if (!this.doNotClearFields)
        {
            this.targetData = null;
            this.className = null;
            this.variableName = null;
            this.navigator = null;
            this.objectId = null;
        }
        else
            this.doNotClearFields = false;
    }

    /**
     * A simple file navigator control used to select the source for a target
     */
    public class SourceNavigator implements Serializable
    {
        /**
         * Option values encode the kind: folders are "f" plus the ID, and universes are the bare
         * ID. items holds the current folder's contents, and univIDtoFullID maps a universe ID
         * string to its buildUniverseIdString() for that folder.
         */
        private IInfoObjects items;
        private int selectedId;
        private int folderId;
        private boolean folderSelected;
        private int rootId;
        private HashMap univIDtoFullID;

        /**
         * Sent as "f-1", so it parses as a folder selection and navigate() handles it.
         */
        private static final int UP_DIR_ID = -1; // constant item to navigate up one directory
        /**
         * Sentinel for no selection, which getSelectedUniverseID refuses.
         */
        private static final int SELECTED_NONE = -100; // no currently selected item
        private static final String UP_DIR_LABEL = ".."; // label for UP_DIR item

        public SourceNavigator() throws SDKException, ClientActionException
        {
            // set the root of the navigator
            rootId = getRootID();
            // A root ID of 0 means no root folder was found. In that case getRootID has already
            // filled items with a flat universe list, and loadFolderItems never replaces it
            // because folderId stays 0.
            folderId = rootId;
            folderSelected = false;
            selectedId = SELECTED_NONE;

            // If the root is a folder, its contents are loaded lazily
            if (rootId != 0)
            {
                items = null;
            }

            univIDtoFullID = null;
        }

        /**
         * Return the currently selected universe ID as an integer.
         */
        public int getSelectedUniverseID() throws ClientActionException
        {
            // Only a universe, not a folder, is a valid target source.
            if (folderSelected || selectedId == SELECTED_NONE)
                throw new ClientActionException(
                    getResourceString("profile.targets.message.selectuniverse"));
            return selectedId;
        }

        public String getSelectedUniverseFullID() throws ClientActionException
        {
            String id = Integer.toString(getSelectedUniverseID());
            // The map covers only universes of the last listed folder; an ID not listed there
            // gives null.
            return (String) univIDtoFullID.get(id);
        }

        /**
         * Make the currently selected item the item with this Id and move to its parent folder.
         */
        public void setSelectedUniverseID(int id) throws SDKException, ClientActionException
        {
            // need to figure out parent
            selectedId = id;
            // Opening the parent folder makes the preselected universe appear in the list. Without
            // a root folder the flat universe list already holds it.
            if (rootId != 0)
                folderId = getParentFolderID(id);
        }

        /**
         * Updates the SelectedItemID and the folderSelected variables
         */
        public void setSelectedValue(String selectedItem)
        {
            if (selectedItem != null)
            {
                // For example, "f1234" gives selectedId 1234 with folderSelected true, and "56"
                // gives 56 with folderSelected false. A null value keeps the previous selection.
                if (selectedItem.startsWith("f"))
                {
                    selectedId = Integer.parseInt(selectedItem.substring(1));
                    folderSelected = true;
                }
                else
                {
                    selectedId = Integer.parseInt(selectedItem);
                    folderSelected = false;
                }
            }
        }

        /**
         * Returns the current value for the selected ID
         */
        public String getSelectedValue()
        {
            // This is the inverse of setSelectedValue, so the list shows the current choice as
            // selected.
            return ((folderSelected ? "f" : "") + String.valueOf(selectedId));
        }

        /**
         * Returns the select items for the contents of the current folder.
         */
        public List getSelectItemList()
        {
            List selectItemList = new ArrayList();
            try
            {
                // check whether there are items to display
                if (items == null)
                    loadFolderItems();

                // Rebuilt on every call so that the map matches the folder being listed.
                if (univIDtoFullID == null)
                    univIDtoFullID = new HashMap();
                else
                    univIDtoFullID.clear();

                // If not root, add UP_DIR node.
                if (folderId != rootId)
                    selectItemList.add(new SelectItem("f" + String.valueOf(UP_DIR_ID),
                        UP_DIR_LABEL));

                for (Iterator iter = items.iterator(); iter.hasNext();)
                {
                    IInfoObject item = (IInfoObject) iter.next();
                    String label = item.getTitle();
                    String displayId = Integer.toString(item.getID());
                    // Folders get the "f" prefix and a trailing backslash in their label. Only
                    // universes are added to the map.
                    if (item.getKind().equals("Folder"))
                    {
                        displayId = "f" + displayId;
                        label += "\\";
                    }
                    else if (item instanceof IUniverse)
                    {
                        String strUnvConnectionString = ((IUniverse) item).buildUniverseIdString();

                        univIDtoFullID.put(displayId, strUnvConnectionString);
                    }
                    selectItemList.add(new SelectItem(displayId, label));
                }
            }
            catch (Exception e)
            {
                BasicPageBean.createErrorMessage(e.getMessage());
            }

            return selectItemList;
        }

        /**
         * Returns JS commands which fill the univIDToLongName array so that the ID of each
         * universe maps to its long name.
         */
        public String getUnivIDToLongName()
        {
            // Always reloads the current folder so the script matches the listed universes. Keys
            // are numeric and written unquoted, while values pass through Encoder.encodeJS. A
            // universe with ID 56 yields an entry of the form univIDToLongName[56] = "<encoded id
            // string>";
            StringBuffer univIDToLongName = new StringBuffer(
                "var univIDToLongName = new Array();");
            try
            {
                // check whether there are items to display
                loadFolderItems();

                if (univIDtoFullID == null)
                    univIDtoFullID = new HashMap();
                else
                    univIDtoFullID.clear();

                for (Iterator iter = items.iterator(); iter.hasNext();)
                {
                    IInfoObject item = (IInfoObject) iter.next();

                    if (item instanceof IUniverse)
                    {
                        String displayId = Integer.toString(item.getID());
                        String strUnvConnectionString = ((IUniverse) item).buildUniverseIdString();

                        univIDtoFullID.put(displayId, strUnvConnectionString);
                    }
                }
                Set univSet = univIDtoFullID.keySet();
                for (Iterator it = univSet.iterator(); it.hasNext();)
                {
                    String key = (String) it.next();
                    univIDToLongName.append("univIDToLongName[" + key + "] = \"" +
                        Encoder.encodeJS((String) univIDtoFullID.get(key)) + "\";");
                }
            }
            catch (Exception e)
            {
                BasicPageBean.createErrorMessage(e.getMessage());
            }

            return univIDToLongName.toString();
        }

        /**
         * Return the full path of the current folderID.
         */
        public String getFullPath()
        {
            try
            {
                // Select the parent of the current folder.
                Stack pathStack = new Stack();
                IInfoObject parent = null;

                // A flat universe list has no folder path.
                if (rootId == 0)
                    return "";

                if (items == null)
                    loadFolderItems();

                // If items is not empty, get an IInfoObject to use as a starting point
                // Otherwise we have to query for a starting point folder object ourselves.
                if (items.isEmpty() == false)
                {
                    // The parent of any listed item is the current folder itself.
                    parent = ((IInfoObject) items.get(0)).getParent();
                }
                else
                {
                    // Query for the folder which corresponds to this ID.
                    ensureSession();
                    IInfoStore infoStore = ClientUtils
                        .getInfoStore(getEnterpriseSession());
                    String queryString = "select SI_ID, SI_PARENTID, SI_NAME, SI_SHORTNAME, SI_KIND, SI_CUID from CI_APPOBJECTS, CI_SYSTEMOBJECTS where SI_ID="
                        + folderId;
                    // An empty folder has no child to start from, so the folder is read by its own
                    // ID.
                    IInfoObjects result = infoStore.query(queryString);

                    // The result should have only one object - get it
                    parent = (IInfoObject) result.get(0);
                }

                // Collect the titles walking up the parents until the root is reached
                while (true)
                {
                    // Titles are pushed from the current folder up to the root and popped
                    // root-first. For example, root "A" with subfolder "B" gives "\A\B".
                    pathStack.add(parent.getTitle());
                    if (parent.getID() == rootId)
                        break;
                    else
                    {
                        parent = parent.getParent();
                    }
                }

                StringBuffer path = new StringBuffer();
                while (pathStack.isEmpty() == false)
                    path.append("\\").append((String) pathStack.pop());
                return path.toString();

            }
            catch (Exception e)
            {
                BasicPageBean.createErrorMessage(e.getMessage());
                // A null return signals that the path could not be built; the error is shown as a
                // message.
                return null;
            }
        }

        /**
         * Action for folder navigation - sets the current folderId based on last selected value
         */
        public String navigate()
        {
            // Set before the folder check, so the fields survive the following postback even when
            // a universe was picked.
            doNotClearFields = true;
            if (folderSelected == false)
                return null;

            try
            {
                // The ".." entry moves to the parent; any other folder entry opens that folder.
                if (selectedId == UP_DIR_ID) // need to navigate one level up
                {
                    folderId = getParentFolderID(folderId);
                }
                else
                {
                    folderId = selectedId;
                }

                // refresh cached list of items
                loadFolderItems();
            }
            catch (Exception e)
            {
                BasicPageBean.createErrorMessage(e.getMessage());
            }
            return null;
        }

        /**
         * Returns the ParentFolderID of the object with the specified ID
         */
        private int getParentFolderID(int objectId) throws SDKException, ClientActionException
        {
            ensureSession();
            IInfoStore infoStore = ClientUtils.getInfoStore(getEnterpriseSession());
            String queryString = "select SI_ID, SI_PARENTID from CI_INFOOBJECTS, CI_APPOBJECTS where SI_ID="
                + objectId;
            IInfoObjects result = infoStore.query(queryString);
            // An ID with no match falls back to the root folder.
            if (result.isEmpty() == false)
            {
                // get the only result
                IInfoObject obj = (IInfoObject) result.get(0);
                return obj.getParentID();
            }
            else
                return rootId;
        }

        /*
         * Returns the ID of the root universe folder. If there is none, loads all universes the
         * user has the checked right on and returns 0.
         */
        private int getRootID() throws SDKException, ClientActionException
        {
            ensureSession();
            IInfoStore infoStore = ClientUtils.getInfoStore(getEnterpriseSession());
            // The root folder is looked up by a fixed CUID, and the first match is used.
            String queryString = "select SI_ID, SI_PARENTID from CI_APPOBJECTS where SI_CUID='AWcPjwbDdBxPoXPBOUCsKkk'";
            IInfoObjects result = infoStore.query(queryString);

            if (result.getResultSize() > 0)
                return ((IInfoObject) result.get(0)).getID();

            // No root folder: get all universes the user has the right on
            int principalId = getEnterpriseSession().getUserInfo().getUserID();
            IPluginMgr pluginMgr = infoStore.getPluginMgr();
            IPluginInfo pluginInfo = pluginMgr.getPluginInfo("Universe");
            pluginInfo.getType();
            int rightId = 21;
            // The IDs are concatenated into the query, restricting the list to universes on which
            // the current user holds right 21.
            String queryAnd = "AND IsAllowed(" + principalId + "," + rightId + ")";
            queryString = "select SI_ID , SI_PARENTID from CI_APPOBJECTS where SI_KIND='Universe' "
                + queryAnd;
            items = infoStore.query(queryString);

            // Universe is NOT a folder, so have to make this 0
            return 0;
        }

        /**
         * Fills the item list, used for lazy initialization
         */
        private void loadFolderItems() throws SDKException, ClientActionException
        {
            ensureSession();

            // With no root folder there is no per-folder query, so the flat universe list from
            // getRootID stays in items.
            if (folderId == 0)
                return;

            String queryString = "select SI_ID, SI_PARENTID, SI_NAME, SI_SHORTNAME, SI_KIND, SI_CUID from CI_INFOOBJECTS, CI_APPOBJECTS where SI_PARENTID="
                + folderId + " order by SI_KIND, SI_NAME";
            try
            {
                IInfoStore infoStore = ClientUtils.getInfoStore(getEnterpriseSession());
                items = infoStore.query(queryString);
            }
            catch (SDKException e)
            {
                // If the query fails, return to the universe root folder
                folderId = rootId;

                BasicPageBean.createErrorMessage(e.getMessage());
            }
        }
    }

}
