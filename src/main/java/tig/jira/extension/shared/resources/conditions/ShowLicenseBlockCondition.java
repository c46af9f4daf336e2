/*
 * Web-fragment condition that displays its item exactly when the injected license manager reports
 * the app's functionality as blocked. The user and Jira helper are not consulted.
 */
package tig.jira.extension.shared.resources.conditions;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Inject;
import javax.inject.Named;

import tig.jira.extension.shared.resources.license.YiraphicLicenseManager;

@Named
public class ShowLicenseBlockCondition extends AbstractWebCondition  {

    private final YiraphicLicenseManager licenseManager;

    @Inject
    public ShowLicenseBlockCondition(YiraphicLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        // Note the polarity: true here means functionality is blocked, whereas the validity
        // condition returns true for a usable license.
        return this.licenseManager.isAppFunctionalityBlocked();
    }
}
