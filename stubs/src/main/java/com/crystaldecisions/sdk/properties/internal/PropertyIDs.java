// Stand-in for the platform SDK's internal property ids (the same registry as CePropertyID).
package com.crystaldecisions.sdk.properties.internal;

import com.crystaldecisions.sdk.occa.infostore.CePropertyID;

public class PropertyIDs
{
    public static final int SI_TOTAL = CePropertyID.SI_TOTAL;
    public static final int SI_VALUES = CePropertyID.nameToID("SI_VALUES");
    public static final int SI_FORMAT_INFO = CePropertyID.nameToID("SI_FORMAT_INFO");
    public static final int SI_FORMAT = CePropertyID.nameToID("SI_FORMAT");
    public static final int SI_FULLCLIENT_PROMPTS = CePropertyID.nameToID("SI_FULLCLIENT_PROMPTS");
    public static final int SI_PARENT_FOLDER = CePropertyID.nameToID("SI_PARENT_FOLDER");
    public static final int SI_AUTOSAVE_ORIGINAL_DOCID = CePropertyID.nameToID("SI_AUTOSAVE_ORIGINAL_DOCID");
    public static final int SI_ON_READ_RECIPIENTS = CePropertyID.nameToID("SI_ON_READ_RECIPIENTS");
    public static final int SI_ENABLE_AUDIT = CePropertyID.nameToID("SI_ENABLE_AUDIT");
    public static final int SI_ENABLED_AUDIT_EVENTS = CePropertyID.nameToID("SI_ENABLED_AUDIT_EVENTS");
    public static final int SI_SUPPORTED_AUDIT_EVENTS = CePropertyID.nameToID("SI_SUPPORTED_AUDIT_EVENTS");
}
