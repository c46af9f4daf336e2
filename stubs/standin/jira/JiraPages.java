/*
 * Stand-in for Jira's pages and the customer portal page, reduced to what the plugin's web
 * fragments need: a Jira page shows the web-items of the administration menu and the web-panels of
 * atl.header and atl.footer; the portal page shows the web-panels of servicedesk.portal.footer. A
 * fragment shows only when all its conditions pass for the logged-in user (null when anonymous),
 * and its context provider's map goes to its template.
 */
package standin.jira;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public class JiraPages extends HttpServlet {

    private static final String ADMIN_MENU = "admin_plugins_menu";

    private static final class Fragment {
        final Element module;
        final List<AbstractWebCondition> conditions = new ArrayList<>();
        AbstractJiraContextProvider contextProvider;

        Fragment(Element module) {
            this.module = module;
        }

        boolean shows(String type, String location, ApplicationUser user, JiraHelper helper) {
            if (!module.getTagName().equals(type) || !location.equals(module.getAttribute(type.equals("web-item") ? "section" : "location"))) {
                return false;
            }
            for (AbstractWebCondition condition : conditions) {
                if (!condition.shouldDisplay(user, helper)) {
                    return false;
                }
            }
            return true;
        }

        String text(String child) {
            List<Element> elements = JiraHost.children(module, child);
            return elements.isEmpty() ? "" : elements.get(0).getTextContent().trim();
        }
    }

    private final List<Fragment> fragments = new ArrayList<>();
    private final TemplateRenderer templateRenderer;

    /** @param create creates a plugin class by name, as Jira does for conditions and context providers */
    JiraPages(Element descriptor, Function<String, Object> create, TemplateRenderer templateRenderer) {
        this.templateRenderer = templateRenderer;
        // Fragments keep their descriptor order within each type, and a page shows them in that
        // order. Jira orders web fragments by their weight attribute.
        for (String type : new String[]{"web-panel", "web-section", "web-item"}) {
            for (Element module : JiraHost.children(descriptor, type)) {
                Fragment fragment = new Fragment(module);
                // Every condition element found is required to pass, including those inside a
                // conditions group of type OR. The invert attribute is ignored, and init is never
                // called with the param elements. Jira honours invert and AND/OR groups, and hands
                // the params to each condition's init.
                for (Element condition : JiraHost.children(module, "condition")) {
                    fragment.conditions.add((AbstractWebCondition) create.apply(condition.getAttribute("class")));
                }
                for (Element contextProvider : JiraHost.children(module, "context-provider")) {
                    fragment.contextProvider = (AbstractJiraContextProvider) create.apply(contextProvider.getAttribute("class"));
                }
                fragments.add(fragment);
            }
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        JiraHelper helper = new JiraHelper(request);
        response.setContentType("text/html;charset=utf-8");
        PrintWriter out = response.getWriter();
        if (request.getServletPath().startsWith("/servicedesk")) {
            out.println("<html><head><title>Customer portal</title></head><body>");
            out.println("<main id=\"portal\"><h1>Help center</h1></main>");
            panels("servicedesk.portal.footer", user, helper, out);
        } else {
            out.println("<html><head><title>Jira</title></head><body>");
            out.println("<header id=\"header\">");
            panels("atl.header", user, helper, out);
            out.println("</header><nav id=\"administration\">");
            for (Fragment section : fragments) {
                if (section.shows("web-section", ADMIN_MENU, user, helper)) {
                    out.println("<h3>" + section.text("label") + "</h3>");
                    for (Fragment item : fragments) {
                        if (item.shows("web-item", ADMIN_MENU + "/" + section.module.getAttribute("key"), user, helper)) {
                            Element link = JiraHost.children(item.module, "link").get(0);
                            out.println("<a id=\"" + link.getAttribute("linkId") + "\" href=\"" + request.getContextPath()
                                    + link.getTextContent().trim() + "\">" + item.text("label") + "</a>");
                        }
                    }
                }
            }
            out.println("</nav><main id=\"dashboard\"><h1>System dashboard</h1></main><footer id=\"footer\">");
            panels("atl.footer", user, helper, out);
            out.println("</footer>");
        }
        out.println("</body></html>");
    }

    @SuppressWarnings("unchecked")
    private void panels(String location, ApplicationUser user, JiraHelper helper, PrintWriter out) throws IOException {
        for (Fragment panel : fragments) {
            if (panel.shows("web-panel", location, user, helper)) {
                Map<String, Object> context = panel.contextProvider == null
                        ? new HashMap<>() : panel.contextProvider.getContextMap(user, helper);
                Element view = JiraHost.children(panel.module, "resource").get(0);
                templateRenderer.render(view.getAttribute("location"), context, out);
            }
        }
    }
}
