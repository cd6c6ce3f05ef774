/*
 * Serializable form bean that carries one user's Web Intelligence preference choices between
 * requests of the preferences page. The request-and-delta constructor seeds it when no session
 * copy exists. The two update methods apply the main settings and the default universe separately,
 * so each screen changes only its own fields. getSerialized and deserializeBean turn the whole
 * bean into Base64 text and back. Checkbox fields count only the exact value "true" as checked, so
 * an absent parameter clears them; text fields keep their current value when the parameter is
 * missing or empty.
 */
package com.torvevia.clientaction.user.webipreferences;

import com.torvevia.clientaction.shared.EncodeUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * This JavaBean keeps the state of the form submission in the pane.
 * It also provides getters and setters returning proper values.
 */
public class User_WebiPreferencesBean implements Serializable
{
  /**
   * A fixed version number lets deserializeBean read strings written by getSerialized while the
   * field layout stays compatible.
   */
  private static final long serialVersionUID = 1L;

    /**
     * Defaults apply until a non-empty profile or request value replaces them.
     */
    String  m_viewMode = "H";
    String  m_reportPanel ="J";
    String  m_drillSession = "existing";
    boolean m_drillPrompt = false;
    boolean m_drillSync = false;
    boolean m_hideDrillBar = false;
    String  m_saveAsXLSOptimized = "Y";
    String  m_useUCL = "true";
    String  m_contentLanguage = "";
    /**
     * Never null through the setter, since savePreferences calls replace on it directly.
     */
    String  m_defaultunvConn="";
    String  m_defaultunvName="";

    public User_WebiPreferencesBean () {}
    
    /**
     * Each value comes through ActionHelper.getParameter, which is given both the request and the
     * stored delta object (possibly null).
     */
    public User_WebiPreferencesBean ( HttpServletRequest request, IInfoObject temp )
    {
        // initialize the different fields with the request parameters
        String tempProp = null;
        tempProp = ActionHelper.getParameter(request,temp,"viewMode");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setViewMode(tempProp);
        }

        tempProp = ActionHelper.getParameter(request,temp,"reportPanel");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setReportPanel(tempProp);
        }

        tempProp = ActionHelper.getParameter(request,temp,"drillSession");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setDrillSession(tempProp);
        }

        tempProp = ActionHelper.getParameter(request,temp,"drillPrompt");
        // Any value other than "true", including a missing parameter, sets the flag to false.
        if (null != tempProp && "true".equals(tempProp))
        {
            this.setDrillPrompt(true);
        }
        else
        {
            this.setDrillPrompt(false);
        }

        tempProp = ActionHelper.getParameter(request,temp,"drillSync");
        if (null != tempProp && "true".equals(tempProp))
        {
            this.setDrillSync(true);
        }
        else
        {
            this.setDrillSync(false);
        }

        tempProp = ActionHelper.getParameter(request,temp,"hideDrillBar");
        if (null != tempProp && "true".equals(tempProp))
        {
            this.setHideDrillBar(true);
        }
        else
        {
            this.setHideDrillBar(false);
        }

        tempProp = ActionHelper.getParameter(request,temp,"saveAsXLSOptimized");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setSaveAsXLSOptimized(tempProp);
        }

        tempProp = ActionHelper.getParameter(request,temp,"useUCL");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setUseUCL(tempProp);
        }

        // Unlike the fields above, these three accept an empty value, so a user can clear them.
        tempProp = ActionHelper.getParameter(request,temp,"contentLanguage");
        if (null != tempProp)
        {
            this.setContentLanguage(tempProp);
        }
        
        tempProp = ActionHelper.getParameter(request, temp, "defaultunvConnection");
        if (null != tempProp)
        {
            this.setDefaultunvConnection(tempProp);
        }
        
        tempProp = ActionHelper.getParameter(request, temp, "defaultunvName");
        if (null != tempProp)
        {
            this.setDefaultunvName(tempProp);
        }
    }
    
    /**
     * Reads only the request, never the stored delta. It leaves the default universe untouched, so
     * a universe picked on the list screen survives a main-content submit.
     */
    public void updateMainContentFromParameters(HttpServletRequest request)
    {
        String tempProp = null;
        tempProp = request.getParameter("viewMode");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setViewMode(tempProp);
        }

        tempProp = request.getParameter("reportPanel");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setReportPanel(tempProp);
        }

        tempProp = request.getParameter("drillSession");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setDrillSession(tempProp);
        }

        // A checkbox sends nothing when unchecked, so absence must reset the flag rather than keep
        // the earlier value.
        tempProp = request.getParameter("drillPrompt");
        if (null != tempProp && "true".equals(tempProp))
        {
            this.setDrillPrompt(true);
        }
        else
        {
            this.setDrillPrompt(false);
        }

        tempProp = request.getParameter("drillSync");
        if (null != tempProp && "true".equals(tempProp))
        {
            this.setDrillSync(true);
        }
        else
        {
            this.setDrillSync(false);
        }

        tempProp = request.getParameter("hideDrillBar");
        if (null != tempProp && "true".equals(tempProp))
        {
            this.setHideDrillBar(true);
        }
        else
        {
            this.setHideDrillBar(false);
        }

        tempProp = request.getParameter("saveAsXLSOptimized");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setSaveAsXLSOptimized(tempProp);
        }

        tempProp = request.getParameter("useUCL");
        if (null != tempProp && !"".equals(tempProp))
        {
            this.setUseUCL(tempProp);
        }

        tempProp = request.getParameter("contentLanguage");
        if (null != tempProp)
        {
            this.setContentLanguage(tempProp);
        }
    }
    
    /**
     * Changes only the two universe fields; it runs when the universe list is confirmed.
     */
    public void updateDefaultUnvFromParameters(HttpServletRequest request)
    {
        String tempProp = null;

        tempProp = request.getParameter("defaultunvConnection");
        if (null != tempProp)
        {
            this.setDefaultunvConnection(tempProp);
        }
        
        tempProp = request.getParameter("defaultunvName");
        if (null != tempProp)
        {
            this.setDefaultunvName(tempProp);
        }
    }
    

    public String   getViewMode()
    {
        return m_viewMode;
    }

    public void setViewMode(String viewFormat)
    {
        m_viewMode =  viewFormat;
    }

    public String   getReportPanel()
    {
        return m_reportPanel;
    }

    public void setReportPanel(String reportPanel)
    {
        m_reportPanel =  reportPanel;
    }

    public String   getDrillSession()
    {
        return m_drillSession;
    }

    public void setDrillSession(String drillSession)
    {
        m_drillSession =  drillSession;
    }

    public boolean   getDrillPrompt()
    {
        return m_drillPrompt;
    }

    public void setDrillPrompt(boolean drillPrompt)
    {
        m_drillPrompt =  drillPrompt;
    }

    public boolean   getDrillSync()
    {
        return m_drillSync;
    }

    public void setDrillSync(boolean drillSync)
    {
        m_drillSync =  drillSync;
    }

    public boolean   getHideDrillBar()
    {
        return m_hideDrillBar;
    }

    public void setHideDrillBar(boolean hideDrillBar)
    {
        m_hideDrillBar =  hideDrillBar;
    }

    public String   getSaveAsXLSOptimized()
    {
        return m_saveAsXLSOptimized;
    }

    public void setSaveAsXLSOptimized(String saveAsXLSOptimized)
    {
        m_saveAsXLSOptimized =  saveAsXLSOptimized;
    }

    public String   getUseUCL()
    {
        return m_useUCL;
    }

    public void setUseUCL(String useUCL)
    {
        m_useUCL =  useUCL;
    }

    public String   getContentLanguage()
    {
        return m_contentLanguage;
    }

    public void setContentLanguage(String contentLanguage)
    {
        m_contentLanguage =  contentLanguage;
    }

    public String getDefaultunvConnection()
    {
        return m_defaultunvConn;
    }

    public void setDefaultunvConnection(String unvConn)
    {
        // Null is mapped to "" so later string operations on this field do not see null.
        m_defaultunvConn = unvConn == null ? "" : unvConn;
    }

    public String getDefaultunvName()
    {
        return m_defaultunvName;
    }

    public void setDefaultunvName(String unvName)
    {
        m_defaultunvName = unvName;
    }

    /**
     * Returns Base64 text of the Java-serialized bean, or null after printing the trace if writing
     * fails.
     */
    public String getSerialized()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            oos.writeObject(this);
            oos.flush();
            oos.close();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            return null;
        }
        return EncodeUtils.base64Encode(baos.toByteArray());
    }

    /**
     * Returns null when decoding or reading fails for any reason, including a rejected class,
     * after printing the trace.
     */
    public static User_WebiPreferencesBean deserializeBean(String value)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(EncodeUtils.base64Decode(value));

        User_WebiPreferencesBean bean = null;
        try
        {
            ObjectInputStream ois = new ObjectInputStream(bais)
            {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    // Every class descriptor in the stream must name this bean; its String fields
                    // are written as string records and its booleans as primitives, so neither
                    // needs a descriptor.
                    if (!User_WebiPreferencesBean.class.getName().equals(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in serialized preferences");
                    }
                    return super.resolveClass(desc);
                }

                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
                {
                    // Proxy classes are refused outright, since the bean's stream never contains
                    // one.
                    throw new InvalidClassException("Unexpected proxy class in serialized preferences");
                }
            };

            bean = (User_WebiPreferencesBean)ois.readObject();
            ois.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return bean;
    }
}
