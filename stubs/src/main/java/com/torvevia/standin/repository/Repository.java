// Part of the stand-in for the platform's repository server: the objects of one repository file,
// held in memory, queried, committed and deleted. The file is the "server" a session logs on to;
// see RepositoryFile for its format.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Repository
{
    private static final Map<String, Repository> OPEN = new HashMap<String, Repository>();
    private static int s_opened;

    private final String m_key;
    private final LinkedHashMap<Integer, RepositoryFile.Entry> m_objects = new LinkedHashMap<Integer, RepositoryFile.Entry>();
    private final List<String> m_changes = new ArrayList<String>();
    private int m_nextID = 1;
    private long m_lastStamp;

    private Repository(String key, String text)
    {
        m_key = key;
        long now = System.currentTimeMillis();
        for (RepositoryFile.Entry e : RepositoryFile.parse(text))
        {
            int id = e.bag.getInt("SI_ID");
            if (m_objects.containsKey(Integer.valueOf(id)))
                throw new IllegalArgumentException("two objects with SI_ID " + id);
            if (e.bag.getProperty("SI_CUID") == null)
                e.bag.add("SI_CUID", cuid(id), 0);
            if (e.bag.getProperty("SI_PROGID") == null && e.bag.getString("SI_KIND") != null)
                e.bag.add("SI_PROGID", "CrystalEnterprise." + e.bag.getString("SI_KIND"), 0);
            if (e.bag.getProperty("SI_UPDATE_TS") == null)
                e.bag.add("SI_UPDATE_TS", new Date(now), 0);
            if (e.bag.getProperty("SI_PROGID") == null)
                e.bag.add("SI_PROGID", "CrystalEnterprise." + e.bag.getString("SI_KIND"), 0);
            if ("CI_INFOOBJECTS".equals(e.table) && e.bag.getProperty("SI_INSTANCE") == null)
                e.bag.add("SI_INSTANCE", Boolean.FALSE, 0);
            if ("Webi".equals(e.bag.getString("SI_KIND")) && e.bag.getProperty("SI_COMPONENT") == null)
                e.bag.add("SI_COMPONENT", Boolean.FALSE, 0);
            if ("Publication".equals(e.bag.getString("SI_KIND")))
                ((PublicationObject) Kinds.create(this, 0, e.table, e.bag)).keepDefaults();
            m_objects.put(Integer.valueOf(id), e);
            m_nextID = Math.max(m_nextID, id + 1);
        }
        m_lastStamp = now;
    }

    /** Loads a repository file afresh. */
    public static synchronized Repository load(String path) throws IOException
    {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        Repository repository = new Repository(path + "#" + (++s_opened), text);
        OPEN.put(repository.m_key, repository);
        return repository;
    }

    public static synchronized Repository byKey(String key) { return OPEN.get(key); }

    public String key() { return m_key; }

    public InfoStore store(int userID) { return new InfoStore(this, userID); }

    private static String cuid(int id) { return "AC" + id; }

    /** The objects matching the query, as detached copies; the list's result size counts all matches. */
    synchronized InfoObjects query(String sql, final int userID) throws SDKException
    {
        ParsedQuery q;
        try
        {
            q = ParsedQuery.parse(sql);
        }
        catch (IllegalArgumentException e)
        {
            throw new SDKException("Query failed: " + e.getMessage() + " in: " + sql);
        }
        QueryContext ctx = new QueryContext()
        {
            public boolean isAllowed(QueryRow row, int principalId, int rightId)
            {
                return Repository.this.isAllowed(((InfoObject) row).bag(), principalId, rightId);
            }

            public Set<Integer> children(String relationCondition, String parentCondition)
            {
                return Repository.this.children(parentCondition, userID);
            }
        };
        List<InfoObject> found = new ArrayList<InfoObject>();
        for (RepositoryFile.Entry e : m_objects.values())
        {
            if (!q.tables().contains(e.table))
                continue;
            InfoObject row = Kinds.create(this, userID, e.table, e.bag.copy());
            if (q.matches(row, ctx))
                found.add(row);
        }
        if (q.order() != null)
            Collections.sort(found, q.order());
        InfoObjects result = new InfoObjects(this, userID);
        result.setResultSize(found.size());
        for (int i = 0; i < found.size() && (q.top() < 0 || i < q.top()); i++)
            result.add(found.get(i));
        return result;
    }

    /** Objects whose parent matches the condition (the stand-in's relations follow SI_PARENTID). */
    private Set<Integer> children(String parentCondition, int userID)
    {
        Set<Integer> ids = new HashSet<Integer>();
        try
        {
            Set<Integer> parents = new HashSet<Integer>();
            for (Object o : query("SELECT SI_ID FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " + parentCondition, userID))
                parents.add(Integer.valueOf(((InfoObject) o).getID()));
            for (RepositoryFile.Entry e : m_objects.values())
                if (parents.contains(Integer.valueOf(e.bag.getInt("SI_PARENTID"))))
                    ids.add(Integer.valueOf(e.bag.getInt("SI_ID")));
        }
        catch (SDKException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
        return ids;
    }

    /**
     * Rights are granted unless the object's STANDIN_DENIED_RIGHTS bag lists them for the
     * principal: an entry named by the principal's id whose value is a comma list of right ids.
     */
    boolean isAllowed(PropertyBag bag, int principalID, int rightID)
    {
        PropertyBag denied = bag.getPropertyBag("STANDIN_DENIED_RIGHTS");
        String list = denied == null ? null : denied.getString(String.valueOf(principalID));
        if (list == null)
            return true;
        for (String right : list.split(","))
            if (right.trim().equals(String.valueOf(rightID)))
                return false;
        return true;
    }

    /** A new object of the kind, with an id and a CUID at once; it is stored on commit. */
    synchronized InfoObject newObject(String kind, int userID)
    {
        int id = m_nextID++;
        PropertyBag bag = new PropertyBag();
        bag.add("SI_ID", Integer.valueOf(id), 0);
        bag.add("SI_CUID", cuid(id), 0);
        bag.add("SI_KIND", kind, 0);
        bag.add("SI_PROGID", "CrystalEnterprise." + kind, 0);
        bag.add("SI_OWNERID", Integer.valueOf(userID), 0);
        return Kinds.create(this, userID, Kinds.table(kind), bag);
    }

    /** Stores copies of the objects, each with a new update time stamp, which the caller's object gets too. */
    public synchronized void commit(Collection objects)
    {
        for (Object o : objects)
        {
            InfoObject obj = (InfoObject) o;
            m_lastStamp = Math.max(System.currentTimeMillis(), m_lastStamp + 1);
            obj.bag().setProperty("SI_UPDATE_TS", new Date(m_lastStamp));
            boolean known = m_objects.containsKey(Integer.valueOf(obj.getID()));
            m_objects.put(Integer.valueOf(obj.getID()), new RepositoryFile.Entry(obj.table(), obj.bag().copy()));
            m_changes.add((known ? "committed " : "created ") + RepositoryFile.format(obj.table(), obj.bag()));
        }
    }

    public synchronized void delete(InfoObject obj)
    {
        if (m_objects.remove(Integer.valueOf(obj.getID())) != null)
            m_changes.add("deleted " + obj.table() + " SI_ID = " + obj.getID() + "\n");
    }

    /** What was committed or deleted since the last call, in the repository file's format. */
    public synchronized List<String> drainChanges()
    {
        List<String> changes = new ArrayList<String>(m_changes);
        m_changes.clear();
        return changes;
    }

    /** The stored object (a detached copy), or null. */
    public synchronized InfoObject get(int id, int userID)
    {
        RepositoryFile.Entry e = m_objects.get(Integer.valueOf(id));
        return e == null ? null : Kinds.create(this, userID, e.table, e.bag.copy());
    }

    /** The first object of the table with the kind and name (any name when null), or null. */
    public synchronized InfoObject find(String kind, String name, int userID)
    {
        for (RepositoryFile.Entry e : m_objects.values())
            if (kind.equals(e.bag.getString("SI_KIND")) && (name == null || name.equals(e.bag.getString("SI_NAME"))))
                return Kinds.create(this, userID, e.table, e.bag.copy());
        return null;
    }
}
