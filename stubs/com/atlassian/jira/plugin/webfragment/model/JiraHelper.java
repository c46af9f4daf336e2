/*
 * Stand-in for Jira's API (com.atlassian.jira.plugin.webfragment.model): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.jira.plugin.webfragment.model;

import javax.servlet.http.HttpServletRequest;

public class JiraHelper {

    private final HttpServletRequest request;

    public JiraHelper(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }
}
