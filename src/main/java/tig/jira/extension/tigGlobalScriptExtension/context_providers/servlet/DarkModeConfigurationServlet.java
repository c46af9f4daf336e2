/*
 * Serves the admin page for switching the dark mode feature on or off. doGet reads the logged-in
 * Jira user. If UserPermissionChecker accepts them as admin, it loads the stored AppConfig through
 * AppConfigRepository and renders the dark-mode-configuration Velocity template with its flag and
 * the context path. Other users are redirected to the login page with this servlet's path as the
 * return target. If building or sending that redirect throws, the response gets a 401 status
 * instead.
 */
package tig.jira.extension.tigGlobalScriptExtension.context_providers.servlet;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tig.jira.extension.shared.resources.value_checkers.UserPermissionChecker;
import tig.jira.extension.tigGlobalScriptExtension.entity.AppConfig;
import tig.jira.extension.tigGlobalScriptExtension.repository.app_config.AppConfigRepository;

/**
 * The DarkModeConfigurationServlet class is used to represent the dark mode functionality configuration page.
 * On this page it is possible to activate or deactivate the functionality DarkMode.
 */
public class DarkModeConfigurationServlet extends HttpServlet {
    /**
     * The two host components are imported through the spring scanner, while the repository and
     * permission checker are injected plugin beans.
     */
    @ComponentImport
    private final LoginUriProvider loginUriProvider;
    @ComponentImport
    private final TemplateRenderer templateRenderer;

    private final AppConfigRepository appConfigRepository;
    private final UserPermissionChecker userPermissionChecker;

    @Inject
    public DarkModeConfigurationServlet(final LoginUriProvider loginUriProvider,
                                        final TemplateRenderer templateRenderer,
                                        final AppConfigRepository appConfigRepository,
                                        final UserPermissionChecker userPermissionChecker) {
        this.appConfigRepository = appConfigRepository;
        this.loginUriProvider = loginUriProvider;
        this.templateRenderer = templateRenderer;
        this.userPermissionChecker = userPermissionChecker;
    }

    @Override
    public void doGet(final HttpServletRequest request,
                      final HttpServletResponse response) throws IOException {
        final Map<String, Object> contextMap = new HashMap<>();
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();

        if (userPermissionChecker.isUserAdmin(user)){
            Optional<AppConfig> appConfigOptional = appConfigRepository.getAppConfig();

            // With no stored config the key is left out of the map entirely, so the template gets
            // no value at all rather than false.
            if (appConfigOptional.isPresent()) {
                AppConfig appConfig = appConfigOptional.get();
                contextMap.put("enableDarkModeFunctionality", appConfig.getDarkModeFunctionality());
            }
            contextMap.put("contextPath", request.getContextPath());

            // Set before getWriter is called so the writer encodes the page as UTF-8, since the
            // servlet API ignores a charset set after the writer is obtained.
            response.setContentType("text/html;charset=utf-8");

            templateRenderer.render("/vm/dark-mode-configuration.vm", contextMap, response.getWriter());
        } else {
            try {
                response.sendRedirect(loginUriProvider.getLoginUri(new URI("/plugins/servlet/DarkModeConfigServlet"))
                        .toString());
            } catch (Exception e){
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            }
        }
    }
}
