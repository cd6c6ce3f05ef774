package com.torvevia.clientaction.shared;

/**
 * This class holds the constants referring to the various preference keys
 */
public class PreferenceConstants
{
    
    /**
     * The keys defined here represent the names of the attributes contained in the user's 
     * SI_PROFILE_COLLECTION.
     */

    /**
     * WIViewTecnho - The prefered web intelligence viewmode
     */
    public static final String WEBI_VIEWMODE = "DOCUMENT_WIViewTechno";
    /**
     * Single-letter codes stored under WEBI_VIEWMODE. Each default below repeats one of its key's
     * codes; here it is HTML.
     */
    public static final String WEBI_VIEWMODE_HTML = "H";
    public static final String WEBI_VIEWMODE_INTERACTIVE = "I";
    public static final String WEBI_VIEWMODE_PDF = "P";
    public static final String WEBI_VIEWMODE_RICHCLIENT = "R";
    public static final String WEBI_VIEWMODE_DEFAULT = "H";

    /**
     * WICreateTechno - The preferred viewmode for the Web Intelligence report panel 
     */
    public static final String WEBI_REPORTPANEL = "DOCUMENT_WICreateTechno";
    /**
     * Codes only have meaning per key. Here "I" means query HTML, while under WEBI_VIEWMODE it
     * means interactive.
     */
    public static final String WEBI_REPORTPANEL_QUERYHTML = "I";
    public static final String WEBI_REPORTPANEL_JAVA = "J";
    public static final String WEBI_REPORTPANEL_HTML = "H";
    public static final String WEBI_REPORTPANEL_RICHCLIENT = "R";
    /**
     * The report panel defaults to the Java code.
     */
    public static final String WEBI_REPORTPANEL_DEFAULT = "J";

    /**
     * WIStartNewDrill - What to do on reports with multiple data providers when the drill action is triggered
     */
    public static final String WEBI_STARTNEWDRILL = "DOCUMENT_WIStartNewDrill";
    public static final String WEBI_STARTNEWDRILL_EXISTING = "existing";
    public static final String WEBI_STARTNEWDRILL_DUPLICATE = "duplicate";    
    /**
     * The default is the same string as WEBI_STARTNEWDRILL_EXISTING.
     */
    public static final String WEBI_STARTNEWDRILL_DEFAULT = "existing";   

    /**
     * Most flag preferences store Y or N. WEBI_USE_UCL stores the strings true or false instead.
     */
    public static final String WEBI_YES = "Y";
    public static final String WEBI_NO = "N";
    public static final String WEBI_TRUE = "true";
    public static final String WEBI_FALSE = "false";

    /**
     * WIPromptDrillOutScope - Whether we must prompt the user when Out-Of-Scope objects are used in a drill path
     */
    public static final String WEBI_PROMPTDRILL = "DOCUMENT_WIPromptDrillOutScope";
    /**
     * This Y/N flag is off by default.
     */
    public static final String WEBI_PROMPTDRILL_DEFAULT = "N";
    
    /**
     * WISyncDrillBlocks - Whether the drill actions must be applied to all data provider's blocks in the report
     */
    public static final String WEBI_DRILLSYNC = "DOCUMENT_WISyncDrillBlocks";
    public static final String WEBI_DRILLSYNC_DEFAULT = "N";
    
    /**
     * WIDrillBar - Whether the drill toolbar must be displayed when showing a report
     */
    public static final String WEBI_DRILLBAR = "DOCUMENT_WIDrillBar";
    /**
     * This Y/N flag is on by default, so the drill toolbar is shown.
     */
    public static final String WEBI_DRILLBAR_DEFAULT = "Y";
    
    /** 
     * WIUserContentLocale - The user's content locale
     */    
    public final static String WEBI_USER_CONTENT_LOCALE = "DOCUMENT_WIUserContentLocale";

    /** 
     * WIUCLUsage - Whether the user content locale must be used  
     *              True or False as string.
     */    
    public final static String WEBI_USE_UCL = "DOCUMENT_WIUCLUsage";
    /**
     * The value is a string, "true" or "false", not a Y/N code.
     */
    public final static String WEBI_USE_UCL_DEFAULT = "true";
    
    /**
     * WISaveAsXLSOptimized - Whether we must use the optimized exporter to Excel
     */
    public final static String WEBI_SAVE_AS_XLS_OPTIMIZED = "DOCUMENT_WISaveAsXLSOptimized";
    /**
     * This Y/N flag is on by default.
     */
    public final static String WEBI_SAVE_AS_XLS_OPTIMIZED_DEFAULT = "Y";

    /** 
     * DefaultUniverse - The default universe to use when creating Web Intelligence Reports
     */    
    public static final String WEBI_DEFAULT_UNIVERSE = "defaultuniv";
    public static final String WEBI_DEFAULT_UNIVERSE_DEFAULT = "none"; 

    /**
     * DIViewTecnho - The prefered di viewmode
     */
    public static final String DI_VIEWMODE = "DOCUMENT_DIViewTechno";
    /**
     * Single-letter codes stored under DI_VIEWMODE; the default is HTML.
     */
    public static final String DI_VIEWMODE_HTML = "H";
    public static final String DI_VIEWMODE_PDF = "P";
    public static final String DI_VIEWMODE_BUSOBJ = "B";
    public static final String DI_VIEWMODE_DEFAULT = "H";

    // All of the user profile setting keys.
    public static final String[] USER_PROFILE_STRINGS = {WEBI_VIEWMODE, WEBI_REPORTPANEL, WEBI_STARTNEWDRILL,
                                                         WEBI_PROMPTDRILL, WEBI_DRILLSYNC, WEBI_DRILLBAR,
                                                         WEBI_USER_CONTENT_LOCALE, WEBI_USE_UCL, 
                                                         WEBI_SAVE_AS_XLS_OPTIMIZED, DI_VIEWMODE
	};

}  // End PreferenceConstants
