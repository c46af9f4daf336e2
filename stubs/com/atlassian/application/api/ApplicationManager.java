/*
 * Stand-in for Jira's API (com.atlassian.application.api): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.application.api;

public interface ApplicationManager {

    Iterable<Application> getApplications();
}
