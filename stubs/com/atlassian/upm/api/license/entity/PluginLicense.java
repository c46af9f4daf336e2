/*
 * Stand-in for Jira's API (com.atlassian.upm.api.license.entity): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

public interface PluginLicense {

    boolean isEvaluation();

    boolean isValid();

    Option<String> getSupportEntitlementNumber();
}
