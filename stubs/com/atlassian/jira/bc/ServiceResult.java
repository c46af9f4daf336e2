/*
 * Stand-in for Jira's API (com.atlassian.jira.bc): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.jira.bc;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.WarningCollection;

public interface ServiceResult {

    ErrorCollection getErrorCollection();

    WarningCollection getWarningCollection();
}
