/*
 * Holds the printer form's fields between a request and the stored printer options. The request
 * constructor fills each field through ActionHelper.getParameter, and a field keeps its initial
 * value when the lookup gives null or an empty string. The print action then reads and overwrites
 * the fields through the accessors.
 */
package com.torvevia.clientaction.deski.print;

import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import javax.servlet.http.HttpServletRequest;

public class FullClientPrintBean
{
  /**
   * These initial values are the defaults for missing input: printing off, default printer, one
   * copy, all pages, layout setting 0, landscape off and zero page dimensions.
   */
  private boolean m_printerEnabled = false;
  private String  m_selectedPrinter  = "default";
  private String  m_printerName = "";
  private int     m_copies = 1;
  private String  m_pageRange  = "all";
  private int     m_printerFromPage = 1;
  private int     m_printerToPage = 1;
  private int     m_layoutSettings = 0;
  private int     m_layout = 2;
  private String  m_landscapeMode = "false";
  private int     m_pageSize = 1;
  private int     m_printCollationType = 2;
  /**
   * The constructor never sets this field; getPrinter fills it from the user's preferences.
   */
  private String  m_unit = "inch";
  private short   m_printerPageWidth = 0;
  private short   m_printerPageHeight = 0;

  public FullClientPrintBean()
  {
  }

   /**
    * temp is the delta store or null, and it is passed to every lookup. Only the exact string
    * "true" enables the printer, so "TRUE" or "yes" leave it disabled.
    */
   public FullClientPrintBean(HttpServletRequest request, IInfoObject temp)
   {
     String  tempProp = null;
     tempProp = ActionHelper.getParameter(request, temp, "printerEnabled");
     if (null != tempProp && "true".equals(tempProp))
     {
       setPrinterEnabled(true);
     }
     tempProp = ActionHelper.getParameter(request, temp, "selectedPrinter");

     if (null != tempProp && !"".equals(tempProp))
     {
       setSelectedPrinter(tempProp);
     }

     tempProp = ActionHelper.getParameter(request, temp, "printerName");
     if (null != tempProp && !"".equals(tempProp))
     {
       setPrinterName(tempProp);
     }

     // Each numeric field passes its current value as the default. For example, a missing copies
     // keeps 1 while "3" gives 3, and a non-numeric value throws NumberFormatException.
     setCopies(parameter(request, temp, "copies", m_copies));
     setPageRange(parameter(request, temp, "pageRange", m_pageRange));
     setPrinterFromPage(parameter(request, temp, "printerFromPage", m_printerFromPage));
     setPrinterToPage(parameter(request, temp, "printerToPage", m_printerToPage));
     setLayoutSettings(parameter(request, temp, "layoutSettings", m_layoutSettings));
     setLayout(parameter(request, temp, "layout", m_layout));
     setLandscapeMode(parameter(request, temp, "landscapeMode", m_landscapeMode));
     setPageSize(parameter(request, temp, "pageSize", m_pageSize));
     // The int is narrowed to short, so values above 32767 wrap; for example, 70000 becomes 4464.
     setPrinterPageWidth((short) parameter(request, temp, "printerPageWidth", m_printerPageWidth));
     setPrinterPageHeight((short) parameter(request, temp, "printerPageHeight", m_printerPageHeight));
     setPrintCollationType(parameter(request, temp, "printCollationType", m_printCollationType));
   }

  /**
   * Returns defaultValue when the lookup gives null or an empty string.
   */
  private static String parameter(HttpServletRequest request, IInfoObject temp, String name, String defaultValue)
  {
    String tempProp = ActionHelper.getParameter(request, temp, name);
    return (null != tempProp && !"".equals(tempProp)) ? tempProp : defaultValue;
  }

  private static int parameter(HttpServletRequest request, IInfoObject temp, String name, int defaultValue)
  {
    // Passing null as the default keeps an empty string away from parseInt, so a blank field falls
    // back to defaultValue.
    String tempProp = parameter(request, temp, name, null);
    return (null != tempProp) ? Integer.parseInt(tempProp) : defaultValue;
  }

  public boolean isPrinterEnabled()
  {
    return m_printerEnabled;
  }

  public void setPrinterEnabled(boolean printerEnabled)
  {
    m_printerEnabled = printerEnabled;
  }

  public String getSelectedPrinter()
  {
    return m_selectedPrinter;
  }

  public void setSelectedPrinter(String selectedPrinter)
  {
    m_selectedPrinter = selectedPrinter;
  }

  public String getPrinterName()
  {
    return m_printerName;
  }

  public void setPrinterName(String printerName)
  {
    m_printerName = printerName;
  }

  public int getCopies()
  {
    return m_copies;
  }

  public void setCopies(int copies)
  {
    m_copies = copies;
  }

  public String getPageRange()
  {
    return m_pageRange;
  }

  public void setPageRange(String pageRange)
  {
    m_pageRange = pageRange;
  }

  public int getPrinterFromPage()
  {
    return m_printerFromPage;
  }

  public void setPrinterFromPage(int printerFromPage)
  {
    m_printerFromPage = printerFromPage;
  }

  public int getPrinterToPage()
  {
    return m_printerToPage;
  }

  public void setPrinterToPage(int printerToPage)
  {
    m_printerToPage = printerToPage;
  }

  public int getLayoutSettings()
  {
    return m_layoutSettings;
  }

  public void setLayoutSettings(int layoutSettings)
  {
    m_layoutSettings = layoutSettings;
  }

  public int getLayout()
  {
    return m_layout;
  }

  public void setLayout(int layout)
  {
    m_layout = layout;
  }

  public String getLandscapeMode()
  {
    return m_landscapeMode;
  }

  public void setLandscapeMode(String landscapeMode)
  {
    m_landscapeMode = landscapeMode;
  }

  public int getPageSize()
  {
    return m_pageSize;
  }

  public void setPageSize(int pageSize)
  {
    m_pageSize = pageSize;
  }

  public int getPrintCollationType()
  {
    return m_printCollationType;
  }

  public void setPrintCollationType(int printCollationType)
  {
    m_printCollationType = printCollationType;
  }

  public String getUnit()
  {
    return m_unit;
  }

  public void setUnit(String unit)
  {
    m_unit = unit;
  }

  public short getPrinterPageWidth()
  {
    return m_printerPageWidth;
  }

  public void setPrinterPageWidth(short printerPageWidth)
  {
    m_printerPageWidth = printerPageWidth;
  }

  public short getPrinterPageHeight()
  {
    return m_printerPageHeight;
  }

  public void setPrinterPageHeight(short printerPageHeight)
  {
    m_printerPageHeight = printerPageHeight;
  }
}
