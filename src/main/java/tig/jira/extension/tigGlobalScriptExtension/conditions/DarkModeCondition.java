/*
 * Decides whether a web fragment is shown by reading the global app configuration from the
 * repository on every call. The fragment appears only when a stored configuration exists and its
 * dark mode functionality flag is true. The user and helper arguments are not consulted, so every
 * user gets the same answer.
 */
package tig.jira.extension.tigGlobalScriptExtension.conditions;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Optional;

import javax.inject.Inject;

import tig.jira.extension.tigGlobalScriptExtension.entity.AppConfig;
import tig.jira.extension.tigGlobalScriptExtension.repository.app_config.AppConfigRepository;

public class DarkModeCondition extends AbstractWebCondition {

    private final AppConfigRepository appConfigRepository;

    @Inject
    public DarkModeCondition(AppConfigRepository appConfigRepository) {
        this.appConfigRepository = appConfigRepository;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        Optional<AppConfig> appConfigOptional = this.appConfigRepository.getAppConfig();
        if(appConfigOptional.isPresent()) {
            AppConfig appConfig = appConfigOptional.get();
            return appConfig.getDarkModeFunctionality();
        }
        // With no stored configuration, the feature counts as switched off.
        return false;
    }
}
