// Part of the stand-in for the platform's repository server: a collection of objects, the result
// of a query or a new collection; new objects are added to it and it commits as a whole.
package com.torvevia.standin.repository;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.util.ArrayList;

public class InfoObjects extends ArrayList implements IInfoObjects
{
    private static final long serialVersionUID = 1L;

    private final String m_repositoryKey;
    private final int m_userID;
    private int m_resultSize = -1;

    InfoObjects(Repository repository, int userID)
    {
        m_repositoryKey = repository.key();
        m_userID = userID;
    }

    Repository repository() { return Repository.byKey(m_repositoryKey); }

    void setResultSize(int size) { m_resultSize = size; }

    /** All the query's matches, whatever its TOP; the size for a collection no query filled. */
    public int getResultSize() { return m_resultSize < 0 ? size() : m_resultSize; }

    public IInfoObject add(IPluginInfo plugin) { return add(plugin.getKind()); }

    public IInfoObject add(String kind)
    {
        InfoObject obj = repository().newObject(kind, m_userID);
        add(obj);
        return obj;
    }

    public IInfoObject copy(IInfoObject obj, int n) throws SDKException
    {
        InfoObject last = null;
        for (int i = 0; i < n; i++)
        {
            last = repository().newObject(obj.getKind(), m_userID);
            InfoObject source = (InfoObject) obj;
            last.bag().putAll(source.bag().copy());
            last.bag().setProperty("SI_ID", Integer.valueOf(last.getID()));
            add(last);
        }
        return last;
    }

    public void delete(IInfoObject obj) { repository().delete((InfoObject) obj); }
}
