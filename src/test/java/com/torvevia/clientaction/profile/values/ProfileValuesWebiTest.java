/*
 * Checks the profile-values action. A display request forwards to default and exposes a bean with
 * the posted formula and the profile's targets in stored order. An okOrCancel request answers with
 * a callback script naming the outcome and actId 300. Ids that are not a number, are empty, or
 * name no object are each refused with an invalid-object error.
 */
package com.torvevia.clientaction.profile.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.clientaction.profile.targets.ProfileTargetWrapper;
import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class ProfileValuesWebiTest
{
    private static final String BASE = "/profile/values/webi.do?actId=300&ctx=standalone&appKind=InfoView&objIds=";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/profile.txt", null);
    }

    @Test
    public void showsTheProfilesTargetsThenCallsBack()
    {
        Host.Result display = host.step(BASE + "900&webiFormulaInternal=F1");
        assertEquals("default", display.forwardName);
        ProfileValuesWebiBean bean = (ProfileValuesWebiBean) display.attributes.get("profileValuesBean");
        // Builds one line holding the formula, then id:class.variable for each target, so a single
        // assert checks both order and content.
        StringBuilder targets = new StringBuilder(bean.getWebiFormulaInternal());
        for (ProfileTargetWrapper t : bean.getProfileTargets())
            targets.append(' ').append(t.getTargetID()).append(':').append(t.getUniverseClass()).append('.').append(t.getVariable());
        assertEquals("F1 700:Store.State 701:Stock.Warehouse 799:Time.Year", targets.toString());

        assertTrue(host.step(BASE + "900&okOrCancel=ok").response.contains("onClientActionDone(\"done\", \"300\""));
        assertTrue(host.step(BASE + "900&okOrCancel=cancel").response.contains("onClientActionDone(\"cancel\", \"300\""));
    }

    @Test
    public void anIdThatIsNoNumberOrNoObjectIsRefused()
    {
        // Three kinds of bad id share one error: 9x does not parse, the empty string gives no id,
        // and 950 parses but names no object in this resource file.
        for (String bad : new String[] {"9x", "", "950"})
        {
            Host.Result refused = host.step(BASE + bad);
            assertTrue(Host.errorName(refused.error), refused.error instanceof com.crystaldecisions.sdk.exception.SDKException.InvalidObjectID);
        }
    }
}
