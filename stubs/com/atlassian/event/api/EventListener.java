/*
 * Stand-in for Jira's API (com.atlassian.event.api): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.event.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that takes an event of the type of its one parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventListener {
}
