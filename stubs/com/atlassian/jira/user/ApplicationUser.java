/*
 * Stand-in for Jira's API (com.atlassian.jira.user): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.jira.user;

public interface ApplicationUser {

    Long getId();

    String getDisplayName();

    String getEmailAddress();
}
