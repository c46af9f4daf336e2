/*
 * Gives each test a new JiraHost with the plugin, then sends it HTTP requests with basic
 * authentication. startHost runs before each test and stopHost after it. A subclass can override
 * licenseManager to choose the license the host reads. get and post return the status, the body
 * and the Location header in a Reply.
 */
package tig.jira.extension.tigGlobalScriptExtension;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.util.Option;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;

import standin.jira.JiraHost;

/**
 * Starts the stand-in Jira host with the plugin, on a free port and an in-memory database, and
 * calls it over HTTP as a user would. The users' passwords are their names.
 */
public abstract class HostTest {

    /**
     * Counts up across tests so that each host gets a database name of its own. With
     * DB_CLOSE_DELAY=-1, H2 keeps that database open between connections.
     */
    private static final AtomicInteger databases = new AtomicInteger();

    protected JiraHost host;
    protected String server;

    /** As the start runs: no licence. */
    protected PluginLicenseManager licenseManager() {
        return Option::none;
    }

    @Before
    public void startHost() throws Exception {
        host = new JiraHost(0, "/jira", "jdbc:h2:mem:jira" + databases.incrementAndGet() + ";DB_CLOSE_DELAY=-1",
                licenseManager());
        server = "http://localhost:" + host.getPort();
        // The feedback URL points back at the same host, so feedback that the plugin sends reaches
        // the host's feedback service. stopHost clears the property again.
        System.setProperty("tig.feedback.url", server + "/feedback/create");
    }

    @After
    public void stopHost() throws Exception {
        host.stop();
        System.clearProperty("tig.feedback.url");
    }

    protected static final class Reply {
        public final int status;
        public final String body;
        public final String location;

        Reply(int status, String body, String location) {
            this.status = status;
            this.body = body;
            this.location = location;
        }
    }

    protected Reply get(String path, String user) throws IOException {
        return call("GET", path, user, null);
    }

    protected Reply post(String path, String user, String json) throws IOException {
        return call("POST", path, user, json);
    }

    private Reply call(String method, String path, String user, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/jira" + path).openConnection();
        // Redirects are not followed, so tests can assert a 302 status and read its Location
        // header.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (user != null) {
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        // For a status of 400 or more the body comes from the error stream. That stream can be
        // null, and the body is then an empty string.
        InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String body = stream == null ? "" : IOUtils.toString(stream, StandardCharsets.UTF_8);
        return new Reply(status, body, connection.getHeaderField("Location"));
    }
}
