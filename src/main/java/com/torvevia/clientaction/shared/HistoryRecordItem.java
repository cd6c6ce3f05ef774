package com.torvevia.clientaction.shared;

import java.util.Date;

/**
 * Container class used to keep track of Doc instance items in the Manage Doc History page
 */
public class HistoryRecordItem
{
    /**
     * Information about the Doc instance
     */
    public String m_iconKey = "";
    /**
     * The fields are public and this class never assigns them, so every value comes from the code
     * that fills the item. The update time stays null until that code sets it.
     */
    public Date m_updateTime = null;
    public String m_title = "";
    public String m_ranBy = "";
    public String m_parametersStr = "";
    public String m_formatStr = "";
    public String m_statusKey = "";
    /**
     * The ID defaults to 0 until set.
     */
    public int m_id;
    
    /**
     * Whether or not Documents in history are viewable, and viewable status
     */
    public boolean m_isViewable = false;
    /**
     * Status viewing defaults to allowed, while document viewing defaults to not allowed.
     */
    public boolean m_isStatusViewable = true;
    
    /**
     * Whether or not the reschedule link is shown (should only be shown on failed Doc instances)
     */
    public boolean m_showRescheduleLink = false;
    
    /**
     * URLs for View, Reschedule, and Status links
     */
    public String m_viewURL = "";
    /**
     * The link URLs default to "" rather than null.
     */
    public String m_reschedURL = "";
    public String m_statusURL = "";

    /**
     * @return icon key
     */
    public String getIconKey()
    {
        return m_iconKey;
    }

    /**
     * @return Date time
     */
    public Date getUpdateTime()
    {
        return m_updateTime;
    }

    /**
     * @return Doc title
     */
    public String getTitle()
    {
        return m_title;
    }
    
    /**
     * @return The person who ran this Doc instance
     */
    public String getRanBy()
    {
        return m_ranBy;
    }
    
    /**
     * @return Parameters used in history Doc instance run
     */
    public String getParametersStr()
    {
        return m_parametersStr;
    }
    
    /**
     * @return The format of this Doc instance
     */
    public String getFormatStr()
    {
        return m_formatStr;
    }
    
    /**
     * @return The history Doc instance status
     */
    public String getStatusKey()
    {
        return m_statusKey;
    }
    
    /**
     * @return The history Doc instance SIID
     */
    public int getId()
    {
        return m_id;
    }
    
    /**
     * @return Whether or not this Doc instance is viewable
     */
    public boolean isViewable()
    {
        return m_isViewable;
    }
    
    /**
     * @return Whether or not the status of this Doc instance can be viewed
     */
    public boolean isStatusViewable()
    {
        return m_isStatusViewable;
    }
    
    /**
     * @return Whether or not the reschedule link will be shown (should be true only for failed Doc instances)
     */
    public boolean isShowRescheduleLink()
    {
        return m_showRescheduleLink;
    }
    
    /**
     * @return The URL for the View link for this history Doc instance
     */
    public String getViewURL()
    {
        return m_viewURL;
    }
    
    /**
     * @return The URL for the Reschedule link for this history Doc instance
     */
    public String getReschedURL()
    {
        return m_reschedURL;
    }

    /**
     * @return The URL for the Status link for this history Doc instance
     */
    public String getStatusURL()
    {
        return m_statusURL;
    }
}
