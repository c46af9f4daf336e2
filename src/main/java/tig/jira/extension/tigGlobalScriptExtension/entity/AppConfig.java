package tig.jira.extension.tigGlobalScriptExtension.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;

/**
 * This is a single-row settings table. The repository reads the first row and updates it instead
 * of adding rows.
 */
@Preload
public interface AppConfig extends Entity {

    /**
     * Retrieve the darkModeFunctionality value
     * @return a {@code boolean}
     */
    boolean getDarkModeFunctionality();

    /**
     * Set the darkModeFunctionality value
     * @param darkModeFunctionality whether the dark mode functionality is enabled
     */
    void setDarkModeFunctionality(boolean darkModeFunctionality);

}
