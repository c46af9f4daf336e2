/*
 * Stand-in for the licensing event registry of Jira's plugin manager: it keeps the registered
 * listeners and delivers a licence event to their @EventListener methods that take it.
 */
package standin.jira;

import com.atlassian.event.api.EventListener;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;

import java.lang.reflect.Method;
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

    public void publish(Object event) throws ReflectiveOperationException {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }
}
