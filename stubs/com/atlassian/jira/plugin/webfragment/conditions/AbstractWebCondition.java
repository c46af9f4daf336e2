/*
 * Stand-in for Jira's API (com.atlassian.jira.plugin.webfragment.conditions): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.jira.plugin.webfragment.conditions;

import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

public abstract class AbstractWebCondition {

    public abstract boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper);
}
