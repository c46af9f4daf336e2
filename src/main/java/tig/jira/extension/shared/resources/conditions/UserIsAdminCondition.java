/*
 * Web-fragment condition that displays its item only for users the permission checker considers
 * administrators. When the framework passes no user, it falls back to the logged-in user from
 * Jira's authentication context.
 */
package tig.jira.extension.shared.resources.conditions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Inject;
import javax.inject.Named;

import tig.jira.extension.shared.resources.value_checkers.UserPermissionChecker;

@Named
public class UserIsAdminCondition extends AbstractWebCondition {

    private final UserPermissionChecker userPermissionChecker;

    @Inject
    public UserIsAdminCondition(UserPermissionChecker userPermissionChecker) {
        this.userPermissionChecker = userPermissionChecker;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        // When the caller supplies no user, the authenticated user is looked up instead. For an
        // anonymous request that lookup can also yield null, which is passed on to the checker
        // unchanged.
        if(applicationUser == null) {
            applicationUser = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        }

        return this.userPermissionChecker.isUserAdmin(applicationUser);
    }

}
