/*
 * Holds one universe's six fields as a serializable bean, with a no-argument constructor and a
 * getter and setter per field, so a listing can fill it through its setters and a page can read it
 * back through its getters.
 */
package com.torvevia.clientaction.shared;

import java.io.Serializable;

/**
 * One universe of the universe picker, as Utility.listUniverses lists it: its folder path
 * (domain), id, name, owner, description and connection string.
 */
public class UniverseItem implements Serializable
{
    /**
     * A fixed serialVersionUID keeps stored or sent instances readable after a recompile, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String m_domain;
    /**
     * A primitive int, so an item whose id was never set reads back 0 rather than null.
     */
    private int m_id;
    private String m_name;
    private String m_owner;
    private String m_description;
    private String m_connection;

    /**
     * Lets the bean be created empty and then filled field by field through the setters.
     */
    public UniverseItem()
    {
    }

    public String getDomain()
    {
        return m_domain;
    }

    public void setDomain(String domain)
    {
        m_domain = domain;
    }

    public int getId()
    {
        return m_id;
    }

    public void setId(int id)
    {
        m_id = id;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getOwner()
    {
        return m_owner;
    }

    public void setOwner(String owner)
    {
        m_owner = owner;
    }

    public String getDescription()
    {
        return m_description;
    }

    public void setDescription(String description)
    {
        m_description = description;
    }

    public String getConnection()
    {
        return m_connection;
    }

    public void setConnection(String connection)
    {
        m_connection = connection;
    }
}
