/*
 * Requests the script configuration servlet as admin and reads the rendered HTML to see which view
 * it chose. showsEmptyState asserts that exactly one of the empty-state block and the internal CSS
 * editor is present, then reports whether it was the empty state. Footers saved over REST, or
 * written straight into the database, then change what the page shows.
 */
package tig.jira.extension.tigGlobalScriptExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.activeobjects.external.ActiveObjects;

import net.java.ao.DBParam;

import org.junit.Test;

import tig.jira.extension.tigGlobalScriptExtension.entity.Footer;
import tig.jira.extension.tigGlobalScriptExtension.repository.footer.FooterRepository;

/**
 * The rules of the script configuration page and of the footers it shows.
 */
public class ConfigurationPageRulesTest extends HostTest {

    private static final String PAGE = "/plugins/servlet/GlobalScriptConfigServlet";

    private boolean showsEmptyState(String query) throws Exception {
        String page = get(PAGE + query, "admin").body;
        // Comparing the two contains() results with != fails the test when both elements appear or
        // neither does.
        assertTrue(page.contains("id=\"empty-state\"") != page.contains("id=\"css-internal\""));
        return page.contains("id=\"empty-state\"");
    }

    @Test
    public void theQueryChoosesBetweenEmptyStateAndEditor() throws Exception {
        // No query, an unknown query, or configure with another parameter gives the empty state.
        // Only ?configure alone or ?sample opens the editor, and only ?sample adds the
        // sample-added marker.
        assertTrue(showsEmptyState(""));
        assertTrue(showsEmptyState("?default"));
        assertTrue(showsEmptyState("?configure&x=1"));
        assertFalse(showsEmptyState("?configure"));
        assertFalse(get(PAGE + "?configure", "admin").body.contains("id=\"sample-added\""));
        assertFalse(showsEmptyState("?sample"));
        assertTrue(get(PAGE + "?sample", "admin").body.contains("id=\"sample-added\""));

        // An internal footer of only whitespace still leaves the empty state. A customer footer
        // with any JavaScript is enough to open the editor.
        post("/rest/globalscript/1.0/footer/save/internalJira", "admin", "{\"css\":\" \\n\",\"javascript\":\"\"}");
        assertTrue(showsEmptyState(""));
        post("/rest/globalscript/1.0/footer/save/customerPortal", "admin", "{\"css\":\"\",\"javascript\":\"go()\"}");
        assertFalse(showsEmptyState(""));
    }

    @Test
    public void noCustomerFieldsWithoutServiceDesk() throws Exception {
        post("/rest/globalscript/1.0/footer/save/customerPortal", "admin", "{\"css\":\"b{}\",\"javascript\":\"\"}");
        assertTrue(get(PAGE, "admin").body.contains("id=\"css-customer\""));
        // When jira.applications is set to jira-software, the customer fields are gone and the
        // saved customer footer no longer keeps the editor open. The finally block clears the
        // property so that it does not leak into later tests.
        System.setProperty("jira.applications", "jira-software");
        try {
            String page = get(PAGE, "admin").body;
            assertFalse(page.contains("id=\"css-customer\""));
            assertTrue("the customer footer alone no longer counts", page.contains("id=\"empty-state\""));
        } finally {
            System.clearProperty("jira.applications");
        }
    }

    @Test
    public void aFooterWithNoTargetLocationBecomesTheInternalOne() throws Exception {
        // The Footer row is written through ActiveObjects with no target location. After the page
        // is shown, the repository reports that row as the Internal footer and finds no customer
        // footer.
        host.getComponent(ActiveObjects.class).create(Footer.class,
                new DBParam("CSS", "old{}"), new DBParam("JAVASCRIPT", "old()"));
        assertTrue(get(PAGE, "admin").body.contains("id=\"css-internal\" rows=\"10\" cols=\"100\">old{}</textarea>"));
        assertEquals("Internal", host.getComponent(FooterRepository.class).getFooterInternalConfig().get().getTargetLocation());
        assertFalse(host.getComponent(FooterRepository.class).getFooterCustomerConfig().isPresent());
    }
}
