/*
 * Supplies the internal footer code to a template. It passes the stored internal footer
 * configuration and an empty map to GlobalScriptFooterAssigner, which sets "cssAsHtml" and
 * "javascriptAsHtml". These are empty strings when nothing is stored or the text is blank, and
 * marker-wrapped code otherwise. It differs from the customer provider only in which configuration
 * it reads.
 */
package tig.jira.extension.tigGlobalScriptExtension.context_providers;

import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import java.util.HashMap;
import java.util.Map;

import tig.jira.extension.tigGlobalScriptExtension.repository.footer.FooterRepository;

public class GlobalScriptInternalContextProvider extends AbstractJiraContextProvider {

    private final FooterRepository repository;
    private final GlobalScriptFooterAssigner footerAssigner;

    public GlobalScriptInternalContextProvider(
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
            this.repository.getFooterInternalConfig(), contextMap
        );
        return contextMap;
    }

}
