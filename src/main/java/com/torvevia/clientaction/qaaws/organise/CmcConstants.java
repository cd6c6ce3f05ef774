package com.torvevia.clientaction.qaaws.organise;

public class CmcConstants {

	// Default column widths
    public final static int URE_COLUMN_WIDTH_CREATIONTIME = 100;
    public final static int URE_COLUMN_WIDTH_DESCRIPTION = 150;
    public final static int URE_COLUMN_WIDTH_FULLNAME = 150;
    public final static int URE_COLUMN_WIDTH_KIND = 100;
    public final static int URE_COLUMN_WIDTH_KINDICON = 40; 
    public final static int URE_COLUMN_WIDTH_MARKREAD = 50;
    public final static int URE_COLUMN_WIDTH_NAME = 150;
    public final static int URE_COLUMN_WIDTH_PATH = 100;
    public final static int URE_COLUMN_WIDTH_SERVERENABLED = 80;
    public final static int URE_COLUMN_WIDTH_SERVERSTATE = 80;
    public final static int URE_COLUMN_WIDTH_SUBMITTER = 150;
    public final static int URE_COLUMN_WIDTH_UPDATETIME = 150;
    public final static int URE_COLUMN_WIDTH_PID = 40;
    public final static int URE_COLUMN_WIDRH_STALE = 40;
    

    
    // priority of the actions in the context menu
	public static final int URE_ACTIONS_CONTEXT_MENU_PRIORITY = 90;
	
    // indicates when the dialog is launched from the query results page.
    public static final String DIALOG_QUERY_RESULTS_PARAM = "isFromQueryResults";	
    // indicates when the dialog is launched from temp storage.
    public static final String DIALOG_TEMPSTORAGE_PARAM = "isFromTempStorage";	

}
