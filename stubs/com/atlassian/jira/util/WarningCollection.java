/*
 * Stand-in for Jira's API (com.atlassian.jira.util): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.jira.util;

import java.util.Collection;

public interface WarningCollection {

    Collection<String> getWarnings();
}
