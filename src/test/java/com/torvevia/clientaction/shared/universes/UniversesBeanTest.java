/*
 * These tests build UniversesBean pages through the Host and check what each object lists. An
 * object using universes yields an item per universe, each carrying its connections, together with
 * the URL and action id of the properties pages. A missing universe and a folder cover the two
 * failure paths. The bean is read straight from r.bean, and its text rendering is read from
 * r.page.
 */
package com.torvevia.clientaction.shared.universes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class UniversesBeanTest
{
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/universes.txt", null);
    }

    @Test
    public void listsEachUniverseWithItsConnectionsAndThePropertiesActions()
    {
        // containerId comes back unchanged from getContainerId. The expected properties URL starts
        // with the same /portal prefix as the service parameter.
        Host.Result r = host.step("universesBean?objIds=500&containerId=400&service=/portal/service.do");
        UniversesBean bean = (UniversesBean) r.bean;
        // Universe ids can be numeric (700) or textual (AUnivStock). A connection shared by both
        // universes, 801, is listed under each of them.
        assertTrue(r.page, r.page.contains("universes=[UniverseItem{connections=[ConnectionItem{id=800, name=Sales database, valid=true}, "
            + "ConnectionItem{id=801, name=Stock database, valid=true}], description=Retail sales, hasConnections=true, id=700, name=eFashion, valid=true}, "
            + "UniverseItem{connections=[ConnectionItem{id=801, name=Stock database, valid=true}], description=Stock levels, hasConnections=true, "
            + "id=AUnivStock, name=Warehouse, valid=true}]"));
        assertEquals("/portal/CmcApp/universe/properties.faces", bean.getUniversePropertiesUrl());
        assertEquals("201", bean.getConnectionPropertiesActionId());
        assertEquals("400", bean.getContainerId());
    }

    @Test
    public void aMissingUniverseIsNotValidAndAFolderUsesNone()
    {
        // Object 501 refers to universe 799, which is not found. Its item is marked not valid, and
        // its name is built from that id.
        UniverseItem missing = (UniverseItem) ((UniversesBean) host.step("universesBean?objIds=501").bean).getUniverses().get(0);
        assertFalse(missing.getValid());
        assertEquals("Unknown universe (ID 799)", missing.getName());

        Host.Result folder = host.step("universesBean?objIds=400");
        // A folder yields an error message instead of a universe list.
        assertEquals("[error: This object does not use universes.]", folder.messages.toString());
    }
}
