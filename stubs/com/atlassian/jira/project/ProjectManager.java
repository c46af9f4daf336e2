/*
 * Stand-in for Jira's API (com.atlassian.jira.project): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.jira.project;

public interface ProjectManager {

    Project getProjectByCurrentKey(String projectKey);

    Project getProjectObj(Long id);
}
