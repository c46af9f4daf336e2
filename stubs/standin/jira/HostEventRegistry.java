/*
 * Stand-in for the licensing event registry of Jira's plugin manager: it keeps the registered
 * listeners.
 */
package standin.jira;

import com.atlassian.upm.api.license.PluginLicenseEventRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostEventRegistry implements PluginLicenseEventRegistry {

    final List<Object> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object listener) {
        listeners.add(listener);
    }

    @Override
    public void unregister(Object listener) {
        listeners.remove(listener);
    }
}
