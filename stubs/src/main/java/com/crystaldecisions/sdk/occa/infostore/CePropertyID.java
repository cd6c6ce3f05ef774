// Stand-in for the platform SDK's property ids: every property name seen gets one id for good,
// so a name and its id reach the same bag entry and idToName gives the name back.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CePropertyID
{
    private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
    private static final List<String> NAMES = new ArrayList<String>();
    private static final int FIRST_ID = 1000;

    static
    {
        // The folder path entries are read as SI_FOLDER_NAME0 + i, so their ids are consecutive.
        for (int i = 0; i < 100; i++)
            nameToID("SI_FOLDER_NAME" + i);
        for (int i = 0; i < 100; i++)
            nameToID("SI_FOLDER_ID" + i);
    }

    public static final int SI_FOLDER_NAME0 = nameToID("SI_FOLDER_NAME0");
    public static final int SI_FOLDER_ID0 = nameToID("SI_FOLDER_ID0");
    public static final int SI_ID = nameToID("SI_ID");
    public static final int SI_NAME = nameToID("SI_NAME");
    public static final int SI_KIND = nameToID("SI_KIND");
    public static final int SI_CUID = nameToID("SI_CUID");
    public static final int SI_PROGID = nameToID("SI_PROGID");
    public static final int SI_UPDATE_TS = nameToID("SI_UPDATE_TS");
    public static final int SI_CREATION_TIME = nameToID("SI_CREATION_TIME");
    public static final int SI_STARTTIME = nameToID("SI_STARTTIME");
    public static final int SI_ENDTIME = nameToID("SI_ENDTIME");
    public static final int SI_NEXTRUNTIME = nameToID("SI_NEXTRUNTIME");
    public static final int SI_RECURRING = nameToID("SI_RECURRING");
    public static final int SI_PATH = nameToID("SI_PATH");
    public static final int SI_NUM_FOLDERS = nameToID("SI_NUM_FOLDERS");
    public static final int SI_OWNER = nameToID("SI_OWNER");
    public static final int SI_OWNERID = nameToID("SI_OWNERID");
    public static final int SI_SCHEDULE_STATUS = nameToID("SI_SCHEDULE_STATUS");
    public static final int SI_PID = nameToID("SI_PID");
    public static final int SI_NEW_JOB_ID = nameToID("SI_NEW_JOB_ID");
    public static final int SI_MACHINE_USED = nameToID("SI_MACHINE_USED");
    public static final int SI_LAST_SUCCESSFUL_INSTANCE_ID = nameToID("SI_LAST_SUCCESSFUL_INSTANCE_ID");
    public static final int SI_COMPONENT = nameToID("SI_COMPONENT");
    public static final int SI_CAN_SCHEDULE_TO_DEST = nameToID("SI_CAN_SCHEDULE_TO_DEST");
    public static final int SI_DEST_SCHEDULEOPTIONS = nameToID("SI_DEST_SCHEDULEOPTIONS");
    public static final int SI_TOTAL = nameToID("SI_TOTAL");

    /** The id of a property name, interning names never seen before. */
    public static synchronized int nameToID(String name)
    {
        Integer id = IDS.get(name);
        if (id == null)
        {
            id = Integer.valueOf(FIRST_ID + NAMES.size());
            IDS.put(name, id);
            NAMES.add(name);
        }
        return id.intValue();
    }

    public static synchronized String idToName(int id)
    {
        int i = id - FIRST_ID;
        return i >= 0 && i < NAMES.size() ? NAMES.get(i) : String.valueOf(id);
    }
}
