/*
 * Renders the Jira dashboard and the customer portal page and checks what the plugin inserts into
 * them: the saved footer code, the dark mode style and switch, license notices and admin links.
 * Footers and settings are saved over REST, and license events are published through the host's
 * event registry. The license field decides which license the host sees.
 */
package tig.jira.extension.tigGlobalScriptExtension;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseAddedEvent;
import com.atlassian.upm.api.util.Option;

import org.junit.Test;

/**
 * The plugin's web fragments on the host's Jira page and customer portal page. Here the test hands
 * the host a valid evaluation licence; the start never does.
 */
public class WebFragmentsTest extends HostTest {

    private static final String JIRA_PAGE = "/secure/Dashboard.jspa";
    private static final String PORTAL_PAGE = "/servicedesk/customer/portals";
    private static final String DARK_STYLE = "<style>:root{--yiraphic-default-area-color";
    private static final String INTERNAL_CSS = "<!-- Global CSS & JS for Jira, CSS section -->a{}";

    private Option<PluginLicense> license = Option.some(evaluationLicense(null));

    @Override
    protected PluginLicenseManager licenseManager() {
        // The lambda reads the field on every getLicense call rather than once at startup, so a
        // test that assigns license changes what the running host sees.
        return () -> license;
    }

    /**
     * A null argument gives a license with no support entitlement number.
     */
    private static PluginLicense evaluationLicense(String supportEntitlementNumber) {
        PluginLicense evaluation = mock(PluginLicense.class);
        when(evaluation.isEvaluation()).thenReturn(true);
        when(evaluation.isValid()).thenReturn(true);
        when(evaluation.getSupportEntitlementNumber())
                .thenReturn(supportEntitlementNumber == null ? Option.none() : Option.some(supportEntitlementNumber));
        return evaluation;
    }

    private void saveFooters() throws Exception {
        post("/rest/globalscript/1.0/footer/save/internalJira", "admin", "{\"css\":\"a{}\",\"javascript\":\"go()\"}");
        post("/rest/globalscript/1.0/footer/save/customerPortal", "admin", "{\"css\":\"b{}\",\"javascript\":\"\"}");
    }

    @Test
    public void eachFooterStandsOnItsOwnPage() throws Exception {
        saveFooters();
        String jiraPage = get(JIRA_PAGE, null).body;
        // On the Jira page the internal CSS section and then the JS section follow the footer tag,
        // and no customer code appears. On the portal page only the customer CSS appears.
        assertTrue(jiraPage, jiraPage.contains("<footer id=\"footer\">\n" + INTERNAL_CSS
                + "<!-- End Global CSS & JS for Jira, CSS section--><!-- Global CSS & JS for Jira, JS section -->go()"));
        assertFalse(jiraPage.contains("b{}"));
        String portalPage = get(PORTAL_PAGE, "user").body;
        assertTrue(portalPage.contains("<!-- Global CSS & JS for Jira, CSS section -->b{}"));
        assertFalse(portalPage.contains("a{}"));
    }

    @Test
    public void darkModeShowsForTheUserWhoSwitchedItOnWhileTheAppAllowsIt() throws Exception {
        post("/rest/globalscript/1.0/toggleDarkMode/", "user", null);
        // The user's own switch has no effect until the app config turns dark mode on. After that,
        // that user gets the dark style and a checked switch that posts to toggleDarkMode.
        assertFalse(get(JIRA_PAGE, "user").body.contains("dark-mode-switch"));

        post("/rest/globalscript/1.0/config/", "admin", "{\"darkModeFunctionality\":true}");
        String userPage = get(JIRA_PAGE, "user").body;
        assertTrue(userPage.contains(DARK_STYLE));
        assertTrue(userPage.contains("<input type=\"checkbox\" checked"));
        assertTrue(userPage.contains("fetch('/jira/rest/globalscript/1.0/toggleDarkMode/'"));
        String adminPage = get(JIRA_PAGE, "admin").body;
        // An admin who never toggled gets the switch without the dark style, and an anonymous
        // visitor gets neither.
        assertFalse(adminPage.contains(DARK_STYLE));
        assertTrue(adminPage.contains("id=\"dark-mode-switch\""));
        String anonymousPage = get(JIRA_PAGE, null).body;
        assertFalse(anonymousPage.contains(DARK_STYLE));
        assertFalse(anonymousPage.contains("dark-mode-switch"));
    }

    @Test
    public void licenceNoticesFollowTheEvaluationNumbersAndTheBlockHidesTheFooter() throws Exception {
        saveFooters();
        // After these events, with SEN-2 published twice, the warning shows and the footer still
        // renders. Publishing SEN-4 as well replaces the warning with the block notice and removes
        // both footers, including from an anonymous portal page.
        for (String number : new String[]{"SEN-1", "SEN-2", "SEN-2", "SEN-3"}) {
            host.eventRegistry.publish(new PluginLicenseAddedEvent(evaluationLicense(number)));
        }
        String page = get(JIRA_PAGE, "user").body;
        assertTrue(page.contains("id=\"global-script-license-warning\""));
        assertFalse(page.contains("id=\"global-script-license-block\""));
        assertTrue(page.contains(INTERNAL_CSS));

        host.eventRegistry.publish(new PluginLicenseAddedEvent(evaluationLicense("SEN-4")));
        page = get(JIRA_PAGE, "user").body;
        assertFalse(page.contains("id=\"global-script-license-warning\""));
        assertTrue(page.contains("id=\"global-script-license-block\""));
        assertFalse(page.contains("a{}"));
        assertFalse(get(PORTAL_PAGE, null).body.contains("b{}"));
    }

    @Test
    public void adminLinksAreForAdministratorsOnly() throws Exception {
        // An admin sees all three plugin links on the root page. A plain user's dashboard holds no
        // plugin servlet link at all.
        String adminPage = get("/", "admin").body;
        assertTrue(adminPage.contains("<a id=\"global-script-get-started-link\" href=\"/jira/plugins/servlet/GlobalScriptGetStartedServlet\">"));
        assertTrue(adminPage.contains("href=\"/jira/plugins/servlet/GlobalScriptConfigServlet\""));
        assertTrue(adminPage.contains("href=\"/jira/plugins/servlet/DarkModeConfigServlet\""));
        assertFalse(get(JIRA_PAGE, "user").body.contains("/plugins/servlet/"));
    }

    @Test
    public void withoutALicenceTheFooterDoesNotShow() throws Exception {
        // With no license, the footers stay off the pages. So does the dark style, even after an
        // admin enables the app setting and toggles their own switch.
        license = Option.none();
        saveFooters();
        post("/rest/globalscript/1.0/config/", "admin", "{\"darkModeFunctionality\":true}");
        post("/rest/globalscript/1.0/toggleDarkMode/", "admin", null);
        String page = get(JIRA_PAGE, "admin").body;
        assertFalse(page.contains("a{}"));
        assertFalse(page.contains(DARK_STYLE));
        assertFalse(get(PORTAL_PAGE, null).body.contains("b{}"));
    }
}
