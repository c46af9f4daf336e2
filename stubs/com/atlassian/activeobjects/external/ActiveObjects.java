/*
 * Stand-in for Jira's API (com.atlassian.activeobjects.external): Atlassian's jars are not served, so this file holds only the
 * members the plugin calls. The stand-in host in stubs/ implements it.
 */
package com.atlassian.activeobjects.external;

import net.java.ao.DBParam;
import net.java.ao.Query;
import net.java.ao.RawEntity;

public interface ActiveObjects {

    <T extends RawEntity<K>, K> T[] find(Class<T> type);

    <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query);

    <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params);

    void delete(RawEntity<?>... entities);
}
