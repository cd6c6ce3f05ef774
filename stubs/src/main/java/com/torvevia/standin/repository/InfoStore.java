// Part of the stand-in for the platform's repository server: the repository service of one
// logged-on user.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;

public class InfoStore implements IInfoStore
{
    private final Repository m_repository;
    private final int m_userID;

    InfoStore(Repository repository, int userID)
    {
        m_repository = repository;
        m_userID = userID;
    }

    public Repository repository() { return m_repository; }

    public IInfoObjects query(String query) throws SDKException { return m_repository.query(query, m_userID); }

    public void commit(IInfoObjects objects) { m_repository.commit(objects); }

    public IInfoObjects newInfoObjectCollection() { return new InfoObjects(m_repository, m_userID); }

    public IProperties newPropertyCollection() { return new PropertyBag(); }

    public IPluginMgr getPluginMgr() { return new PluginMgr(); }

    /** The user's session folder: the first Folder named "Session <user id>", made at first use. */
    public int getSessionFolderID()
    {
        String name = "Session " + m_userID;
        InfoObject folder = m_repository.find("Folder", name, m_userID);
        if (folder == null)
        {
            folder = m_repository.newObject("Folder", m_userID);
            folder.setTitle(name);
            m_repository.commit(java.util.Collections.singletonList(folder));
            m_repository.drainChanges();
        }
        return folder.getID();
    }
}
