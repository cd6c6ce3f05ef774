/*
 * Holds one set of manage options: five format beans, one per change kind, plus numeric layout
 * limits and autosave settings, and moves them between a plugin object, an HTTP request and
 * preview CSS strings. initFromCMS reads each setting from the plugin's string properties and
 * writes the default back for any property that is absent. reset rebuilds the same state from the
 * class defaults without reading or writing stored properties. updateFromParameters then
 * overwrites scalar settings from form fields, and saveManageOptions pushes the five beans into
 * the plugin's format objects and writes every scalar back as a string property. The format fields
 * stay null until initFromCMS, reset or setFormat fills them, so one of those must run before the
 * CSS builders and saveManageOptions.
 */
package com.torvevia.clientaction.webintelligence.manage;

import com.torvevia.sdk.plugin.desktop.webintelligence.IWebIntelligence;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormat;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormats;
import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * This object stores the manage options for Webi
 *
 */
public class WebIntelligenceManageBean {

    /**
     * One format bean per DataOption code; getFormat, setFormat and both CSS builders map the
     * integer options 0 to 4 onto these five fields.
     */
    private WebIntelligenceManageFormatBean insertions;

    private WebIntelligenceManageFormatBean deletions;

    private WebIntelligenceManageFormatBean changes;

    private WebIntelligenceManageFormatBean increasedValues;

    private WebIntelligenceManageFormatBean decreasedValues;

    /**
     * The scalar settings below are filled by initFromCMS or reset, may be overwritten by
     * updateFromParameters, and are written back by saveManageOptions under the matching key
     * constants.
     */
    private int embeddedImageMaxSize;

    private int webiPageVRecordsLimit;

    private int webiPageHRecordsLimit;

    private int webiWebPageMinWidth;

    private int webiWebPageMinHeight;

    private int webiWebPageExtraPaddingRight;

    private int webiWebPageExtraPaddingBottom;
    
    /**
     * The flag is read with getBoolWebiProperty and the three following counts with
     * getIntWebiProperty, all from the same plugin object as the layout limits.
     */
    private boolean webiAutosaveEnable;
    
    private int webiAutosaveMaxdocsSizeAmount;
    
    private int webiAutosaveSaveTimedelay;
    
    private int webiAutosaveCleanTimedelay;    

    /**
     * Property keys shared by the read path in initFromCMS and the write path in
     * saveManageOptions; changing one moves both sides to a new key, and values already stored
     * under the old key are no longer found.
     */
    private static String WEBI_EMBEDDED_IMAGE_SIZE ="WEBI_EMBEDDED_IMAGE_SIZE";

    private static String WEBI_PAGE_VRECORDS_LIMIT = "WEBI_PAGE_VRECORDS_LIMIT";

    private static String WEBI_PAGE_HRECORDS_LIMIT = "WEBI_PAGE_HRECORDS_LIMIT";

    private static String WEBI_WEB_PAGE_MIN_WITDH = "WEBI_WEB_PAGE_MIN_WITDH";

    private static String WEBI_WEB_PAGE_MIN_HEIGHT = "WEBI_WEB_PAGE_MIN_HEIGHT";

    private static String WEBI_WEB_PAGE_EXTRA_PADDING_RIGHT = "WEBI_WEB_PAGE_EXTRA_PADDING_RIGHT";

    private static String WEBI_WEB_PAGE_EXTRA_PADDING_BOTTOM = "WEBI_WEB_PAGE_EXTRA_PADDING_BOTTOM";
    
    private static String WEBI_AUTOSAVE_ENABLE_PROP = "WEBI_AUTOSAVE_ENABLE";
    
    private static String WEBI_AUTOSAVE_MAXSIZE_DOCUMENTS = "WEBI_AUTOSAVE_MAXSIZE_DOCUMENTS";
    
    private static String WEBI_AUTOSAVE_SAVE_TIMEDELAY = "WEBI_AUTOSAVE_SAVE_TIMEDELAY";
    
    private static String WEBI_AUTOSAVE_CLEAN_TIMEDELAY = "WEBI_AUTOSAVE_CLEAN_TIMEDELAY";

    /**
     * Fallbacks used by reset and whenever a property is absent; in that case initFromCMS also
     * stores them on the plugin object.
     */
    public static final int DefaultMaxEmbeddedImageSize = 1024;

    public static final int DefaultWebiPageVRecordsLimit = 1000;

    public static final int DefaultWebiPageHRecordsLimit = 1000;

    public static final int DefaultWebiWebPageMinWidth = 40000;

    public static final int DefaultWebiWebPageMinHeight = 30000;

    public static final int DefaultWebiWebPageExtraPaddingRight = 1000;

    public static final int DefaultWebiWebPageExtraPaddingBottom = 1000;
    
    public static final boolean DefaultWebiAutosaveEnable = true;
    
    public static final int DefaultWebiAutosaveMaxdocsSizeAmount = 30;
    
    /**
     * Evaluates to 600.
     */
    public static final int DefaultWebiAutosaveSaveTimedelay = 10*60;
    
    /**
     * Evaluates to 24*60*60*2 = 172800.
     */
    public static final int DefaultWebiAutosaveCleanTimedelay = 24*60*60*2;    

    public WebIntelligenceManageBean()
    {

    }

    /**
     * Rebuilds all state from the plugin object and always returns true; any failure surfaces only
     * as SDKException or a runtime exception. Each format bean is created fresh before init, so
     * nothing from a previous call carries over.
     */
    public boolean initFromCMS(IWebIntelligence obj) throws SDKException
    {
        insertions = new WebIntelligenceManageFormatBean();
        insertions.init(obj,DataOption.Insertions);
        deletions = new WebIntelligenceManageFormatBean();
        deletions.init(obj, DataOption.Deletions);
        changes = new WebIntelligenceManageFormatBean();
        changes.init(obj, DataOption.Changes);
        increasedValues = new WebIntelligenceManageFormatBean();
        increasedValues.init(obj, DataOption.IncreasedValues);
        decreasedValues = new WebIntelligenceManageFormatBean();
        decreasedValues.init(obj, DataOption.DecreasedValues);
        // Each read can write: a missing property is created with its default, so after this call
        // completes every key exists on obj.
        embeddedImageMaxSize = getIntWebiProperty(WEBI_EMBEDDED_IMAGE_SIZE,obj,DefaultMaxEmbeddedImageSize);
        webiPageVRecordsLimit = getIntWebiProperty(WEBI_PAGE_VRECORDS_LIMIT,obj,DefaultWebiPageVRecordsLimit);
        webiPageHRecordsLimit = getIntWebiProperty(WEBI_PAGE_HRECORDS_LIMIT,obj,DefaultWebiPageHRecordsLimit);
        webiWebPageMinWidth = getIntWebiProperty(WEBI_WEB_PAGE_MIN_WITDH,obj,DefaultWebiWebPageMinWidth);
        webiWebPageMinHeight = getIntWebiProperty(WEBI_WEB_PAGE_MIN_HEIGHT,obj,DefaultWebiWebPageMinHeight);
        webiWebPageExtraPaddingRight = getIntWebiProperty(WEBI_WEB_PAGE_EXTRA_PADDING_RIGHT, obj, DefaultWebiWebPageExtraPaddingRight);
        webiWebPageExtraPaddingBottom = getIntWebiProperty(WEBI_WEB_PAGE_EXTRA_PADDING_BOTTOM, obj, DefaultWebiWebPageExtraPaddingBottom);
        // The autosave values go through setters rather than direct field writes; the setters only
        // assign, so the effect is the same as the lines above.
        setWebiAutosaveEnable(getBoolWebiProperty(WEBI_AUTOSAVE_ENABLE_PROP, obj, DefaultWebiAutosaveEnable));
        setWebiAutosaveMaxdocsSizeAmount(getIntWebiProperty(WEBI_AUTOSAVE_MAXSIZE_DOCUMENTS, obj, DefaultWebiAutosaveMaxdocsSizeAmount));
        setWebiAutosaveSaveTimedelay(getIntWebiProperty(WEBI_AUTOSAVE_SAVE_TIMEDELAY, obj, DefaultWebiAutosaveSaveTimedelay));
        setWebiAutosaveCleanTimedelay(getIntWebiProperty(WEBI_AUTOSAVE_CLEAN_TIMEDELAY, obj, DefaultWebiAutosaveCleanTimedelay));
        return true;
    }

    /**
     * Reset the manage options with default values
     *
     * @param obj Webi plugin
     * @throws SDKException
     */
    public void reset(IWebIntelligence obj) throws SDKException
    {
        // Format beans are rebuilt through the same init calls as initFromCMS, while the scalars
        // take the class constants; nothing is stored on obj for them, so stored values change
        // only if saveManageOptions runs afterwards.
        insertions = new WebIntelligenceManageFormatBean();
        insertions.init(obj,DataOption.Insertions);
        deletions = new WebIntelligenceManageFormatBean();
        deletions.init(obj, DataOption.Deletions);
        changes = new WebIntelligenceManageFormatBean();
        changes.init(obj, DataOption.Changes);
        increasedValues = new WebIntelligenceManageFormatBean();
        increasedValues.init(obj, DataOption.IncreasedValues);
        decreasedValues = new WebIntelligenceManageFormatBean();
        decreasedValues.init(obj, DataOption.DecreasedValues);
        setEmbeddedImageMaxSize(DefaultMaxEmbeddedImageSize);
        setWebiPageVRecordsLimit(DefaultWebiPageVRecordsLimit);
        setWebiPageHRecordsLimit(DefaultWebiPageHRecordsLimit);
        setWebiWebPageMinWidth(DefaultWebiWebPageMinWidth);
        setWebiWebPageMinHeight(DefaultWebiWebPageMinHeight);
        setWebiWebPageExtraPaddingRight(DefaultWebiWebPageExtraPaddingRight);
        setWebiWebPageExtraPaddingBottom(DefaultWebiWebPageExtraPaddingBottom);
        setWebiAutosaveEnable(DefaultWebiAutosaveEnable);
        setWebiAutosaveMaxdocsSizeAmount(DefaultWebiAutosaveMaxdocsSizeAmount);
        setWebiAutosaveSaveTimedelay(DefaultWebiAutosaveSaveTimedelay);
        setWebiAutosaveCleanTimedelay(DefaultWebiAutosaveCleanTimedelay);        
    }

    /**
     * Integer codes for the five change kinds; they select the format fields and are compared
     * against IWebTDCFormat.getDataOption in saveManageOptions.
     */
    public static final class DataOption
    {
        public static final int Insertions = 0;
        public static final int Deletions = 1;
        public static final int Changes = 2;
        public static final int IncreasedValues = 3;
        public static final int DecreasedValues = 4;
    }

    /**
     * The four font names getSampleCssStyle recognises; it also accepts "default", which it treats
     * like "regular".
     */
    public static final String[] fontStyle = { "regular", "bold", "italic", "italicBold" };

    /**
     * Replaces the bean for option; an option outside 0 to 4 matches no case and is ignored. The
     * last case needs no break because nothing follows it.
     */
    public void setFormat(int option, WebIntelligenceManageFormatBean format)
    {
        switch (option)
        {
            case DataOption.Insertions:
            {
                insertions = format;
                break;
            }
            case DataOption.Deletions:
            {
                deletions = format;
                break;
            }
            case DataOption.Changes:
            {
                changes = format;
                break;
            }
            case DataOption.IncreasedValues:
            {
                increasedValues = format;
                break;
            }
            case DataOption.DecreasedValues:
            {
                decreasedValues = format;
            }
        }
    }

    /**
     * Returns the bean for option, or null for an unknown option or for a slot that has not been
     * filled yet.
     */
    public WebIntelligenceManageFormatBean getFormat(int option) {
        switch (option)
        {
            case DataOption.Insertions:
            {
                return insertions;
            }
            case DataOption.Deletions:
            {
                return deletions;
            }
            case DataOption.Changes:
            {
                return changes;
            }
            case DataOption.IncreasedValues:
            {
                return increasedValues;
            }
            case DataOption.DecreasedValues:
            {
                return decreasedValues;
            }
        }
        return null;
    }

    /**
     * The five wrappers below fix the option, so each preview style can be read as a no-argument
     * getter.
     */
    public String getInsertionsSampleCssStyle() throws SDKException
    {
        return getSampleCssStyle(DataOption.Insertions);
    }

    public String getDeletionsSampleCssStyle() throws SDKException
    {
        return getSampleCssStyle(DataOption.Deletions);
    }

    public String getChangesSampleCssStyle() throws SDKException
    {
        return getSampleCssStyle(DataOption.Changes);
    }

    public String getIncreasedValuesSampleCssStyle() throws SDKException
    {
        return getSampleCssStyle(DataOption.IncreasedValues);
    }

    public String getDecreasedValuesSampleCssStyle() throws SDKException
    {
        return getSampleCssStyle(DataOption.DecreasedValues);
    }

    /**
     * Builds an inline CSS declaration list for a sample cell that previews the format of option.
     * With an unknown option or an empty slot the result is only "width:120;text-align:center;".
     */
    public String getSampleCssStyle(int option) throws SDKException
    {
        WebIntelligenceManageFormatBean tmpFormat = null;

        switch(option) {
            case DataOption.Insertions:
            {
                tmpFormat = insertions;
                break;
            }
            case DataOption.Deletions:
            {
                tmpFormat = deletions;
                break;
            }
            case DataOption.Changes:
            {
                tmpFormat = changes;
                break;
            }
            case DataOption.IncreasedValues:
            {
                tmpFormat = increasedValues;
                break;
            }
            case DataOption.DecreasedValues:
            {
                tmpFormat = decreasedValues;
                break;
            }
        }

        String CSS = "width:120;"; //$NON-NLS-1$
        CSS += "text-align:center;"; //$NON-NLS-1$
        if (tmpFormat == null) {
            return CSS;
        }

        //color
        if (tmpFormat.getChkForeDefault())
        {
            // A checked default flag forces black text whatever RGB components are stored.
            CSS += "color:rgb(0,0,0);"; //$NON-NLS-1$
        }
        else
        {
            // Components are concatenated as stored; for example red 255, green 0, blue 0 gives
            // "color:rgb(255, 0, 0);".
            CSS += "color:rgb(" + tmpFormat.getForeRed() + ", "  //$NON-NLS-1$//$NON-NLS-2$
                          + tmpFormat.getForeGreen() + ", " //$NON-NLS-1$
                          + tmpFormat.getForeBlue() + ");"; //$NON-NLS-1$
        }
        //back color
        if (tmpFormat.getChkBackDefault())
        {
            // The default background is white, pairing with the black default text.
            CSS += "background-color:rgb(255,255,255);";     //$NON-NLS-1$
        }
        else
        {
            CSS += "background-color:rgb(" + tmpFormat.getBackRed() + ", "  //$NON-NLS-1$//$NON-NLS-2$
                          + tmpFormat.getBackGreen() + ", " //$NON-NLS-1$
                          + tmpFormat.getBackBlue() + ");"; //$NON-NLS-1$
        }
        //font style
        String fntSel = tmpFormat.getFontSelection();
        // Each font selection maps to a weight and style pair; "default" and "regular" both set
        // normal for each. A value matching none of the four branches adds no font rule, so the
        // cell keeps its inherited font.
        if(fntSel.equals("default") || fntSel.equals("regular"))
        {
            CSS += "font-weight:normal;"; //$NON-NLS-1$
            CSS += "font-style:normal;"; //$NON-NLS-1$
        }
        else if(fntSel.equals("bold")) //$NON-NLS-1$
        {
            CSS += "font-weight:bold;"; //$NON-NLS-1$
            CSS += "font-style:normal;"; //$NON-NLS-1$
        }
        else if(fntSel.equals("italic")) //$NON-NLS-1$
        {
            CSS += "font-weight:normal;"; //$NON-NLS-1$
            CSS += "font-style:italic;"; //$NON-NLS-1$
        }
        else if(fntSel.equals("italicBold")) //$NON-NLS-1$
        {
            CSS += "font-weight:bold;"; //$NON-NLS-1$
            CSS += "font-style:italic;"; //$NON-NLS-1$
        }
        //text decoration
        String txtDeco = ""; //$NON-NLS-1$
        // Each decoration carries a trailing space, so with both flags set the rule becomes
        // "text-decoration:underline line-through ;".
        txtDeco += tmpFormat.getChkUnderline() ? "underline " : ""; //$NON-NLS-1$//$NON-NLS-2$
        txtDeco += tmpFormat.getChkStrikethrough() ? "line-through " : ""; //$NON-NLS-1$//$NON-NLS-2$
        // With neither flag set no text-decoration rule is added.
        if((!txtDeco.equals("")))
        {
            CSS += "text-decoration:" + txtDeco + ";"; //$NON-NLS-1$//$NON-NLS-2$
        }
        return CSS;
    }



    /**
     * These wrappers fix option for the background swatch style.
     */
    public String getInsertionsBgSampleCssStyle() throws SDKException
    {
        return getSampleBgCssStyle(DataOption.Insertions);
    }

    public String getDeletionsBgSampleCssStyle() throws SDKException
    {
        return getSampleBgCssStyle(DataOption.Deletions);
    }

    public String getChangesBgSampleCssStyle() throws SDKException
    {
        return getSampleBgCssStyle(DataOption.Changes);
    }

    public String getIncreasedValuesBgSampleCssStyle() throws SDKException
    {
        return getSampleBgCssStyle(DataOption.IncreasedValues);
    }

    public String getDecreasedValuesBgSampleCssStyle() throws SDKException
    {
        return getSampleBgCssStyle(DataOption.DecreasedValues);
    }

    /**
     * Builds the style for a swatch with a 1px solid dark grey border that shows only the
     * background colour of option. It expects option to be a DataOption code whose slot
     * initFromCMS, reset or setFormat has filled.
     */
    public String getSampleBgCssStyle(int option) throws SDKException
    {
        WebIntelligenceManageFormatBean tmpFormat = null;

        switch(option) {
            case DataOption.Insertions:
            {
                tmpFormat = insertions;
                break;
            }
            case DataOption.Deletions:
            {
                tmpFormat = deletions;
                break;
            }
            case DataOption.Changes:
            {
                tmpFormat = changes;
                break;
            }
            case DataOption.IncreasedValues:
            {
                tmpFormat = increasedValues;
                break;
            }
            case DataOption.DecreasedValues:
            {
                tmpFormat = decreasedValues;
                break;
            }
        }

        String CSS = "border-style:solid;"; //$NON-NLS-1$
        CSS += "border-width:1px;"; //$NON-NLS-1$

        CSS += "border-color:rgb(66,66,66);"; //$NON-NLS-1$

        // Uses the same background rule as getSampleCssStyle, so the swatch and the sample cell
        // show the same colour.
        if (tmpFormat.getChkBackDefault())
        {
            CSS += "background-color:rgb(255,255,255);";     //$NON-NLS-1$
        }
        else
        {
            CSS += "background-color:rgb(" + tmpFormat.getBackRed() + ", "  //$NON-NLS-1$//$NON-NLS-2$
                          + tmpFormat.getBackGreen() + ", " //$NON-NLS-1$
                          + tmpFormat.getBackBlue() + ");"; //$NON-NLS-1$
        }
        return CSS;
    }

    /**
     * These return the fixed DataOption codes, not instance state, exposed as instance getters.
     */
    public int getOptionInsertions()
    {
        return DataOption.Insertions;
    }

    public int getOptionDeletions()
    {
        return DataOption.Deletions;
    }

    public int getOptionChanges()
    {
        return DataOption.Changes;
    }

    public int getOptionIncreasedValues()
    {
        return DataOption.IncreasedValues;
    }

    public int getOptionDecreasedValues()
    {
        return DataOption.DecreasedValues;
    }

    /**
     * Plain accessors: none validate or clamp, so any int, including a negative one, is stored as
     * given.
     */
    public int getEmbeddedImageMaxSize()
    {
        return embeddedImageMaxSize;
    }

    public void setEmbeddedImageMaxSize(int size)
    {
        embeddedImageMaxSize = size;
    }

    public int getWebiPageVRecordsLimit()
    {
        return webiPageVRecordsLimit;
    }

    public void setWebiPageVRecordsLimit(int size)
    {
        webiPageVRecordsLimit = size;
    }

    public int getWebiPageHRecordsLimit()
    {
        return webiPageHRecordsLimit;
    }

    public void setWebiPageHRecordsLimit(int size)
    {
        webiPageHRecordsLimit = size;
    }

    public int getWebiWebPageMinWidth()
    {
        return webiWebPageMinWidth;
    }

    public void setWebiWebPageMinWidth(int size)
    {
        webiWebPageMinWidth = size;
    }

    public int getWebiWebPageMinHeight()
    {
        return webiWebPageMinHeight;
    }

    public void setWebiWebPageMinHeight(int size)
    {
        webiWebPageMinHeight = size;
    }

    public int getWebiWebPageExtraPaddingRight()
    {
        return webiWebPageExtraPaddingRight;
    }

    public void setWebiWebPageExtraPaddingRight(int size)
    {
        webiWebPageExtraPaddingRight = size;
    }

    public int getWebiWebPageExtraPaddingBottom()
    {
        return webiWebPageExtraPaddingBottom;
    }

    public void setWebiWebPageExtraPaddingBottom(int size)
    {
        webiWebPageExtraPaddingBottom = size;
    }
    
    
	public void setWebiAutosaveEnable(boolean webiAutosaveEnable) {
		this.webiAutosaveEnable = webiAutosaveEnable;
	}

	public boolean isWebiAutosaveEnable() {
		return webiAutosaveEnable;
	}

	/**
	 * Setters shared by initFromCMS, reset and updateFromParameters.
	 */
	public void setWebiAutosaveMaxdocsSizeAmount(int webiAutosaveMaxdocsSizeAmount) {
		this.webiAutosaveMaxdocsSizeAmount = webiAutosaveMaxdocsSizeAmount;
	}

	public int getWebiAutosaveMaxdocsSizeAmount() {
		return webiAutosaveMaxdocsSizeAmount;
	}

	public void setWebiAutosaveSaveTimedelay(int webiAutosaveSaveTimedelay) {
		this.webiAutosaveSaveTimedelay = webiAutosaveSaveTimedelay;
	}

	public int getWebiAutosaveSaveTimedelay() {
		return webiAutosaveSaveTimedelay;
	}

	public void setWebiAutosaveCleanTimedelay(int webiAutosaveCleanTimedelay) {
		this.webiAutosaveCleanTimedelay = webiAutosaveCleanTimedelay;
	}

	public int getWebiAutosaveCleanTimedelay() {
		return webiAutosaveCleanTimedelay;
	}    

    /**
     * Write default manage options of the Webi report in CMS
     *
     * @param webiPlugin
     * @throws SDKException
     */
    public void saveManageOptions(IWebIntelligence webiPlugin) throws SDKException
    {
        // First hands each of the plugin's format objects to the bean for its data option, then
        // writes every scalar. Each format's data option must be a DataOption code with a filled
        // slot, because updateFormat is called on whatever getFormat returns.
        IWebTDCFormat format = null;
        IWebTDCFormats formats = webiPlugin.getFormats();
        Iterator iteratorFormats = formats.iterator();
        while(iteratorFormats.hasNext())
        {
            format = (IWebTDCFormat) iteratorFormats.next();
            WebIntelligenceManageFormatBean form =
                getFormat(format.getDataOption());
            form.updateFormat(format);
        }

        // Scalars are stored as decimal strings; for example 1024 becomes "1024", the form
        // getIntWebiProperty parses back with Integer.parseInt.
        webiPlugin.setProperty(WEBI_EMBEDDED_IMAGE_SIZE, (new Integer(getEmbeddedImageMaxSize())).toString());
        webiPlugin.setProperty(WEBI_PAGE_VRECORDS_LIMIT, (new Integer(getWebiPageVRecordsLimit())).toString());
        webiPlugin.setProperty(WEBI_PAGE_HRECORDS_LIMIT, (new Integer(getWebiPageHRecordsLimit())).toString());
        webiPlugin.setProperty(WEBI_WEB_PAGE_MIN_WITDH, (new Integer(getWebiWebPageMinWidth())).toString());
        webiPlugin.setProperty(WEBI_WEB_PAGE_MIN_HEIGHT, (new Integer(getWebiWebPageMinHeight())).toString());
        webiPlugin.setProperty(WEBI_WEB_PAGE_EXTRA_PADDING_RIGHT, (new Integer(getWebiWebPageExtraPaddingRight())).toString());
        webiPlugin.setProperty(WEBI_WEB_PAGE_EXTRA_PADDING_BOTTOM, (new Integer(getWebiWebPageExtraPaddingBottom())).toString());
        // Written as "true" or "false", the form getBoolWebiProperty reads back.
        webiPlugin.setProperty(WEBI_AUTOSAVE_ENABLE_PROP, (new Boolean(isWebiAutosaveEnable()).toString())); 
        webiPlugin.setProperty(WEBI_AUTOSAVE_MAXSIZE_DOCUMENTS, (new Integer(getWebiAutosaveMaxdocsSizeAmount())).toString());
        webiPlugin.setProperty(WEBI_AUTOSAVE_SAVE_TIMEDELAY, (new Integer(getWebiAutosaveSaveTimedelay())).toString());
        webiPlugin.setProperty(WEBI_AUTOSAVE_CLEAN_TIMEDELAY, (new Integer(getWebiAutosaveCleanTimedelay())).toString());
    }

    /**
     * Initialize default Webi options with user configurable options from the request. If a parameter is
     * missing, nothing happens, except for the autosave flag, which is then turned off.
     *
     * @param request HttpServletRequest which may contain parameters to be read.
     * @throws SDKException
     */
    public void updateFromParameters(HttpServletRequest request) throws SDKException {
        String param = null;

        // Numeric fields go through Integer.parseInt, so a non-numeric value, including an empty
        // string, throws NumberFormatException out of this method. Only null is skipped. Settings
        // applied before that field stay changed, and later ones are not applied.
        param = request.getParameter("imgMaxSize"); //$NON-NLS-1$
        if(param!=null){this.setEmbeddedImageMaxSize(Integer.parseInt(param));}

        param = request.getParameter("webiPageVRecordsLimit"); //$NON-NLS-1$
        if(param!=null){this.setWebiPageVRecordsLimit(Integer.parseInt(param));}

        param = request.getParameter("webiPageHRecordsLimit"); //$NON-NLS-1$
        if(param!=null){this.setWebiPageHRecordsLimit(Integer.parseInt(param));}

        param = request.getParameter("webiWebPageMinWidth"); //$NON-NLS-1$
        if(param!=null){this.setWebiWebPageMinWidth(Integer.parseInt(param));}

        param = request.getParameter("webiWebPageMinHeight"); //$NON-NLS-1$
        if(param!=null){this.setWebiWebPageMinHeight(Integer.parseInt(param));}

        param = request.getParameter("webiWebPageExtraPaddingRight"); //$NON-NLS-1$
        if(param!=null){this.setWebiWebPageExtraPaddingRight(Integer.parseInt(param));}

        param = request.getParameter("webiWebPageExtraPaddingBottom"); //$NON-NLS-1$
        if(param!=null){this.setWebiWebPageExtraPaddingBottom(Integer.parseInt(param));}
        
        param = request.getParameter("webiAutosaveEnable"); //$NON-NLS-1$
        // The comparison is exact and case-sensitive, so "ON" or "true" also turns autosave off.
        this.setWebiAutosaveEnable("on".equals(param));
        
        param = request.getParameter("webiAutosaveMaxdocsSizeAmount"); //$NON-NLS-1$
        if(param!=null){this.setWebiAutosaveMaxdocsSizeAmount(Integer.parseInt(param));}
       
        param = request.getParameter("webiAutosaveSaveTimedelay"); //$NON-NLS-1$
        if(param!=null){this.setWebiAutosaveSaveTimedelay(Integer.parseInt(param));}        
        
        param = request.getParameter("webiAutosaveCleanTimedelay"); //$NON-NLS-1$
        if(param!=null){this.setWebiAutosaveCleanTimedelay(Integer.parseInt(param));}                
    }

    /**
     * Returns the parsed property, or defaultVal if the property is absent; in that case
     * defaultVal is also stored on obj as a string, so later reads find it. Only PropertyNotFound
     * is caught: a stored value that is not an integer makes parseInt throw NumberFormatException,
     * and an SDKException from setProperty propagates.
     */
    private int getIntWebiProperty(String propID, IWebIntelligence obj, int defaultVal)
    throws SDKException
    {
        int res = defaultVal;
        try {
            String val = (String)obj.getProperty(propID);
            res = Integer.parseInt(val);
        } catch(SDKException.PropertyNotFound e) {
            obj.setProperty(propID,new Integer(defaultVal).toString());
        }

        return res;
    }

    /**
     * Uses the same fallback and write-back as getIntWebiProperty. Boolean.valueOf gives true only
     * for "true" in any letter case, so any other stored text reads as false instead of falling
     * back to defaultVal.
     */
    private boolean getBoolWebiProperty(String propID, IWebIntelligence obj, boolean defaultVal)
    throws SDKException
    {
        boolean res = defaultVal;
        try {
            String val = (String)obj.getProperty(propID);
            res = Boolean.valueOf(val);
        } catch(SDKException.PropertyNotFound e) {
        	obj.setProperty(propID,new Boolean(defaultVal).toString());
        }

        return res;
    }    
}
