/*
 * Web-fragment condition that displays its item when the license manager's showLicenseWarning flag
 * is set, whatever the viewing user and page context.
 */
package tig.jira.extension.shared.resources.conditions;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Inject;
import javax.inject.Named;

import tig.jira.extension.shared.resources.license.YiraphicLicenseManager;

@Named
public class ShowLicenseWarningCondition extends AbstractWebCondition {

    private final YiraphicLicenseManager licenseManager;

    @Inject
    public ShowLicenseWarningCondition(YiraphicLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        // The warning decision lives entirely in the license manager and this class adds no logic,
        // so changes to when warnings appear belong there.
        return this.licenseManager.showLicenseWarning();
    }
}
