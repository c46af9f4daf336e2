/*
 * Web-fragment condition that shows its item only while the injected license manager reports the
 * current license as valid. The user and Jira helper arguments are ignored.
 */
package tig.jira.extension.shared.resources.conditions;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Inject;
import javax.inject.Named;

import tig.jira.extension.shared.resources.license.YiraphicLicenseManager;

@Named
public class LicenseCondition extends AbstractWebCondition {

    private final YiraphicLicenseManager licenseManager;

    @Inject
    public LicenseCondition(YiraphicLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        // The result depends only on license state, so every user sees the same outcome for a
        // given license.
        return this.licenseManager.isCurrentLicenseValid();
    }

}
