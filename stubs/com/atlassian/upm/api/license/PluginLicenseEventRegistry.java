/*
 * Stand-in for Jira's API (com.atlassian.upm.api.license): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.upm.api.license;

public interface PluginLicenseEventRegistry {

    void register(Object listener);

    void unregister(Object listener);
}
