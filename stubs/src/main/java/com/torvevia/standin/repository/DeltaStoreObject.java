// Part of the stand-in for the platform's repository server: a delta store. Deltas sit in the
// SI_CUID2DELTA_MAP bag under their keys; the action sequence and the request parameters in
// SI_ACTION_SEQUENCE_PARAMETERS and SI_WEB_REQUEST_PARAMETERS.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;

public class DeltaStoreObject extends InfoObject implements IDeltaStore
{
    private static final long serialVersionUID = 1L;

    DeltaStoreObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public String getStoredDelta(String key)
    {
        PropertyBag map = m_bag.getPropertyBag("SI_CUID2DELTA_MAP");
        return map == null ? null : map.getString(key);
    }

    public void setDelta(String key, String delta) { subBag(m_bag, "SI_CUID2DELTA_MAP").setProperty(key, delta); }
}
