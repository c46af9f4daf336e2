/*
 * Stand-in for Jira's API (com.atlassian.scheduler.config): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.scheduler.config;

public enum RunMode {
    RUN_LOCALLY
}
