package com.torvevia.clientaction.shared;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Provides helper functions for administering InfoObjects.
 */
public class AdministrationLogic {

    /**
     * An interface that provides a callback method that is called before an
     * object is committed to the infostore.
     */
    public interface IUploadCommitCallback {

        /**
         * Implementors can make changes to the InfoObject before it is
         * committed to the repository.
         *
         * @param doc the InfoObject which will be committed.
         * @throws SDKException
         */
        public void doCallback(IInfoObject doc) throws SDKException;
    }

    /**
     * Created lazily. getInstance is synchronized so that concurrent first calls share one
     * instance.
     */
    private static AdministrationLogic instance = null;

    /**
     * Returns the singleton instance for this class.
     *
     * @returns AdministrationLogic
     */
    public static synchronized AdministrationLogic getInstance() {
        if (instance == null) {
            instance = new AdministrationLogic();
        }
        return instance;
    }

    private AdministrationLogic() {}

    /**
     * An helper function to handle scheduling operation by pausing all the
     * scheduled objects in the supplied array.
     *
     * @param infostore The infoStore to use
     * @param ids the array of Ids of documents to pause
     * @throws SDKException
     */
    public void pauseScheduledObjects(IInfoStore infostore, int[] ids) throws SDKException {
        TraversalLogic traversal = TraversalLogic.getInstance();
        // Only SI_ID and SI_SCHEDULEINFO are fetched, which is enough to change the scheduling
        // flags.
        IInfoObjects iObjs = traversal.getInfoObjects(infostore,
                ids, "SI_ID , SI_SCHEDULEINFO");
        for (int i = 0; i < iObjs.size(); i++) {
            IInfoObject obj = (IInfoObject) iObjs.get(i);
            // flag 1 pauses the schedule
            obj.getSchedulingInfo().setFlags(1);
        }
        // All objects are committed in one call, so no flag change is saved until this line.
        infostore.commit(iObjs);
    }

    /**
     * An helper function to handle scheduling operation by resuming all the
     * paused objects in the supplied array.
     *
     * @param infostore The infoStore to use
     * @param ids the array of Ids of documents to resume
     * @throws SDKException
     */
    public void resumePausedObjects(IInfoStore infostore, int[] ids) throws SDKException {
        TraversalLogic traversal = TraversalLogic.getInstance();
        IInfoObjects iObjs = traversal.getInfoObjects(infostore,
                ids, "SI_ID , SI_SCHEDULEINFO");
        for (int i = 0; i < iObjs.size(); i++) {
            IInfoObject obj = (IInfoObject) iObjs.get(i);
            // Flag 0 clears the pause set by flag 1 in pauseScheduledObjects. The batch is
            // committed as a whole below.
            obj.getSchedulingInfo().setFlags(0);
        }
        infostore.commit(iObjs);
    }

    /**
     * IsAllowedBySystem allows to get the value of any cluster wide system
     * parameters. These parameters are all of type boolean, they are used to
     * determines if some features are allowed or not by the business objects
     * system. Some parameters are used to determine the possible schedule
     * destination for any reports.
     *
     * @param session : IEnterpriseSession
     * @param propertyID: identify the system parameter
     * @returns boolean
     */
    public boolean IsAllowedBySystem(IEnterpriseSession session,
            Integer propertyID) {
        // A null session gives false, the same answer as any failed lookup.
        if (session == null) {
            return false;
        }
        try {
            // Any exception here yields false rather than propagating. This covers a null value
            // (NullPointerException) and a non-Boolean value (ClassCastException).
            Boolean isAllowed = (Boolean) session.getSystemInfoProperties().getProperty(propertyID).getValue();
            return isAllowed.booleanValue();
        } catch (java.lang.Exception e) {
            return false;
        }
    }

    /**
     * Queries the system info to see if scheduling to the file system, email,
     * and remote locations is allowed.
     *
     * @param session : IEnterpriseSession
     * @returns boolean representing if scheduling to a destination other than
     * the history is allowed.
     */
    public boolean canScheduleToDestinationBySystem(IEnterpriseSession session) {
        return IsAllowedBySystem(session, CePropertyID.SI_CAN_SCHEDULE_TO_DEST);
    }

    /**
     * This function checks if the supplied InfoObject is localized or not. If so,
     * it localizes its title and, unless the language matches the supplied
     * locale, tries to fetch the language version for that locale.
     *
     * @param infostore Refernce of the IInfoStore interface
     * @param obj Refernce of the IInfoObject interface
     * @param locale Locale object for which Language version of Document need
     * to be fetched.
     * @returns the correct object to use, or null for a localized child object.
     * @throws SDKException
     */
    public static IInfoObject handleLocalizedObjects(IInfoStore infostore,
            IInfoObject obj, Locale locale) throws SDKException {
        IInfoObject retObject = null;

        // Objects that are not localized are returned unchanged.
        if (!LanguageUtils.isLocalizedObject(obj)) {
            retObject = obj;
        } else {
            // The title is localized in place on the passed object, even when the method then
            // returns null for a localized child.
            obj.setTitle(LanguageUtils.getLocalizedTitle(obj, locale));
            // Localized child objects fall through and null is returned, so callers must handle
            // null.
            if (!LanguageUtils.isLocalizedChildObject(obj)) {
                // Check if the default language and the title of object are
                // matching or not.
                if (!LanguageUtils.isMatch(
                        LanguageUtils.getLanguageCode(obj),
                        locale.toString())) {
                    // If current locale doesn't match with default language
                    // locale then try to get the localized version.
                    int objId = LanguageUtils.getLocalizedObjectID(obj.getID(), infostore, locale);
                    // Create the query to get the correct language version of the doc.
                    TraversalLogic traversal = TraversalLogic.getInstance();
                    // All properties of the language version are fetched. If no object comes back,
                    // the original object is kept.
                    IInfoObject docObject = traversal.getInfoObject(infostore, objId, "*");
                    if (docObject != null)
                    {
                        // The replacement carries its own title, not the localized title set on
                        // the original above.
                        obj = docObject;
                    }
                }
                // The localization properties are removed from whichever object is returned,
                // whether the original or the language version.
                obj.properties().remove("SI_LOC_DESCRIPTIONS");
                obj.properties().remove("SI_LOC_CHILD");
                obj.properties().remove("SI_LOC_NAMES");
                obj.properties().remove("SI_LOC_ORIGINAL_LOCALE");
                retObject = obj;
            }
        }
        return retObject;
    }

    /**
     * Use iset of supplied category ids to setup category Ids to object
     * InfoObject.
     *
     * @param obj InfoObject to which categories is to be set.
     * @param corpCatIds String of corporate cateogry ids concatenated using ','
     * @param persCatIds String of personal cateogry ids concatenated using ','
     * @throws SDKException
     */
    protected void setCategories(IInfoObject obj, String corpCatIds, String persCatIds) throws SDKException {
        // Objects that are not ICategoryContent are left unchanged without an error. Both sets are
        // cleared and refilled, so the strings are the complete new assignment, and an empty
        // string removes all categories.
        if (obj instanceof ICategoryContent) {
            Set assignedCorpCatIds = ((ICategoryContent) obj).getCorporateCategories();
            assignedCorpCatIds.clear();
            StringTokenizer corpCatTokens = new StringTokenizer(corpCatIds, ",");
            while (corpCatTokens.hasMoreTokens()) {
                // Empty tokens are skipped: "3,,4" gives 3 and 4. A token with spaces, such as "
                // 15" in "12, 15", throws NumberFormatException and leaves the sets partly
                // rewritten.
                Integer cid = Integer.valueOf(corpCatTokens.nextToken());
                assignedCorpCatIds.add(cid);
            }
            Set assignedPersCatIds = ((ICategoryContent) obj).getPersonalCategories();
            assignedPersCatIds.clear();
            // A null ID string throws from the StringTokenizer constructor, so pass "" for no
            // categories.
            StringTokenizer persCatTokens = new StringTokenizer(persCatIds, ",");
            while (persCatTokens.hasMoreTokens()) {
                Integer cid = Integer.valueOf(persCatTokens.nextToken());
                assignedPersCatIds.add(cid);
            }
        }
    }

    /**
     * A helper definition for performing the "upload" to the local InfoStore
     * and the callback mechanism. This function does not commit the information
     * to the infostore
     *
     * @param iStore the IInfoStore to use.
     * @param progID the program identifier to associate with the uplaoded
     * document.
     * @param title title to set on the new document
     * @param desc description to set on the new document
     * @param localFileName name of the local file that needs to be uploaded.
     * @param destFileName the name you want the uploaded file to be called in
     * the inforstore
     * @param keywords the keywords to set on the new document
     * @param parentID the parent folder id for this new document.
     * @param assignCategories true to assign categories to the document. This
     * document must derive from ICategoryContent
     * @param corpCatIds the list of category ids to assign to the document
     * separated by ,
     * @param persCatIds the list of personal category ids to assign to the
     * document separated by ,
     * @return Current IInfoObjects
     * @throws SDKException
     */
    private IInfoObjects uploadHelper(IInfoStore iStore, String progID,
            String title, String desc, String localFileName,
            String destFileName, String keywords, int parentID,
            boolean assignCategories, String corpCatIds, String persCatIds)
            throws SDKException {

        // The collection holds exactly one new object, of the plugin kind for progID. uploadDoc
        // relies on it being at index 0.
        IInfoObjects newObjs = iStore.newInfoObjectCollection();
        IPluginInfo pluginInfo = iStore.getPluginMgr().getPluginInfo(progID);
        IInfoObject newObj = newObjs.add(pluginInfo);
        newObj.setTitle(title);
        newObj.setDescription(desc);
        newObj.setKeyword(keywords);
        newObj.setParentID(parentID);
        // Categories are only set when asked for, and setCategories ignores objects that are not
        // ICategoryContent.
        if (assignCategories) {
            setCategories(newObj, corpCatIds, persCatIds);
        }
        // set the upload file information for the object.
        newObj.getFiles().addFile(localFileName, null, null, destFileName,
                null, false);

        return newObjs;
    }

    /**
     * A helper definition for performing the "upload" to the local InfoStore
     * and the callback mechanism.
     *
     * @param iStore the IInfoStore to use.
     * @param progID the program identifier to associate with the uplaoded
     * document.
     * @param title title to set on the new document
     * @param desc description to set on the new document
     * @param localFileName name of the local file that needs to be uploaded.
     * @param destFileName the name you want the uploaded file to be called in
     * the inforstore
     * @param keywords the keywords to set on the new document
     * @param parentID the parent folder id for this new document.
     * @param assignCategories true to assign categories to the document. This
     * document must derive from ICategoryContent
     * @param corpCatIds the list of category ids to assign to the document
     * separated by ,
     * @param persCatIds the list of personal category ids to assign to the
     * document separated by ,
     * @param callback An object that provides a custom callback method, which is
     * called to allow modification of the InfoObject just before committing it
     * to the InfoStore.
     * @return IInfoObject newly uploaded InfoObject
     * @throws SDKException
     */
    public IInfoObject uploadDoc(IInfoStore iStore, String progID,
            String title, String desc, String localFileName,
            String destFileName, String keywords, int parentID,
            boolean assignCategories, String corpCatIds, String persCatIds,
            IUploadCommitCallback callback) throws SDKException {

        // build the new object collection for commit.
        IInfoObjects newObjs = uploadHelper(iStore, progID, title, desc, localFileName, destFileName, keywords, parentID,
                assignCategories, corpCatIds, persCatIds);

        // The callback runs before the commit, so its changes are saved together with the object.
        // A null callback is skipped.
        if (null != callback) {
            callback.doCallback((IInfoObject) newObjs.get(0));
        }

        iStore.commit(newObjs);

        // Index 0 is the only object that uploadHelper creates.
        return (IInfoObject) newObjs.get(0);
    }
}
