/*
 * Supplies the customer-facing footer code to a template. It passes the stored customer footer
 * configuration and an empty map to GlobalScriptFooterAssigner, which sets "cssAsHtml" and
 * "javascriptAsHtml". These hold empty strings when no footer is stored or its text is blank;
 * otherwise they hold the stored code wrapped in HTML comment markers.
 */
package tig.jira.extension.tigGlobalScriptExtension.context_providers;

import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import java.util.HashMap;
import java.util.Map;

import tig.jira.extension.tigGlobalScriptExtension.repository.footer.FooterRepository;

public class GlobalScriptCustomerContextProvider extends AbstractJiraContextProvider {

    private final FooterRepository repository;
    private final GlobalScriptFooterAssigner footerAssigner;

    public GlobalScriptCustomerContextProvider(
        FooterRepository repository,
        GlobalScriptFooterAssigner footerAssigner
    ){
        this.repository = repository;
        this.footerAssigner = footerAssigner;
    }

    @Override
    public Map getContextMap(ApplicationUser user, JiraHelper jiraHelper) {
        // The assigner fills this map and returns it.
        Map<String, Object> contextMap = new HashMap<>();
        // Retrieve Footer
        contextMap = this.footerAssigner.assignFooter(
            this.repository.getFooterCustomerConfig(), contextMap
        );
        return contextMap;
    }

}
