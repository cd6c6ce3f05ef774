// Part of the stand-in for the platform's repository server: builds each object, by its SI_KIND,
// as the plugin interfaces the callers cast it to, and knows the table each kind lives in.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Arrays;
import java.util.List;

public final class Kinds
{
    private static final List<String> SYSTEM_KINDS = Arrays.asList("User", "UserGroup", "Profile", "Calendar", "Event",
        "Server", "ServerGroup", "DestinationPlugin", "AuditEventInfo", "Smtp", "Ftp", "DiskUnmanaged", "Managed");
    private static final List<String> APP_KINDS = Arrays.asList("Universe", "MetaData.DataConnection", "WebIntelligence",
        "ClientAction", "QaaWS", "ReportConvTool", "busobjReporter");

    private Kinds() {}

    static String table(String kind)
    {
        return SYSTEM_KINDS.contains(kind) ? "CI_SYSTEMOBJECTS" : APP_KINDS.contains(kind) ? "CI_APPOBJECTS" : "CI_INFOOBJECTS";
    }

    static InfoObject create(Repository r, int user, String table, PropertyBag bag)
    {
        String kind = String.valueOf(bag.getString("SI_KIND"));
        switch (kind)
        {
            case "Webi": return new WebiObject(r, user, table, bag);
            case "FullClient": return new FullClientObject(r, user, table, bag);
            case "DeltaStore": return new DeltaStoreObject(r, user, table, bag);
            case "ClientAction": return new ClientActionObject(r, user, table, bag);
            case "User": return new UserObject(r, user, table, bag);
            case "WebIntelligence": return new WebIntelligenceObject(r, user, table, bag);
            case "Universe": return new UniverseObject(r, user, table, bag);
            case "Publication": return new PublicationObject(r, user, table, bag);
            case "Profile": return new ProfileObject(r, user, table, bag);
            case "UserGroup": return new UserGroupObject(r, user, table, bag);
            case "DestinationPlugin": case "Smtp": case "Ftp": case "DiskUnmanaged": case "Managed":
                return new DestinationPluginObject(r, user, table, bag);
            case "AuditEventInfo": return new AuditEventInfoObject(r, user, table, bag);
            case "ReportConvTool": return new ReportConvToolObject(r, user, table, bag);
            default: return new InfoObject(r, user, table, bag);
        }
    }

    /** The processing info of a plugin kind, kept in the object's SI_PROCESSINFO bag. */
    static Object processingInterface(InfoObject obj, String kind) throws SDKException
    {
        PropertyBag info = obj.subBag(obj.bag(), "SI_PROCESSINFO");
        if ("Webi".equals(kind))
            return new WebiObject.ProcessingInfo(obj, info);
        if ("FullClient".equals(kind))
            return new FullClientObject.ProcessingInfo(obj, info);
        throw new SDKException.InvalidArg();
    }
}
