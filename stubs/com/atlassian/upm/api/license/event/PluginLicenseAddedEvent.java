/*
 * Stand-in for Jira's API (com.atlassian.upm.api.license.event): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.upm.api.license.event;

import com.atlassian.upm.api.license.entity.PluginLicense;

public class PluginLicenseAddedEvent {

    private final PluginLicense license;

    public PluginLicenseAddedEvent(PluginLicense license) {
        this.license = license;
    }

    public PluginLicense getLicense() {
        return license;
    }
}
