/*
 * Serves the admin page where CSS and JavaScript footer snippets are edited: one pair for internal
 * users and, when an application with key jira-servicedesk is installed, one pair for customers.
 * doGet checks admin rights and reads the internal Footer from FooterRepository, plus the customer
 * Footer only if that application is present. It turns blank contents into empty strings and puts
 * them, with two UI flags, into the map rendered by the global-script-configuration Velocity
 * template. The flags depend on the raw query string. Non-admins are redirected to login with a
 * return path ending in ?default.
 */
package tig.jira.extension.tigGlobalScriptExtension.context_providers.servlet;

import com.atlassian.application.api.Application;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tig.jira.extension.shared.resources.value_checkers.UserPermissionChecker;
import tig.jira.extension.tigGlobalScriptExtension.entity.Footer;
import tig.jira.extension.tigGlobalScriptExtension.repository.footer.FooterRepository;

/**
 * The GlobalScriptConfigurationServlet class is used to represent the global script configuration page.
 * On this page it is possible to configure internal global script or customer global script.
 */
public class GlobalScriptConfigurationServlet extends HttpServlet {
    @ComponentImport
    private final ApplicationManager applicationManager;
    @ComponentImport
    private final LoginUriProvider loginUriProvider;
    @ComponentImport
    private final TemplateRenderer templateRenderer;

    private final FooterRepository repository;
    private final UserPermissionChecker userPermissionChecker;

    @Inject
    public GlobalScriptConfigurationServlet(final ApplicationManager applicationManager,
                                            final LoginUriProvider loginUriProvider,
                                            final TemplateRenderer templateRenderer,
                                            final FooterRepository repository,
                                            final UserPermissionChecker userPermissionChecker) {
        this.applicationManager = applicationManager;
        this.loginUriProvider = loginUriProvider;
        this.templateRenderer = templateRenderer;
        this.repository = repository;
        this.userPermissionChecker = userPermissionChecker;
    }

    @Override
    public void doGet(final HttpServletRequest request,
                      final HttpServletResponse response) throws IOException {
        final Map<String, Object> contextMap = new HashMap<>();
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();

        if (userPermissionChecker.isUserAdmin(user)){
            boolean servicedeskInstalled = isServicedeskInstalled();
            // These defaults stay empty when a footer row is missing or, for the customer pair,
            // when the application is absent, so the template always receives four strings.
            String cssInternal = "";
            String javascriptInternal = "";
            String cssCustomer = "";
            String javascriptCustomer = "";

            // fetching
            Optional<Footer> footerOptional = repository.getFooterInternalConfig();

            if (footerOptional.isPresent()) {
                Footer footer = footerOptional.get();

                cssInternal = trimContent(footer.getCss());
                javascriptInternal = trimContent(footer.getJavascript());
            }

            // fetching
            if (servicedeskInstalled) {
                footerOptional = repository.getFooterCustomerConfig();

                if (footerOptional.isPresent()) {
                    Footer footer = footerOptional.get();

                    cssCustomer = trimContent(footer.getCss());
                    javascriptCustomer = trimContent(footer.getJavascript());
                }

            }

            // query param
            final String queryString = request.getQueryString();

            // The whole query string is matched, not a parameter value. So ?sample shows the
            // sample state, while ?sample=1 or ?default, like no query at all, falls to the
            // default branch.
            switch (queryString == null ? "" : queryString){
                case "configure":
                    contextMap.put("footerIsEmpty", false);
                    contextMap.put("sampleAdded", false);
                    break;
                case "sample":
                    contextMap.put("footerIsEmpty", false);
                    contextMap.put("sampleAdded", true);
                    break;
                default:
                    // if all four fields are empty
                    boolean footerIsEmpty = javascriptInternal.trim().length() <= 0 &&
                            cssInternal.trim().length() <= 0 &&
                            javascriptCustomer.trim().length() <= 0 &&
                            cssCustomer.trim().length() <= 0;

                    contextMap.put("footerIsEmpty", footerIsEmpty);
                    contextMap.put("sampleAdded", false);
                    break;
            }

            // context map
            contextMap.put("cssInternal", cssInternal);
            contextMap.put("javascriptInternal", javascriptInternal);
            contextMap.put("servicedeskInstalled", servicedeskInstalled);
            contextMap.put("cssCustomer", cssCustomer);
            contextMap.put("javascriptCustomer", javascriptCustomer);


            // The servlet context path, for example "/jira", or "" when deployed at the root, is
            // handed to the template as contextPath.
            contextMap.put("contextPath", request.getContextPath());

            // Must precede getWriter so the writer uses UTF-8.
            response.setContentType("text/html;charset=utf-8");

            templateRenderer.render("/vm/global-script-configuration.vm", contextMap, response.getWriter());

        } else {
            try {
                // The ?default suffix brings the admin back through the default branch after
                // login, so footerIsEmpty is computed from the stored data.
                response.sendRedirect(loginUriProvider.getLoginUri(new URI("/plugins/servlet/GlobalScriptConfigServlet?default"))
                        .toString());
            } catch (Exception e) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            }
        }

    }

    /**
     * Returns the content unchanged if it holds any non-whitespace character, and "" otherwise.
     * For example, "  \n" becomes "", while " a{} " keeps its surrounding spaces.
     */
    private String trimContent(String content) {
        String footerContent = "";

        if (content.trim().length() > 0) {
            footerContent = content;
        }

        return footerContent;
    }

    /**
     * <p>
     *     Method used to check if servicedesk is installed
     * </p>
     * @return Returns boolean
     */
    private boolean isServicedeskInstalled() {
        // Copies the installed applications into a list and reports whether any of them has the
        // application key jira-servicedesk; doGet calls this once per request.
        List<Application> applications = Lists.newArrayList(applicationManager.getApplications());
        return applications.stream().anyMatch(application -> application.getKey().value().equals("jira-servicedesk"));
    }
}
