/*
 * Stand-in for the Jira host: it does Jira's part for this plugin and no more. It reads the
 * plugin's atlassian-plugin.xml, wires the plugin's components with Spring as Atlassian's Spring
 * Scanner does, migrates the Active Objects entities, and serves the servlet and REST modules and
 * the pages that show its web fragments on Jetty, with the host services below as the components
 * the plugin imports.
 */
package standin.jira;

import com.atlassian.application.api.Application;
import com.atlassian.application.api.ApplicationKey;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.util.Option;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.Servlet;
import javax.ws.rs.Path;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.DynamicFeature;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.RawEntity;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JiraHost {

    private static final Logger log = LoggerFactory.getLogger(JiraHost.class);

    private final Server server;
    private final AnnotationConfigApplicationContext plugin = new AnnotationConfigApplicationContext();
    public final FeedbackService feedbackService = new FeedbackService();
    public final HostEventRegistry eventRegistry = new HostEventRegistry();

    /**
     * Starts the host with the plugin in it.
     *
     * @param port the port on localhost, 0 for a free one
     * @param contextPath Jira's context path, such as /jira
     * @param jdbcUrl the H2 database of Active Objects
     * @param licenseManager the plugin's licence; the start hands in one that has no licence
     */
    public JiraHost(int port, String contextPath, String jdbcUrl, PluginLicenseManager licenseManager) throws Exception {
        HostActiveObjects activeObjects = new HostActiveObjects(jdbcUrl, "AO_21C4F1");
        HostUsers users = new HostUsers();
        VelocityEngine velocity = new VelocityEngine();
        velocity.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        velocity.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        velocity.init();

        ConfigurableListableBeanFactory services = plugin.getBeanFactory();
        services.registerSingleton("activeObjects", activeObjects);
        services.registerSingleton("pluginLicenseManager", licenseManager);
        services.registerSingleton("pluginLicenseEventRegistry", eventRegistry);
        services.registerSingleton("schedulerService", new HostScheduler());
        TemplateRenderer templateRenderer = (template, context, writer) ->
                velocity.getTemplate(template, "UTF-8").merge(new VelocityContext(context), writer);
        services.registerSingleton("templateRenderer", templateRenderer);
        services.registerSingleton("loginUriProvider", (LoginUriProvider) returnUri ->
                URI.create(contextPath + "/login.jsp?os_destination=" + encode(returnUri.toString())));
        // Both permission managers ignore the permission key, and the second one ignores the
        // project too. Administrators pass every check, and all other users, anonymous ones
        // included, pass none. Jira grants permissions from its global permission settings and
        // from each project's permission scheme.
        services.registerSingleton("globalPermissionManager", (GlobalPermissionManager) (key, user) -> isAdministrator(user));
        // Plain: a Jira administrator administers every project.
        services.registerSingleton("permissionManager", (PermissionManager) (key, project, user) -> isAdministrator(user));
        services.registerSingleton("projectManager", new HostProjects());
        services.registerSingleton("applicationManager", (ApplicationManager) JiraHost::installedApplications);
        // The build info reports the jira.version setting, or 8.20.0 when it is unset. It does not
        // report the version of a running Jira.
        services.registerSingleton("buildUtilsInfo", (BuildUtilsInfo) () -> System.getProperty("jira.version", "8.20.0"));
        plugin.scan("tig.jira.extension");
        plugin.refresh();

        ServletContextHandler jira = new ServletContextHandler();
        jira.setContextPath(contextPath);
        jira.addFilter(new FilterHolder(users), "/*", EnumSet.of(DispatcherType.REQUEST));
        jira.addServlet(HostUsers.LoginServlet.class, "/login.jsp");
        Element descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/atlassian-plugin.xml")).getDocumentElement();
        for (Element ao : children(descriptor, "ao")) {
            List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
            for (Element entity : children(ao, "entity")) {
                entities.add(pluginClass(entity.getTextContent()));
            }
            activeObjects.migrate(entities.toArray(new Class[0]));
        }
        for (Element servlet : children(descriptor, "servlet")) {
            Servlet instance = create(pluginClass(servlet.getAttribute("class")));
            for (Element urlPattern : children(servlet, "url-pattern")) {
                jira.addServlet(new ServletHolder(instance), "/plugins/servlet" + urlPattern.getTextContent().trim());
            }
        }
        for (Element rest : children(descriptor, "rest")) {
            ResourceConfig resources = new ResourceConfig().register(JacksonFeature.class)
                    .property(ServerProperties.WADL_FEATURE_DISABLE, true)
                    .property(ServerProperties.RESPONSE_SET_STATUS_OVER_SEND_ERROR, true)
                    .register((DynamicFeature) (resource, context) -> {
                        if (!resource.getResourceMethod().isAnnotationPresent(AnonymousAllowed.class)
                                && !resource.getResourceClass().isAnnotationPresent(AnonymousAllowed.class)) {
                            context.register((ContainerRequestFilter) request -> {
                                if (ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser() == null) {
                                    request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
                                }
                            });
                        }
                    });
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
            for (Element restPackage : children(rest, "package")) {
                for (BeanDefinition resource : scanner.findCandidateComponents(restPackage.getTextContent().trim())) {
                    resources.registerInstances((Object) create(pluginClass(resource.getBeanClassName())));
                }
            }
            jira.addServlet(new ServletHolder(new ServletContainer(resources)),
                    "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");
        }

        ServletHolder pages = new ServletHolder(new JiraPages(descriptor, name -> create(pluginClass(name)), templateRenderer));
        for (String page : new String[]{"", "/secure/Dashboard.jspa", "/servicedesk/customer/portals"}) {
            jira.addServlet(pages, page);
        }

        ServletContextHandler feedback = new ServletContextHandler();
        feedback.setContextPath("/feedback");
        feedback.addServlet(new ServletHolder(feedbackService), "/create");

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(new ContextHandlerCollection(jira, feedback));
        server.start();
    }

    /** A component of the plugin, as Jira's component accessor hands it out. */
    public <T> T getComponent(Class<T> type) {
        return plugin.getBean(type);
    }

    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        server.stop();
        plugin.close();
    }

    /** Creates a plugin class by constructor autowiring from the plugin's context, as Jira does. */
    @SuppressWarnings("unchecked")
    private <T> T create(Class<?> type) {
        return (T) plugin.getAutowireCapableBeanFactory().autowire(type, AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> pluginClass(String name) {
        try {
            return (Class<T>) Class.forName(name.trim());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("atlassian-plugin.xml names a missing class", e);
        }
    }

    static List<Element> children(Element parent, String name) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static boolean isAdministrator(ApplicationUser user) {
        return user instanceof HostUsers.User && ((HostUsers.User) user).isAdministrator();
    }

    /** The installed applications, from the setting jira.applications (comma-separated keys). */
    private static Iterable<Application> installedApplications() {
        List<Application> applications = new ArrayList<>();
        for (String key : System.getProperty("jira.applications", "jira-software,jira-servicedesk").split(",")) {
            if (!key.trim().isEmpty()) {
                applications.add(() -> ApplicationKey.valueOf(key.trim()));
            }
        }
        return applications;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The start. Settings (system properties): jira.port (2990), jira.context (/jira), jira.home
     * (target/jira-home, where the database lives), jira.applications, jira.version and
     * tig.feedback.url (by default the stand-in feedback service of this host).
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("jira.port", 2990);
        String contextPath = System.getProperty("jira.context", "/jira");
        File home = new File(System.getProperty("jira.home", "target/jira-home"));
        if (System.getProperty("tig.feedback.url") == null) {
            System.setProperty("tig.feedback.url", "http://localhost:" + port + "/feedback/create");
        }
        // No licence, always: the app's licence check stays in force.
        JiraHost host = new JiraHost(port, contextPath, "jdbc:h2:file:" + new File(home, "jira").getAbsolutePath(), Option::none);
        log.info("Jira stand-in started at http://localhost:{}{}", host.getPort(), contextPath);
        host.server.join();
    }
}
