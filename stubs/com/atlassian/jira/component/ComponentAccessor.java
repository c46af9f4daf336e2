/*
 * Stand-in for Jira's API (com.atlassian.jira.component): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.jira.component;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;

/**
 * The logged-in user is kept for the current thread, which serves one request at a time.
 */
public final class ComponentAccessor {

    private static final ThreadLocal<ApplicationUser> loggedInUser = new ThreadLocal<>();

    private static final JiraAuthenticationContext authenticationContext = new JiraAuthenticationContext() {
        @Override
        public ApplicationUser getLoggedInUser() {
            return loggedInUser.get();
        }

        @Override
        public void setLoggedInUser(ApplicationUser user) {
            loggedInUser.set(user);
        }
    };

    private ComponentAccessor() {
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return authenticationContext;
    }
}
