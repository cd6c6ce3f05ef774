/*
 * Tests the bean that reads and writes a publication's delivery rules through a Host loaded from
 * deski-deliveryrule.txt. A plain step name shows the bean, and the .update suffix with
 * isFormSubmit=true saves it, which the Host records as changes. One test covers a publication
 * with a global rule and, in the same session, one without. The other test uses an object that is
 * no publication.
 */
package com.torvevia.clientaction.deski.deliveryrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class DeliveryRuleBeanTest
{
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/deski-deliveryrule.txt", null);
    }

    @Test
    public void listsTheDocumentsRulesThenSavesThemAndTheGlobalRule()
    {
        Host.Result display = host.step("deliveryRuleBean?objIds=900");
        // The page text lists one wrapper per scheduled report, and the report without a rule
        // shows formula=null.
        assertEquals("[DocFormulaWrapper{formula=Count > 0, reportId=600, reportName=Budget}, "
            + "DocFormulaWrapper{formula=null, reportId=601, reportName=Forecast}]", display.page.replaceAll(".*docFormulas=(\\[[^]]*\\]).*", "$1"));
        DeliveryRuleBean bean = (DeliveryRuleBean) display.bean;
        assertEquals("Forecast: Revenue > 1000", bean.getGlobalReportName() + ": " + bean.getGlobalDeliveryRuleExpression());

        // Each report's formula arrives as a parameter named reportId:formula and is URL-encoded,
        // so Count+%3E+5 decodes to Count > 5; globalReportID chooses which report holds the
        // global rule.
        Host.Result save = host.step("deliveryRuleBean.update?objIds=900&isFormSubmit=true&600:formula=Count+%3E+5&601:formula=Rows+%3D+0"
            + "&globalReportID=600&globalDeliveryRuleExpression=Margin+%3C+0");
        String saved = save.changes.get(0).replaceAll("\\s+", " ");
        // Saving a formula for 600 also sets SI_DELIVER_IF_ALERT_IS_TRUE on that report.
        assertTrue(saved, saved.contains("600 SI_DELIVERY_RULE_EXPRESSION = Count > 5 SI_DELIVER_IF_ALERT_IS_TRUE = true"));
        assertTrue(saved, saved.contains("601 SI_DELIVERY_RULE_EXPRESSION = Rows = 0"));
        assertTrue(saved, saved.contains("SI_GLOBAL_DELIVERY_RULE_DOC_OBJECT_ID = 600 SI_GLOBAL_DELIVERY_RULE_EXPRESSION = Margin < 0"));
        assertTrue(saved, saved.contains("SI_GLOBAL_DELIVER_IF_ALERT_IS_TRUE = true"));

        // A publication without a global rule, opened next in the same session, shows none and saves none.
        bean = (DeliveryRuleBean) host.step("deliveryRuleBean?objIds=901").bean;
        // An empty id and name plus the fixed text show that nothing from publication 900 carries
        // over in the session.
        assertEquals("||no global delivery rule set", bean.getGlobalReportID() + "|" + bean.getGlobalReportName() + "|" + bean.getGlobalDeliveryRuleExpression());
        saved = host.step("deliveryRuleBean.update?objIds=901&isFormSubmit=true&600:formula=Count+%3E+1").changes.get(0);
        assertFalse(saved, saved.contains("SI_GLOBAL_DELIVERY_RULE"));
    }

    @Test
    public void anObjectThatIsNoPublicationIsNeitherReadNorWritten()
    {
        // Object 600 is a report rather than a publication, so no report list is loaded and no
        // docFormulas attribute is set.
        Host.Result display = host.step("deliveryRuleBean?objIds=600");
        assertNull(((DeliveryRuleBean) display.bean).getScheduledReports());
        assertFalse(display.attributes.containsKey("docFormulas"));

        // Even with formula and global id parameters present, the saved change must hold no
        // processing info and no delivery fields.
        Host.Result save = host.step("deliveryRuleBean.update?objIds=600&isFormSubmit=true&600:formula=Count&globalReportID=600");
        String saved = save.changes.get(0);
        assertFalse(saved, saved.contains("SI_PROCESSINFO") || saved.contains("DELIVER"));
    }
}
