/*
 * Exercises the plugin's servlets and REST endpoints over HTTP, checking who may read or write and
 * what the next request then shows. Most tests write through REST and read the result back through
 * a servlet page, a repository taken from the host, or the host's feedback service. Status codes
 * separate a missing login (401), a refused non-admin (401 or 403), bad input (400) and a failed
 * send (500).
 */
package tig.jira.extension.tigGlobalScriptExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import tig.jira.extension.tigGlobalScriptExtension.repository.user_preference.UserPreferenceRepository;

/**
 * The plugin's pages and REST API through the stand-in host, as an administrator, a user and an
 * anonymous visitor use them.
 */
public class PluginJobsTest extends HostTest {

    private static final String REST = "/rest/globalscript/1.0/";

    @Test
    public void pagesAreShownToAdministratorsAndOthersAreSentToLogin() throws Exception {
        assertTrue(get("/plugins/servlet/GlobalScriptGetStartedServlet", "admin").body
                .contains("href=\"/jira/plugins/servlet/DarkModeConfigServlet\""));
        assertTrue(get("/plugins/servlet/GlobalScriptConfigServlet", "admin").body.contains("id=\"add-sample-code\""));
        assertTrue(get("/plugins/servlet/DarkModeConfigServlet", "admin").body.contains("id=\"dark-mode-functionality\""));

        for (String page : new String[]{"GlobalScriptGetStartedServlet", "DarkModeConfigServlet"}) {
            Reply reply = get("/plugins/servlet/" + page, "user");
            assertEquals(302, reply.status);
            // A plain user is redirected to login.jsp with the page path URL-encoded in
            // os_destination.
            assertTrue(reply.location, reply.location.endsWith("/jira/login.jsp?os_destination=%2Fplugins%2Fservlet%2F" + page));
        }
        Reply anonymous = get("/plugins/servlet/GlobalScriptConfigServlet", null);
        // For an anonymous visitor to the configuration page, the redirect target also carries
        // ?default, encoded as %3Fdefault.
        assertTrue(anonymous.location.endsWith("os_destination=%2Fplugins%2Fservlet%2FGlobalScriptConfigServlet%3Fdefault"));

        // Without credentials login.jsp answers 401. For an admin it redirects to the decoded
        // destination under /jira.
        assertEquals(401, get("/login.jsp?os_destination=%2Fplugins%2Fservlet%2FDarkModeConfigServlet", null).status);
        assertTrue(get("/login.jsp?os_destination=%2Fplugins%2Fservlet%2FDarkModeConfigServlet", "admin").location
                .endsWith("/jira/plugins/servlet/DarkModeConfigServlet"));
    }

    @Test
    public void internalFooterIsSavedByAdministratorsOnly() throws Exception {
        // A non-admin gets 401 and an admin gets 200. The saved code then appears in both internal
        // textareas.
        assertEquals(401, post(REST + "footer/save/internalJira", "user", "{\"css\":\"a{}\",\"javascript\":\"go()\"}").status);
        assertEquals(200, post(REST + "footer/save/internalJira", "admin", "{\"css\":\"a{}\",\"javascript\":\"go()\"}").status);
        String page = get("/plugins/servlet/GlobalScriptConfigServlet", "admin").body;
        assertTrue(page.contains("id=\"css-internal\" rows=\"10\" cols=\"100\">a{}</textarea>"));
        assertTrue(page.contains("id=\"javascript-internal\" rows=\"10\" cols=\"100\">go()</textarea>"));
    }

    @Test
    public void customerFooterIsSavedByAdministratorsAndReadByAnyone() throws Exception {
        // Reading the customer footer needs no login. Before any save, both fields come back as
        // JSON null.
        assertEquals("{\"css\":null,\"javascript\":null}", get(REST + "footer/get/customerPortal/", null).body);
        assertEquals(401, post(REST + "footer/save/customerPortal", "user", "{\"css\":\"b{}\",\"javascript\":\"\"}").status);
        assertEquals(200, post(REST + "footer/save/customerPortal", "admin", "{\"css\":\"b{}\",\"javascript\":\"\"}").status);
        assertEquals("{\"css\":\"b{}\",\"javascript\":\"\"}", get(REST + "footer/get/customerPortal/", null).body);
        assertTrue(get("/plugins/servlet/GlobalScriptConfigServlet", "admin").body.contains("\">b{}</textarea>"));
    }

    @Test
    public void sampleCodeGoesBeforeTheExistingInternalFooter() throws Exception {
        post(REST + "footer/save/internalJira", "admin", "{\"css\":\"a{}\",\"javascript\":\"go()\"}");
        assertEquals(401, post(REST + "addSampleCode/", "user", null).status);
        assertEquals(200, post(REST + "addSampleCode/", "admin", null).status);
        String page = get("/plugins/servlet/GlobalScriptConfigServlet?sample", "admin").body;
        // The sample CSS and script are placed before the saved a{} and go(), with a blank line
        // between them. Inside the textareas each < is shown as &lt;.
        assertTrue(page, page.contains(">&lt;style>\n/* Example: a blue line above the page footer. */"));
        assertTrue(page.contains("&lt;/style>\n\na{}</textarea>"));
        assertTrue(page.contains(">&lt;script>\n// Example: mark every page"));
        assertTrue(page.contains("&lt;/script>\n\ngo()</textarea>"));
    }

    @Test
    public void feedbackIsSavedSentAndListed() throws Exception {
        Reply sent = post(REST + "feedback/", "admin", "{\"feedback\":\"Très bien\"}");
        assertEquals(200, sent.status);
        // The saved feedback is also posted to the URL that HostTest sets. The license field is
        // empty because no license is installed by default.
        assertTrue(sent.body.contains("We will reply to admin@localhost"));
        Map<String, String> received = host.feedbackService.submissions.get(0);
        assertEquals("Très bien", received.get("email_contents"));
        assertEquals("Global CSS & JS - Administrator", received.get("subject"));
        assertEquals("admin@localhost", received.get("email"));
        assertEquals("", received.get("license"));

        // Feedback of only whitespace is refused with 400, and nothing further is sent.
        assertEquals(400, post(REST + "feedback/", "admin", "{\"feedback\":\"  \"}").status);
        assertEquals(1, host.feedbackService.submissions.size());

        // With the URL pointed at port 1 the send fails and the reply is 500. The listing below
        // still holds Second, so a plain user's entry is stored even though sending failed.
        System.setProperty("tig.feedback.url", "http://localhost:1/feedback/create");
        assertEquals(500, post(REST + "feedback/", "user", "{\"feedback\":\"Second\"}").status);

        // Only admins may list feedback. Entries come back in the order they were saved, each with
        // a non-empty created value.
        assertEquals(401, get(REST + "feedback/", "user").status);
        String list = get(REST + "feedback/", "admin").body;
        assertTrue(list, list.matches("\\{\"feedback\":\\[\\{\"feedback\":\"Très bien\",\"created\":\"[^\"]+\"},"
                + "\\{\"feedback\":\"Second\",\"created\":\"[^\"]+\"}]}"));
    }

    @Test
    public void darkModeIsToggledForTheLoggedInUser() throws Exception {
        UserPreferenceRepository preferences = host.getComponent(UserPreferenceRepository.class);
        // Toggling needs a login. As user it turns the preference on for 10001 and leaves 10000
        // off, and a second toggle turns it off again.
        assertEquals(401, post(REST + "toggleDarkMode/", null, null).status);
        assertEquals(200, post(REST + "toggleDarkMode/", "user", null).status);
        assertTrue(preferences.hasUserEnabledDarkMode(10001L));
        assertFalse(preferences.hasUserEnabledDarkMode(10000L));
        post(REST + "toggleDarkMode/", "user", null);
        assertFalse(preferences.hasUserEnabledDarkMode(10001L));
    }

    private boolean darkModeSwitchIsOn() throws Exception {
        return get("/plugins/servlet/DarkModeConfigServlet", "admin").body.contains("id=\"dark-mode-functionality\" checked");
    }

    @Test
    public void appConfigIsSavedByAdministratorsOnly() throws Exception {
        // A non-admin saving the config gets 403, not the 401 of the other admin-only endpoints,
        // and the switch stays off.
        assertEquals(403, post(REST + "config/", "user", "{\"darkModeFunctionality\":true}").status);
        assertFalse(darkModeSwitchIsOn());
        assertEquals(200, post(REST + "config/", "admin", "{\"darkModeFunctionality\":true}").status);
        assertTrue(darkModeSwitchIsOn());
        post(REST + "config/", "admin", "{\"darkModeFunctionality\":false}");
        assertFalse(darkModeSwitchIsOn());
    }
}
