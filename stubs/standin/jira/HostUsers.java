/*
 * Stand-in for Jira's user directory and login: users come from stubs/users.properties, and HTTP
 * Basic credentials set the logged-in user of each request. No credentials mean an anonymous
 * request (null user).
 */
package standin.jira;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HostUsers implements Filter {

    public static final class User implements ApplicationUser {
        private final Long id;
        private final String password;
        private final String displayName;
        private final String emailAddress;
        private final boolean administrator;

        User(String[] fields) {
            this.password = fields[0];
            this.id = Long.valueOf(fields[1]);
            this.displayName = fields[2];
            this.emailAddress = fields[3];
            this.administrator = Boolean.parseBoolean(fields[4]);
        }

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getEmailAddress() {
            return emailAddress;
        }

        public boolean isAdministrator() {
            return administrator;
        }
    }

    private final Map<String, User> users = new HashMap<>();

    public HostUsers() {
        Properties file = read("users.properties");
        for (String name : file.stringPropertyNames()) {
            users.put(name, new User(file.getProperty(name).split("\\s*,\\s*")));
        }
    }

    /** Reads a properties file of stubs/, as UTF-8. */
    static Properties read(String name) {
        Properties file = new Properties();
        try (InputStream stream = HostUsers.class.getResourceAsStream("/" + name)) {
            file.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name + " cannot be read", e);
        }
        return file;
    }

    /** The user the request's Basic credentials name, or null when they are missing or wrong. */
    private User authenticate(HttpServletRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        User user = users.get(credentials[0]);
        return user != null && credentials.length == 2 && user.password.equals(credentials[1]) ? user : null;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        User user = authenticate(httpRequest);
        if (user == null && httpRequest.getHeader("Authorization") != null) {
            askForCredentials((HttpServletResponse) response);
            return;
        }
        ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(user);
        try {
            chain.doFilter(request, response);
        } finally {
            ComponentAccessor.getJiraAuthenticationContext().setLoggedInUser(null);
        }
    }

    private static void askForCredentials(HttpServletResponse response) throws IOException {
        response.setHeader("WWW-Authenticate", "Basic realm=\"Jira\"");
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    /** login.jsp: asks for credentials, then sends the user on to os_destination. */
    public static class LoginServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // An anonymous request gets a Basic challenge here, and a logged-in user goes straight
            // on to os_destination. Jira's login.jsp serves an HTML login form instead.
            if (ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser() == null) {
                askForCredentials(response);
                return;
            }
            String destination = request.getParameter("os_destination");
            response.sendRedirect(request.getContextPath() + (destination == null ? "/" : destination));
        }
    }

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void destroy() {
    }
}
