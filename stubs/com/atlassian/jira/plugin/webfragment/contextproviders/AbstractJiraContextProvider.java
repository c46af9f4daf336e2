/*
 * Stand-in for Jira's API (com.atlassian.jira.plugin.webfragment.contextproviders): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.jira.plugin.webfragment.contextproviders;

import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;

public abstract class AbstractJiraContextProvider {

    public abstract Map getContextMap(ApplicationUser user, JiraHelper jiraHelper);
}
