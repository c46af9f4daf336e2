/*
 * Serves the getting-started page of the global script configuration to Jira admins. doGet looks
 * up the logged-in user. When UserPermissionChecker accepts them, it renders the
 * gs-new-get-started Velocity template with only the context path in its map. Otherwise it
 * redirects to the login URI, carrying this servlet's path as the return target.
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

import javax.inject.Inject;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tig.jira.extension.shared.resources.value_checkers.UserPermissionChecker;

/**
 * The GlobalScriptGetStartedServlet class is used to represent the configuration Overview page.
 */
public class GlobalScriptGetStartedServlet extends HttpServlet {
    @ComponentImport
    private final LoginUriProvider loginUriProvider;
    @ComponentImport
    private final TemplateRenderer templateRenderer;

    /**
     * Decides admin access on every GET. All fields are final, so one servlet instance can serve
     * concurrent requests.
     */
    private final UserPermissionChecker userPermissionChecker;

    @Inject
    public GlobalScriptGetStartedServlet(final LoginUriProvider loginUriProvider,
                                         final TemplateRenderer templateRenderer,
                                         final UserPermissionChecker userPermissionChecker){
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
            contextMap.put("contextPath", request.getContextPath());

            // Set before getWriter so the rendered HTML is written as UTF-8.
            response.setContentType("text/html;charset=utf-8");

            templateRenderer.render("/vm/gs-new-get-started.vm", contextMap, response.getWriter());
        } else {
            try {
                // The return path lets the login page send the user back here. When the URI cannot
                // be built or sendRedirect throws, the catch answers 401 instead.
                response.sendRedirect(loginUriProvider.getLoginUri(new URI("/plugins/servlet/GlobalScriptGetStartedServlet"))
                        .toString());
            } catch (Exception e){
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            }
        }
    }
}
