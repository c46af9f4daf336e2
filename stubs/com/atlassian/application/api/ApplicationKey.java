/*
 * Stand-in for Jira's API (com.atlassian.application.api): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.application.api;

public final class ApplicationKey {

    private final String key;

    private ApplicationKey(String key) {
        this.key = key;
    }

    public static ApplicationKey valueOf(String key) {
        return new ApplicationKey(key);
    }

    public String value() {
        return key;
    }
}
